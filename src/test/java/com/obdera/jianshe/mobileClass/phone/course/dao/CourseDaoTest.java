/*
 * Checks FavoriteDao and DownloadDao on the shared app database. Favourites are listed only when a
 * subject row saved through CatalogLoader matches them, so a favourite whose subject was never
 * listed is stored but not shown. Download rows go from queued, with their sizes updated, to
 * finished, and only a finished row with the matching chapter counts as downloaded. Whether a
 * lesson allows download is read from the most recently saved subject list.
 */
package com.obdera.jianshe.mobileClass.phone.course.dao;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadStore;
import com.obdera.jianshe.mobileClass.phone.note.bean.Favorite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseDaoTest {
	private Application app = RuntimeEnvironment.getApplication();
	private SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
	private FavoriteDao favorites = new FavoriteDao(app);
	private DownloadDao downloads = new DownloadDao(app);

	private static CourseCware video(String chapter, String video) {
		CourseCware c = new CourseCware();
		c.setChapterId(chapter);
		c.setVideoId(video);
		return c;
	}

	/**
	 * Reads downloaded and total size for one video's row; the assertion fails here if no row
	 * exists, and only the first row is read.
	 */
	private int[] sizes(String video) {
		Cursor c = db.rawQuery("select downloadsize, totalsize from c_download where videoid = ?", new String[] { video });
		assertTrue(c.moveToFirst());
		int[] s = { c.getInt(0), c.getInt(1) };
		c.close();
		return s;
	}

	/** The learner's subjects and lessons, kept as the launcher keeps the server's list. */
	public static void listed(String json) throws Exception {
		CatalogLoader.saveSubjects(DataParser.parseSubjects(new JSONObject(json)), "u1");
	}

	@Test
	public void videoFavouritesAreAddedListedAndRemoved() throws Exception {
		// The subject row gives the favourite its subject name and lets it be listed.
		listed("{subjects:[{id:S1,name:数学}]}");
		favorites.addFavorite("v1", "第一讲", "ch1", "u1", "cw1", "S1");
		assertTrue(favorites.isFavorite("v1", "ch1", "cw1", "u1"));
		Favorite f = favorites.getFavorites("u1").get(0);
		assertEquals("第一讲", f.getVideoName());
		assertEquals("数学", f.getSubjectName());
		assertEquals(1, favorites.getFavoritesBySubject("u1", "S1").size());
		assertEquals("S1", favorites.getFavoriteSubjectIds("u1").get(0));
		favorites.removeFavorite("v1", "ch1", "u1", "cw1");
		assertFalse(favorites.isFavorite("v1", "ch1", "cw1", "u1"));
		assertTrue(favorites.getFavorites("u1").isEmpty());
	}

	@Test
	public void favouritesWithoutASubjectRowOrOfAnotherUserAreNotListed() {
		favorites.addFavorite("v1", "第一讲", "ch1", "u1", "cw1", "S9");
		// Added twice for subject S9, which has no subject row: it is not listed, yet its subject
		// id appears only once.
		favorites.addFavorite("v1", "第一讲", "ch1", "u1", "cw1", "S9");
		assertTrue(favorites.getFavorites("u1").isEmpty());
		assertEquals(1, favorites.getFavoriteSubjectIds("u1").size());
		// The same video is no favourite of another user.
		assertFalse(favorites.isFavorite("v1", "ch1", "cw1", "u2"));
		favorites.removeFavorite("v1", "ch1", "u1", "cw1");
		assertFalse(favorites.isFavorite("v1", "ch1", "cw1", "u1"));
	}

	@Test
	public void aDownloadRecordGoesFromQueuedToDownloaded() {
		// addDownload takes the subject id from PageExtra, which the query at the end confirms as
		// S1 joined with u1.
		PageExtra.setSubjectId("S1");
		DownloadStore store = downloads;
		store.addDownload("cw1", video("ch1", "v1"), 2, "u1", "/sd/cw1/v1.mp4");
		store.updateTotalSize("cw1", "v1", 1000);
		store.updateDownloadSize("cw1", "v1", 400);
		assertEquals("/sd/cw1/v1.mp4", store.getVideoPath("cw1", "v1"));
		assertArrayEquals(new int[] { 400, 1000 }, sizes("v1"));
		assertFalse(downloads.isDownloaded("cw1", "ch1", "v1"));
		// The type is reported as -1 while the row is unfinished, although type 2 was passed when
		// it was added.
		assertEquals(-1, downloads.getDownloadType("cw1", "ch1", "v1"));

		// Finishing sets the downloaded size to the total, so 400 of 1000 becomes 1000 of 1000,
		// and the stored type becomes visible.
		store.finishDownload("cw1", "v1");
		assertTrue(downloads.isDownloaded("cw1", "ch1", "v1"));
		assertArrayEquals(new int[] { 1000, 1000 }, sizes("v1"));
		assertEquals(2, downloads.getDownloadType("cw1", "ch1", "v1"));
		assertEquals(2, downloads.getDownloadTypeByVideo("cw1", "v1"));
		// Concatenating subject and user lets one string check both columns.
		Cursor c = db.rawQuery("select subjectid || userid from c_download", null);
		assertTrue(c.moveToFirst() && "S1u1".equals(c.getString(0)));
		c.close();
	}

	@Test
	public void onlyAFinishedRowOfThatChapterCountsAsDownloaded() {
		downloads.insertDownload("S1", "cw1", "ch1", "v1", 1, "u1", "/sd/a");
		downloads.insertDownload("S1", "cw1", "ch1", "v2", 1, "u1", "/sd/b");
		downloads.markDownloaded("cw1", "v1");
		assertTrue(downloads.isDownloaded("cw1", "ch1", "v1"));
		assertFalse(downloads.isDownloaded("cw1", "ch2", "v1"));
		assertFalse(downloads.isDownloaded("cw1", "ch1", "v2"));
		assertFalse(downloads.isDownloaded("cw1", "ch1", "v3"));
		assertEquals(-1, downloads.getDownloadType("cw1", "ch1", "v2"));
		assertEquals(-1, downloads.getDownloadTypeByVideo("cw2", "v1"));
		// An unknown video gives an empty path, not null.
		assertEquals("", downloads.getVideoPath("cw1", "v3"));

		// Deleting with chapter ch2 leaves the ch1 row in place; removeDownload with the right
		// chapter removes it, and v2's row is untouched.
		downloads.deleteDownload("cw1", "ch2", "v1");
		assertTrue(downloads.isDownloaded("cw1", "ch1", "v1"));
		downloads.removeDownload("cw1", video("ch1", "v1"));
		assertFalse(downloads.isDownloaded("cw1", "ch1", "v1"));
		assertEquals("/sd/b", downloads.getVideoPath("cw1", "v2"));
	}

	@Test
	public void downloadIsAllowedOnlyWhenTheLessonSaysYAndTheNewestListCounts() throws Exception {
		listed("{subjects:[{id:S,lessons:[{id:S1,allowdownload:Y},{id:S2,allowdownload:y}]}]}");
		assertEquals(1, downloads.isDownloadAllowed("S1", "u1"));
		// The second list replaces the first, so S1 now answers 0 and S2, no longer listed,
		// answers 0 whatever it said before; S3 was never listed.
		listed("{subjects:[{id:S,lessons:[{id:S1,allowdownload:N}]}]}");
		assertEquals(0, downloads.isDownloadAllowed("S1", "u1"));
		assertEquals(0, downloads.isDownloadAllowed("S2", "u1"));
		assertEquals(0, downloads.isDownloadAllowed("S3", "u1"));
	}
}

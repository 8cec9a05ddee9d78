/*
 * Runs the app end to end under Robolectric, from the launcher to the chapter screen, the download
 * service and the player. setUp seeds a user with a last-login time and resets the static
 * PageExtra and DownloadQueue state. It then mounts external storage with free space and reruns
 * the application's onCreate, which must pick that user. Last, it points the app at a local
 * BackendServer. openCourseware walks the launcher's subject and courseware lists into
 * ChapterAndDownloadActivity, idling the main looper while server data arrives.
 * downloadAllOfThePackageCourseware builds on it and starts the download service by hand from the
 * intent the screen sent.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.db.UserDao;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;
import com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadQueue;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** From the app's start, through the screens as the app opens them, with what the server lists kept by the app. */
@RunWith(RobolectricTestRunner.class)
// A phone's height: under the launcher's title bar, Robolectric's default 470dp screen lays out four of the five subject rows.
@Config(qualifiers = "h640dp")
public class AppFlowTest {
	/**
	 * Cast to ModelApplication so setUp can run its onCreate again after the user row exists.
	 */
	private ModelApplication app;
	private BackendServer backend;

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 s), idling the main looper each round so
	 * callbacks posted from network threads run. The condition is called once more for the final
	 * assertion, so it also passes if it became true on the last idle.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Before
	public void setUp() throws Exception {
		app = (ModelApplication) RuntimeEnvironment.getApplication();
		UserDao users = new UserDao(app);
		// The user is stored and given a last login before onCreate, which reads it; the assertion
		// on getUid checks that it was picked.
		users.insertUser("u1001", "王小明", "");
		users.updateLastLogin("u1001", "2026-12-01 08:00:00");
		// PageExtra and DownloadQueue are set through static methods, so each test resets them
		// before the app starts.
		PageExtra.setPurchased(false);
		DownloadQueue.clearTasks();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The mobileClass folder reports 100000 blocks, 90000 of them free and available, so a
		// free-space check there finds room.
		ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), "mobileClass"), 100000, 90000, 90000);
		app.onCreate();
		assertEquals("u1001", PageExtra.getUid());
		backend = new BackendServer().pointAppHere();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** 我的课程 (the launcher) -> the lesson at that row of the subject list -> the courseware at that row of its list. */
	private ChapterAndDownloadActivity openCourseware(final int lessonRow, final int cwareRow) throws Exception {
		// The package's launch intent resolves the launcher activity; setup() takes it through
		// create, start and resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, launch).setup().get();
		final ExpandableListView subjects = (ExpandableListView) courses.findViewById(R.id.course_subject_list);
		final ListView cwares = (ListView) courses.findViewById(R.id.course_cware_list);
		// Five group views exist only after the server's subjects have arrived and been laid out.
		waitFor(() -> subjects.getChildCount() == 5);
		// The row index serves as both position and id of the clicked subject.
		subjects.performItemClick(subjects.getChildAt(lessonRow), lessonRow, lessonRow);
		waitFor(() -> cwares.getCount() > cwareRow);
		// No view is passed; the list resolves the click from the position alone.
		cwares.performItemClick(null, cwareRow, cwareRow);
		// Robolectric only records activities a screen starts, so the next screen is built from
		// the intent the launcher sent.
		final ChapterAndDownloadActivity chapters = Robolectric.buildActivity(ChapterAndDownloadActivity.class,
				shadowOf(courses).getNextStartedActivity()).setup().get();
		// A chapter list together with a hidden loading layout means the chapter request has
		// finished.
		waitFor(() -> chapters.chapters != null && chapters.loadingLayout.getVisibility() == View.GONE);
		return chapters;
	}

	/** Opens the courseware with the package (lesson row 4, courseware row 2) and downloads all its videos, as the learner does. */
	private ChapterAndDownloadActivity downloadAllOfThePackageCourseware() throws Exception {
		ChapterAndDownloadActivity a = openCourseware(4, 2);
		// Edit mode, select all, then download; the screen only records the service start, so it
		// is built here from that intent.
		a.findViewById(R.id.afterclassButton).performClick();
		a.findViewById(R.id.all_button).performClick();
		a.findViewById(R.id.manage_download_button).performClick();
		final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
				shadowOf(app).getNextStartedService()).create();
		// The service stopping itself marks the end of the queue.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		return a;
	}

	@Test
	public void theLastLearnerOpensACoursewareOfHisOwnCourseAndPlaysALessonWithoutTrial() throws Exception {
		// Lesson row 1, courseware row 1 has two chapters; the second video of chapter 0 is then
		// chosen.
		ChapterAndDownloadActivity chapters = openCourseware(1, 1);
		assertEquals(2, chapters.chapters.size());
		chapters.onChapterItemSelected(0, 1);

		// The streamed address is registered before the player is built so the shadow MediaPlayer
		// can prepare it: 120000 ms long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/video/v101.mp4"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		CourseClassNewActivity player = Robolectric.buildActivity(CourseClassNewActivity.class,
				shadowOf(chapters).getNextStartedActivity()).setup().get();
		// The chosen video v102 plays even though the test's lesson allows no trial.
		assertEquals("v102", player.player.getVideoId());
		assertTrue(player.player.player.playing);
	}

	@Test
	public void theLearnersListsLetALessonAndAPackageDownloadAndThePackageActivates() throws Exception {
		ChapterAndDownloadActivity a = downloadAllOfThePackageCourseware();

		DownloadDao dao = new DownloadDao(app);
		// Both videos of the package are recorded as downloaded, and v901's path is the package's
		// course9 folder.
		assertTrue(dao.isDownloaded("9", "c91", "v901"));
		assertTrue(dao.isDownloaded("9", "c91", "v902"));
		File course = new File(dao.getVideoPath("9", "v901"));
		assertEquals("course9", course.getName());
		File video = new File(course, "videofile.dat");
		// The stored video file must be byte for byte the server's v101.mp4.
		assertArrayEquals(Files.readAllBytes(new File(BackendServer.DATA, "video/v101.mp4").toPath()), Files.readAllBytes(video.toPath()));
		assertTrue(new File(course, "timepoint.xml").isFile());
		assertTrue(new File(course, "img/p1.png").isFile());
		// After activation the timepoints and images sit directly in course9, no CW9 folder is
		// left, and the package's key was requested for CW9.
		assertFalse(new File(course, "CW9").exists());
		assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/api/Course/getCwareKey?cwId=CW9&Mkey=")));

		// the package's lesson plays from its course folder
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Back first leaves edit mode, so the following selection opens the player instead of
		// toggling a selection.
		a.handleBackPressed();
		a.onChapterItemSelected(0, 0);
		CourseClassNewActivity player = Robolectric.buildActivity(CourseClassNewActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(player.player.player.playing);
		// 60000 ms is what was registered for the local file, so this shows the player opened the
		// file and not a stream.
		assertEquals(60000, player.player.player.duration);
	}

	/** A package with a folder inside img: its images can't all be copied, so it isn't activated and they stay. */
	@Test
	public void aPackageWhoseImagesCannotBeCopiedIsNotActivatedAndKeepsThem() throws Exception {
		// Rebuilds cw9.zip in memory, copying every entry by name, and adds an empty CW9/img/old/
		// directory entry.
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(new File(BackendServer.DATA, "zip/cw9.zip")));
				ZipOutputStream out = new ZipOutputStream(zip)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// A fresh ZipEntry with only the name lets the output stream work out sizes and
				// checksums for the copied data.
				out.putNextEntry(new ZipEntry(e.getName()));
				in.transferTo(out);
			}
			// The try block closes the output stream, finishing the archive, before its size is
			// read.
			out.putNextEntry(new ZipEntry("CW9/img/old/"));
		}
		// The package URL now serves the rebuilt archive, with its exact length as the content
		// length.
		backend.handle("/zip/cw9.zip", exchange -> {
			exchange.sendResponseHeaders(200, zip.size());
			exchange.getResponseBody().write(zip.toByteArray());
			exchange.close();
		});
		downloadAllOfThePackageCourseware();

		DownloadDao dao = new DownloadDao(app);
		// v901 stays undownloaded because the package was not activated, while v902 completes, and
		// the images remain under course9/CW9/img.
		assertFalse(dao.isDownloaded("9", "c91", "v901"));
		assertTrue(dao.isDownloaded("9", "c91", "v902"));
		assertTrue(new File(new File(dao.getVideoPath("9", "v902")).getParent(), "course9/CW9/img/p1.png").isFile());
	}

	@Test
	public void aLessonThatAllowsNoDownloadsRefusesThemAndSelectAllOnARefusedListSelectsNothing() throws Exception {
		ChapterAndDownloadActivity a = openCourseware(2, 1);
		// Lesson row 2's courseware list request fails, so the screen shows its list-failure
		// toast.
		assertEquals("获取课件列表失败，请检查网络", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.afterclassButton).performClick();
		a.findViewById(R.id.all_button).performClick();
		// Select all on this list selects no keys, and the download button answers with the
		// refusal toast.
		assertTrue(a.selectedKeys.isEmpty());
		a.findViewById(R.id.manage_download_button).performClick();
		assertEquals("购买课程7天后才能下载", ShadowToast.getTextOfLatestToast());
	}
}

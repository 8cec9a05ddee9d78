/*
 * Tests CourseClassNewActivity, mostly opened with the bundle ChapterAndDownloadActivity sends.
 * The list has two chapters and three lessons: v1 and v3 allow a trial, v2 does not, and each
 * lesson's media URL on the local BackendServer is registered with ShadowMediaPlayer as 120 s
 * long. Tests reach into the activity's player fields and count rows in the app's SQLite tables
 * through DatabaseManager. They idle the main looper by hand because playback and network
 * callbacks are posted. Some tests go through the real ChapterAndDownloadActivity instead, after
 * ChapterAndDownloadActivityTest.ownCourses has loaded the course list.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.backend.BackendServer;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppPreference;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.sync.SyncService;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.dao.FavoriteDao;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadQueue;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The player screen opened the way ChapterAndDownloadActivity opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseClassPlayerTest {
	private BackendServer backend;
	/**
	 * Passed to the player as a Serializable extra; a test may change it before open().
	 */
	private ArrayList<Chapter> chapters;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer().pointAppHere();
		PageExtra.setUid("u5");
		PageExtra.setCourseId("c5");
		PageExtra.setSubjectId("s5");
		PageExtra.setPurchased(true);
		chapters = new ArrayList<Chapter>();
		// The last argument is the audition flag: "1" allows a trial, "0" does not.
		chapters.add(chapter("ch1", lesson("ch1", "v1", "第一节", "1"), lesson("ch1", "v2", "第二节", "0")));
		chapters.add(chapter("ch2", lesson("ch2", "v3", "第三节", "1")));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Needs the backend to exist, since the media URL is built from backend.url().
	 */
	private CourseCware lesson(String chapterId, String videoId, String title, String freeFlag) {
		CourseCware cware = new CourseCware();
		cware.setChapterId(chapterId);
		cware.setVideoId(videoId);
		cware.setTitle(title);
		cware.setAudition(freeFlag);
		cware.setMediaUrl(backend.url() + "/video/" + videoId + ".mp4");
		// Registered so the shadow player can prepare the URL: 120000 ms duration, no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cware.getMediaUrl()),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		return cware;
	}

	private static Chapter chapter(String id, CourseCware... lessons) {
		Chapter chapter = new Chapter();
		chapter.setId(id);
		for (CourseCware lesson : lessons) {
			chapter.getVideos().add(lesson);
		}
		return chapter;
	}

	/** The intent ChapterAndDownloadActivity.onChapterItemSelected sends. */
	private ActivityController<CourseClassNewActivity> open(int chapterIndex, int videoIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("cwareName", "建筑构造");
		bundle.putString("cwareID", "cw5");
		bundle.putString("cwID", "c5");
		bundle.putString("cwareUrl", backend.url() + "/cware/cw5");
		bundle.putInt("videoChapterIndex", chapterIndex);
		bundle.putInt("videoIndex", videoIndex);
		bundle.putSerializable("videoChapters", chapters);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseClassNewActivity.class);
		intent.putExtras(bundle);
		// After setup the main looper is idled so the posted prepare and start steps run before
		// the test looks at the player.
		ActivityController<CourseClassNewActivity> controller = Robolectric.buildActivity(CourseClassNewActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * Polls every 20 ms, idling the main looper, and fails with "timed out" once 10 s have passed
	 * without the condition holding.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The shadow player's clock runs on while the test works. */
	private static void assertNear(int expected, int actual) {
		// For example, an expected 55000 with an actual 55400 passes, while 56000 fails.
		assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 1000);
	}

	/**
	 * Returns the number of rows the query yields; the cursor is closed even when counting throws.
	 */
	private static int count(String sql, String... args) {
		Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void chosenLessonPlaysAndLessonsSwitch() throws Exception {
		final CourseClassNewActivity activity = open(0, 0).get();
		assertEquals("第一节", ((TextView) activity.findViewById(R.id.player_titleTextView)).getText().toString());
		assertTrue(activity.player.player.playing);

		// iv_play toggles between pause and play.
		activity.findViewById(R.id.iv_play).performClick();
		assertFalse(activity.player.player.playing);
		activity.findViewById(R.id.iv_play).performClick();
		assertTrue(activity.player.player.playing);

		// next skips the unbought... (course is bought here): v2, then v3 across chapters
		activity.player.player.seekTo(42000);
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.iv_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("v2", activity.player.getVideoId());
		assertEquals(1, count("select * from C_HISTORY where _id = 'v1' and userid = 'u5' and lastplayposition = 42000"));
		// Next crosses from chapter 0 into chapter 1, and previous comes back.
		activity.findViewById(R.id.iv_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("v3", activity.player.getVideoId());
		activity.findViewById(R.id.iv_previous).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("v2", activity.player.getVideoId());
		assertTrue(activity.player.player.playing);

		// pulling the headset out pauses
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		ShadowLooper.idleMainLooper();
		assertFalse(activity.player.player.playing);
		assertEquals("耳机已拔出，暂停播放", ShadowToast.getTextOfLatestToast());
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.player.player.playing);
	}

	@Test
	public void swipesMoveTheSeekBarAndTheVolumeAndATapTogglesTheControls() {
		CourseClassNewActivity activity = open(0, 0).get();
		android.view.View video = activity.findViewById(R.id.sf_videoView);
		android.widget.SeekBar bar = (android.widget.SeekBar) activity.findViewById(R.id.trackSeekbar);
		int w = video.getWidth(), h = video.getHeight();
		assertTrue(w > 0 && h > 0);
		int start = activity.player.player.getCurrentPosition();
		// A horizontal swipe across a quarter of the width moves the bar by 30000 ms, which is a
		// quarter of the 120000 ms registered for v1.
		swipe(video, 0, h / 2f, w / 4f, h / 2f);
		assertEquals(start + 30000, bar.getProgress());
		ShadowLooper.idleMainLooper();
		// Once the looper runs, the player seeks to follow the bar, within the clock tolerance.
		assertNear(start + 30000, activity.player.player.getCurrentPosition());
		android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// With the volume at 0, a full-height upward swipe down the middle raises it to the
		// stream's maximum.
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
		swipe(video, w / 2f, h, w / 2f, 0);
		assertEquals(max, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
		android.view.View tools = activity.findViewById(R.id.ll_bottom_tool);
		int before = tools.getVisibility();
		// A swipe that does not move counts as a tap and flips the bottom tools' visibility.
		swipe(video, 10, 10, 10, 10);
		assertNotEquals(before, tools.getVisibility());
	}

	/**
	 * Sends down, move and up events at time 0 with no meta state; the move goes straight to the
	 * end point.
	 */
	private static void swipe(android.view.View view, float x0, float y0, float x1, float y1) {
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The player as ChapterAndDownloadActivity opens it for a lesson of its list. */
	private static CourseClassNewActivity play(ChapterAndDownloadActivity list, int chapter, int lesson) {
		// The list screen only records the intent it starts, so the player is built from it and
		// its looper is idled.
		list.onChapterItemSelected(chapter, lesson);
		CourseClassNewActivity activity = Robolectric.buildActivity(CourseClassNewActivity.class,
				org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The courseware screen of CW12, its list from the server (and kept by the app), its lessons streaming from the stand-in. */
	private ChapterAndDownloadActivity coursewareList() throws Exception {
		com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo info = new com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo();
		info.setCwId("CW12");
		info.setCwareId("12");
		info.setCwareUrl(backend.url());
		ChapterAndDownloadActivity list = Robolectric.buildActivity(ChapterAndDownloadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChapterAndDownloadActivity.class).putExtra("cware", info)).setup().get();
		// Waits only until the server's chapters arrive.
		waitFor(() -> list.chapters != null && !list.chapters.isEmpty());
		// The list's lessons stream from v101.mp4 on the server, so that address is registered for
		// the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/video/v101.mp4"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		return list;
	}

	@Test
	public void theLessonPlayingDownloadsAndThenPlaysFromItsFileWithTheNetworkOff() throws Exception {
		// The learner's course list is loaded first, as the launcher would load it.
		ChapterAndDownloadActivityTest.ownCourses();
		ChapterAndDownloadActivity list = coursewareList();
		CourseClassNewActivity activity = play(list, 0, 0);
		assertTrue(activity.player.player.playing);
		// Next moves from 0-0 to 0-1, which is v102 in the server's list.
		activity.findViewById(R.id.iv_next).performClick();
		ShadowLooper.idleMainLooper();

		// the lesson playing is downloaded from the same address it streams from
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The queue is emptied so the new task is the first pending one.
		DownloadQueue.clearTasks();
		activity.findViewById(R.id.bt_download).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		DownloadTask task = DownloadQueue.getPendingTasks().get(0);
		// The task's URL is the address the lesson streams from, and its index is chapter 0,
		// lesson 1.
		assertEquals(backend.url() + "/video/v101.mp4", task.getUrl());
		assertEquals(new DownloadIndex(0, 1), task.getIndex());
		DownloadService service = Robolectric.buildService(DownloadService.class, org.robolectric.Shadows
				.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
		waitFor(() -> org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
		// After the service stops itself, a second tap reports the lesson as already downloaded.
		activity.findViewById(R.id.bt_download).performClick();
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());

		// With no active network, the lesson must play from the stored file.
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		File file = new File(new DownloadDao(list).getVideoPath("12", "v102"), "videofile.dat");
		assertTrue(file.isFile());
		// 60000 ms is registered only for the file path, so the duration check below shows the
		// file was opened.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		CourseClassNewActivity offline = play(list, 0, 1);
		assertTrue(offline.player.player.playing);
		assertEquals(60000, offline.player.player.duration);
		offline.findViewById(R.id.iv_play).performClick(); // pause, and play with the network reported gone
		// A connectivity broadcast while paused must not stop local playback from resuming.
		offline.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		offline.findViewById(R.id.iv_play).performClick();
		assertTrue(offline.player.player.playing);
	}

	@Test
	public void aLessonStartsWhereItWasLeft() {
		ActivityController<CourseClassNewActivity> first = open(0, 0);
		// Destroying the screen after seeking to 55 s stores the position, and a new player for
		// the same lesson starts near it.
		first.get().player.player.seekTo(55000);
		ShadowLooper.idleMainLooper();
		first.pause().stop().destroy();
		assertNear(55000, open(0, 0).get().player.player.getCurrentPosition());
	}

	@Test
	public void theCatalogSwitchesLessons() throws Exception {
		// Goes through the real list screen, so the catalog holds the server's chapters.
		CourseClassNewActivity activity = play(coursewareList(), 0, 0);
		android.widget.ExpandableListView catalog = (android.widget.ExpandableListView) activity.findViewById(R.id.catalog_video_list);
		assertEquals(android.view.View.VISIBLE, catalog.getVisibility());
		// Group 1 is expanded first so its children have flat positions to click.
		catalog.expandGroup(1);
		catalog.performItemClick(null, catalog.getFlatListPosition(
				android.widget.ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		ShadowLooper.idleMainLooper();
		assertEquals("v104", activity.player.getVideoId());
		assertTrue(activity.player.player.playing);
		assertEquals("第四讲 招标投标", ((TextView) activity.findViewById(R.id.player_titleTextView)).getText().toString());
	}

	@Test
	public void nonFreeLessonOfUnboughtCourseIsRefused() {
		// Not purchased: opening v2, which has no trial, shows the refusal toast and never
		// prepares the player.
		PageExtra.setPurchased(false);
		CourseClassNewActivity activity = open(0, 1).get();
		assertEquals("抱歉，该课件不提供试听，请购买后使用", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.player.player.prepared);
		// from the free lesson, next is refused too and the position stays
		activity.player.selectLesson(0, 0);
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.iv_next).performClick();
		assertEquals("v1", activity.player.getVideoId());
		assertTrue(activity.player.player.playing);
	}

	@Test
	public void streamingNeedsANetwork() {
		// No active network: the player shows the connect toast and never prepares.
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CourseClassNewActivity activity = open(0, 0).get();
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.player.player.prepared);
	}

	@Test
	public void wifiOnlyRefusesMobileData() {
		// With wifi required and Robolectric's default active network being mobile, playback is
		// refused with a toast.
		com.obdera.jianshe.mobileClass.phone.app.config.AppConfig.getInstance().setWifiRequired(true);
		CourseClassNewActivity activity = open(0, 0).get();
		assertEquals("请修改只在wifi下播放设置", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.player.player.prepared);
	}

	@Test
	public void paperFollowsPlaybackAndLeavingSavesAndUploadsTheStudy() throws Exception {
		final ActivityController<CourseClassNewActivity> controller = open(0, 0);
		final CourseClassNewActivity activity = controller.get();
		// The paper follows playback only once the time points have loaded from the server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.paperIndex.getTimePoints() != null;
			}
		});
		// Advancing the main looper's clock by 35 s moves playback far enough for the paper to
		// switch to jy-2.
		ShadowLooper.idleMainLooper(35, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("jy-2", activity.paperView.currentPaperId);
		activity.findViewById(R.id.bt_player_full).performClick(); // saves the study so far
		controller.pause().stop().destroy();
		// each second is saved once: 35 s played save no more than 35 s of study
		assertEquals(0, count("select 1 from user_study_action group by userid having sum(duration) > 35"));
		// Each paper shown gets exactly one study row.
		assertEquals(1, count("select * from user_study_action where userid = 'u5' and jyID = 'jy-1' and videoID = 'v1'"));
		assertEquals(1, count("select * from user_study_action where userid = 'u5' and jyID = 'jy-2'"));

		// Leaving the screen started SyncService; it is built here and given a start command with
		// flags 0 and start id 1.
		Intent sync = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		// The upload empties the study table and marks every history row as synced (synstatus 1).
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count("select * from user_study_action") == 0;
			}
		});
		assertTrue(backend.requests.contains("/api/Course/uploadStudyRecord"));
		assertEquals(0, count("select * from C_HISTORY where synstatus <> 1"));
	}

	@Test
	public void landscapeIsFullScreenWithThePaperAndNotesPausePlayback() {
		ActivityController<CourseClassNewActivity> controller = open(0, 0);
		CourseClassNewActivity activity = controller.get();
		RuntimeEnvironment.setQualifiers("+land");
		// The same activity instance is checked afterwards, so the change must be handled in place
		// rather than by recreating the screen.
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertTrue(activity.fullScreen);
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.catalog_video_list).getVisibility());
		// In landscape, bt_change moves the paper view into paper_framelayout; back in portrait it
		// returns to portraitContainer.
		activity.findViewById(R.id.bt_change).performClick();
		assertSame(activity.findViewById(R.id.paper_framelayout), activity.paperView.getParent());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertFalse(activity.fullScreen);
		assertSame(activity.portraitContainer, activity.paperView.getParent());

		// Opening notes pauses playback, and saving hides the notes and resumes it.
		activity.findViewById(R.id.bt_note).performClick();
		assertFalse(activity.player.player.playing);
		android.view.ViewGroup notes = (android.view.ViewGroup) activity.findViewById(R.id.player_noteLayout);
		((TextView) ((android.view.ViewGroup) notes.getChildAt(0)).getChildAt(1)).setText("荷载组合");
		notes.findViewById(R.id.note_save).performClick();
		assertEquals(android.view.View.GONE, notes.getVisibility());
		assertTrue(activity.player.player.playing);
		// Notes are kept in the "notes" preferences under the courseware id and video id joined by
		// an underscore.
		assertEquals("荷载组合", activity.getSharedPreferences("notes", 0).getString("cw5_v1", null));
	}

	@Test
	public void missingTimePointsAreReported() throws Exception {
		// An id with no time points on the server makes the time-point load fail with a toast.
		chapters.get(0).getVideos().get(0).setVideoId("v-missing");
		open(0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载讲义时间点失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void speedStepsAndIsSaved() {
		CourseClassNewActivity activity = open(0, 0).get();
		Button speed = (Button) activity.findViewById(R.id.bt_speed);
		// Each click steps to the next speed and stores its step number: 2, 3 and 4, then back to
		// 1.
		String[] labels = { "1.25倍", "1.5倍", "2.0倍", "1.0倍" };
		int[] steps = { 2, 3, 4, 1 };
		for (int i = 0; i < labels.length; i++) {
			speed.performClick();
			assertEquals(labels[i], speed.getText().toString());
			assertEquals(steps[i], AppPreference.getInstance().getPlaySpeed());
		}
	}

	@Test
	public void favouriteTogglesInTheDatabase() {
		CourseClassNewActivity activity = open(0, 0).get();
		ImageView favorite = (ImageView) activity.findViewById(R.id.bt_favorites);
		FavoriteDao dao = new FavoriteDao(activity);
		// Each click flips the favorite row for this video, chapter, courseware and user and shows
		// a matching toast; after the first click the icon is the highlight drawable.
		favorite.performClick();
		assertTrue(dao.isFavorite("v1", "ch1", "cw5", "u5"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.player_video_btn_sc_highlight, shadowOf(favorite));
		favorite.performClick();
		assertFalse(dao.isFavorite("v1", "ch1", "cw5", "u5"));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the resource id the view's drawable was created from, so it can be compared with a
	 * drawable id.
	 */
	private static int shadowOf(ImageView view) {
		return org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}

/*
 * Drives SinglePlayerController as a Robolectric activity over a ShadowMediaPlayer, with a local
 * BackendServer supplying paper and notes. lesson() builds the intent for one chapter holding one
 * video, and open() starts the activity and runs its posted work. Each test then presses buttons
 * by id or sends touch events, and reads state from the controller's fields, the toasts and the
 * started activities. Saved positions go through StudyRecorder and downloaded lessons through
 * DownloadDao, so the player's source and start point are set up before opening.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.player.StudyRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerControllerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private BackendServer backend;
	private String videoUrl;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer().pointAppHere();
		PageExtra.setUid("u1");
		PageExtra.setCourseId("k1");
		videoUrl = backend.url() + "/video/v1.mp4";
		// The shadow player needs media info for each data source it opens. This one is 120000 ms
		// long with no preparation delay, so playback starts within one idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(120000, 0));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Builds one chapter holding one video, with both indexes 0. A null url leaves the media
	 * address empty for tests that supply another one.
	 */
	private Intent lesson(String url) {
		CourseCware video = new CourseCware();
		video.setVideoId("v1");
		video.setCwareId("c1");
		video.setChapterId("ch1");
		video.setMediaUrl(url);
		Chapter chapter = new Chapter();
		chapter.setId("ch1");
		chapter.getVideos().add(video);
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		chapters.add(chapter);
		Intent intent = new Intent(app, SinglePlayerController.class);
		intent.putExtra("cwareID", "c1");
		intent.putExtra("videoChapters", chapters);
		intent.putExtra("videoChapterIndex", 0);
		intent.putExtra("videoIndex", 0);
		return intent;
	}

	private SinglePlayerController open(Intent intent) {
		// setup() runs create, start and resume and makes the activity visible. Idling then runs
		// the work those steps posted.
		SinglePlayerController player = Robolectric.buildActivity(SinglePlayerController.class, intent).setup().get();
		idleMainLooper();
		return player;
	}

	/**
	 * Polls for up to 10 s, idling the main looper every 20 ms, because paper and notes come from
	 * background requests whose results are posted back. It fails if the condition never holds.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void click(SinglePlayerController player, int id) {
		player.findViewById(id).performClick();
		idleMainLooper();
	}

	private static void touch(View view, int action, float x, float y) {
		// Both times are 0, so every event looks like part of one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void touch(View view, int action, float x) {
		touch(view, action, x, view.getHeight() / 2f);
	}

	/** The shadow player's clock runs on while the test works: positions are compared to 0.1 s. */
	private static void assertNear(int expected, int actual) {
		assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 100);
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads what StudyRecorder holds for v1 in milliseconds. record() takes seconds, so recording
	 * 30 gives 30000 here.
	 */
	private int savedPosition() {
		return new StudyRecorder(app, "u1", "c1", "k1").getSavedPosition("v1");
	}

	@Test
	public void playsAtTheSavedPositionAndSpeedLoadsPaperAndNotesAndExitsToCourses() throws Exception {
		new StudyRecorder(app, "u1", "c1", "k1").record("ch1", "v1", 30);
		// Speed mode 3 appears as 1.5X on the speed button.
		AppConfig.getInstance().setSpeedMode(3);
		SinglePlayerController player = open(lesson(videoUrl));

		assertTrue(player.player instanceof SystemVideoPlayer);
		assertTrue(player.player.isPlaying());
		assertNear(30000, player.player.getCurrentPosition());
		assertEquals("1.5X", ((android.widget.Button) player.speedButton).getText().toString());
		waitFor(() -> player.paperUI.hasPaper() && !player.noteController.isEmpty());
		// The paper is loaded from a local file, not directly from the server.
		assertTrue(shadowOf(player.paperUI).getLastLoadedUrl().startsWith("file://"));
		assertTrue(backend.requests.contains("/api/Course/getPaper?cwareID=c1&videoID=v1&type=0"));

		// second 30 has a note (the one from 20 s): the paper opens on pause
		click(player, R.id.bt_paper);
		assertFalse(player.player.isPlaying());
		assertEquals(View.VISIBLE, player.paperLayout.getVisibility());

		// Exit starts CourseActivity, finishes the player and saves the position, which is still
		// 30000.
		click(player, R.id.bt_exit);
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(player.isFinishing());
		assertEquals(30000, savedPosition());
	}

	@Test
	public void withTheCoursePlayersExtrasALessonAddressRelativeToTheCoursewarePlays() {
		Intent intent = lesson(null).putExtra("cwareUrl", backend.url());
		((ArrayList<Chapter>) intent.getSerializableExtra("videoChapters")).get(0).getVideos().get(0).setPrimaryPath("/video/v1.mp4");
		assertTrue(open(intent).player.isPlaying());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-port-mdpi")
	public void theBottomBarFitsInPortrait() {
		SinglePlayerController player = open(lesson(videoUrl));
		int[] stop = new int[2];
		player.findViewById(R.id.bt_stop).getLocationInWindow(stop);
		assertTrue(stop[0] + player.findViewById(R.id.bt_stop).getWidth() <= 480);
		assertTrue(player.progressBar.getWidth() > 240);
	}

	@Test
	public void playPauseTipAndControlsToggleAndAutoHide() {
		SinglePlayerController player = open(lesson(videoUrl));
		assertEquals(View.VISIBLE, player.tipLayout.getVisibility());
		click(player, R.id.bt_hide_tip);
		assertEquals(View.GONE, player.tipLayout.getVisibility());
		// Hiding the tip is remembered in AppConfig.
		assertTrue(AppConfig.getInstance().isTipShown());

		// Pausing hides the controls and resuming shows them.
		click(player, R.id.bt_play);
		assertFalse(player.player.isPlaying());
		assertFalse(player.controlsShown);
		click(player, R.id.bt_play);
		assertTrue(player.player.isPlaying());
		assertTrue(player.controlsShown);
		// The controls hide after 10 s: they are still shown after 9 s and gone after one more.
		ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(player.controlsShown);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(player.controlsShown);
		assertEquals(View.GONE, player.bottomControls.getVisibility());

		// a tap beside the video, below the top bar
		View root = player.findViewById(R.id.rl_single_root);
		float y = player.player.getVideoView().getTop() - 10;
		// Controls change on lift, not on press, and a second tap hides them again.
		touch(root, MotionEvent.ACTION_DOWN, 5, y);
		assertFalse(player.controlsShown);
		touch(root, MotionEvent.ACTION_UP, 5, y);
		assertTrue(player.controlsShown);
		touch(root, MotionEvent.ACTION_DOWN, 5, y);
		touch(root, MotionEvent.ACTION_UP, 5, y);
		assertFalse(player.controlsShown);
	}

	@Test
	public void seeksOnlyOnReleaseFromTheBarAndFromASwipe() {
		SinglePlayerController player = open(lesson(videoUrl));
		// Playback runs one second first, so the position differs from the seek target.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		SeekBar bar = player.progressBar;
		int before = player.player.getCurrentPosition();
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// While tracking, the progress only updates the text, with 65400 ms shown as 01:05 of
		// 02:00. The player seeks only when tracking stops.
		bar.setProgress(65400);
		assertEquals("01:05/02:00", player.timeText.getText().toString());
		assertNear(before, player.player.getCurrentPosition());
		listener.onStopTrackingTouch(bar);
		idleMainLooper();
		assertNear(65400, player.player.getCurrentPosition());

		// a swipe over a quarter of the video's width moves a quarter of the duration, on lift
		View video = player.player.getVideoView();
		int width = video.getWidth();
		assertTrue(width > 0);
		touch(video, MotionEvent.ACTION_DOWN, 0);
		// A quarter of the width is a quarter of 120000 ms. The bar moves from 65400 to 95400 at
		// once, but the player follows only on lift.
		touch(video, MotionEvent.ACTION_MOVE, width / 4f);
		assertEquals(95400, bar.getProgress());
		assertNear(65400, player.player.getCurrentPosition());
		touch(video, MotionEvent.ACTION_UP, width / 4f);
		idleMainLooper();
		assertNear(95400, player.player.getCurrentPosition());
		touch(video, MotionEvent.ACTION_DOWN, 0);
		// A full-width swipe would add 120000 ms, so the bar stops at 120000.
		touch(video, MotionEvent.ACTION_MOVE, width);
		assertEquals(120000, bar.getProgress());
		// a swipe past the end seeks to the end, which completes the lesson
		touch(video, MotionEvent.ACTION_UP, width);
		idleMainLooper();
		assertFalse(player.player.isPlayerReady());

		// a tap without a move toggles both bars
		touch(video, MotionEvent.ACTION_DOWN, 10);
		touch(video, MotionEvent.ACTION_UP, 10);
		assertEquals(View.GONE, player.topControls.getVisibility());
		assertEquals(View.GONE, player.bottomControls.getVisibility());
	}

	@Test
	public void speedIsRefusedWithoutVitamioAndTheNoteButtonNeedsANoteAndANetwork() throws Exception {
		SinglePlayerController player = open(lesson(videoUrl));
		// This player refuses speed changes with a toast.
		click(player, R.id.bt_speed);
		assertEquals(app.getString(R.string.player_device_not_support_speed), latestToast());

		// before the notes arrive, and at a second before the first note, there is no note
		click(player, R.id.bt_paper);
		assertEquals(app.getString(R.string.player_not_support_note), latestToast());
		waitFor(() -> !player.noteController.isEmpty());
		click(player, R.id.bt_paper);
		assertEquals(app.getString(R.string.player_not_support_note), latestToast());
		assertTrue(player.player.isPlaying());

		// With no active network, both the paper and refresh buttons only show a toast, and
		// playback goes on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(player, R.id.bt_paper);
		assertEquals(app.getString(R.string.global_no_internet), latestToast());
		click(player, R.id.bt_refresh);
		assertEquals(app.getString(R.string.global_no_internet), latestToast());
		assertTrue(player.player.isPlaying());
	}

	@Test
	public void refreshReopensAStreamWhereItWasAndAskesForADownloadedOne() throws Exception {
		SinglePlayerController player = open(lesson(videoUrl));
		// Seeks to 50 s so that refresh must bring the stream back at that point.
		player.player.seekTo(50000);
		idleMainLooper();
		SystemVideoPlayer first = (SystemVideoPlayer) player.player;
		android.media.MediaPlayer before = first.mediaPlayer;
		click(player, R.id.bt_refresh);
		// Refresh replaces the MediaPlayer, yet playback resumes near 50000.
		assertNotSame(before, first.mediaPlayer);
		assertTrue(player.player.isPlaying());
		assertNear(50000, player.player.getCurrentPosition());
		player.finish();

		// Sets up a downloaded lesson: the file under c1/v1 gets a 90000 ms duration, and the DAO
		// row points at its folder and is marked downloaded. The unreachable address shows the
		// stream is not used.
		File dir = new File(app.getFilesDir(), "c1/v1");
		dir.mkdirs();
		String file = new File(dir, "videofile.dat").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(90000, 0));
		DownloadDao downloads = new DownloadDao(app);
		downloads.insertDownload("s1", "c1", "ch1", "v1", 1, "u1", dir.getPath());
		downloads.markDownloaded("c1", "v1");
		SinglePlayerController local = open(lesson("http://unreachable.example/v1.mp4"));
		assertEquals(2, local.playInfo.getPlayType());
		assertTrue(local.player.isPlaying());
		assertEquals(90000, local.player.getDuration());

		// Refreshing a downloaded lesson asks for confirmation. The negative button keeps it
		// playing, while the positive one clears the flag and stops playback.
		click(local, R.id.bt_refresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(local.showExitConfirm);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertTrue(local.player.isPlaying());
		click(local, R.id.bt_refresh);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertFalse(local.showExitConfirm);
		assertFalse(local.player.isPlaying());
	}

	@Test
	public void errorsShowTheMessageOfTheirTypeAndReleaseThePlayerAndRefreshReopensWhereItStopped() {
		SinglePlayerController stream = open(lesson(videoUrl));
		stream.player.seekTo(50000);
		idleMainLooper();
		// What 1 and extra -1004 are MediaPlayer's unknown error and I/O error. They produce the
		// connection message, release the player and show the controls.
		shadowOf(((SystemVideoPlayer) stream.player).mediaPlayer).invokeErrorListener(1, -1004);
		idleMainLooper();
		assertEquals(app.getString(R.string.player_error_connection), latestToast());
		assertFalse(stream.player.isPlayerReady());
		assertTrue(stream.controlsShown);
		click(stream, R.id.bt_refresh);
		assertTrue(stream.player.isPlaying());
		assertNear(50000, stream.player.getCurrentPosition());
		stream.finish();

		// a downloaded lesson whose file is gone
		DownloadDao downloads = new DownloadDao(app);
		// The row points at a file that was never created. Opening therefore shows the file error
		// and leaves the player not ready.
		downloads.insertDownload("s1", "c1", "ch1", "v1", 1, "u1", new File(app.getFilesDir(), "gone.mp4").getPath());
		downloads.markDownloaded("c1", "v1");
		SinglePlayerController local = open(lesson(videoUrl));
		assertEquals(app.getString(R.string.player_error_file), latestToast());
		assertFalse(local.player.isPlayerReady());
	}

	@Test
	public void completionRestartsTheLessonNextTimeAndStopKeepsThePosition() {
		new StudyRecorder(app, "u1", "c1", "k1").record("ch1", "v1", 30);
		SinglePlayerController player = open(lesson(videoUrl));
		// Stop pauses playback but keeps the player ready and the saved 30 s.
		click(player, R.id.bt_stop);
		assertFalse(player.player.isPlaying());
		assertTrue(player.player.isPlayerReady());
		assertEquals(30000, savedPosition());
		click(player, R.id.bt_play);

		// Completion releases the player, resets the saved position and the bar to 0, and shows
		// the controls. Play then starts the lesson over.
		shadowOf(((SystemVideoPlayer) player.player).mediaPlayer).invokeCompletionListener();
		idleMainLooper();
		assertFalse(player.player.isPlayerReady());
		assertEquals(0, savedPosition());
		assertEquals(0, player.progressBar.getProgress());
		assertTrue(player.controlsShown);
		click(player, R.id.bt_play); // plays it again
		assertTrue(player.player.isPlaying());

		// cancel resumes, or opens the courses when playing from a course
		click(player, R.id.bt_cancel);
		assertNull(shadowOf(player).getNextStartedActivity());
		Intent fromCourse = lesson(videoUrl).putExtra("fromCourse", true);
		SinglePlayerController second = open(fromCourse);
		click(second, R.id.bt_cancel);
		assertEquals(CourseActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertFalse(second.isFinishing());
	}
}

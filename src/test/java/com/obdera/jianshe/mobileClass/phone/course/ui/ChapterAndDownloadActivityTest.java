/*
 * Tests ChapterAndDownloadActivity alone, opened with a CwareInfo for CW12 whose URL is the local
 * BackendServer. setUp fixes PageExtra's static user, course and purchase flag, clears
 * DownloadQueue, and mounts storage with free space. buy() sets the purchase flag and loads the
 * launcher's course list before open() builds the screen. The tests read the screen's fields, such
 * as chapters, selectedKeys, editMode and downloadAdapter, directly. They build DownloadService
 * from the intent the screen started and wait, idling the main looper, until it stops itself.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.backend.BackendServer;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.adapter.SubjectExpandableAdapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChapterAndDownloadActivityTest {
	private Application app;
	private BackendServer backend;
	/**
	 * Kept so a test can drive the screen's lifecycle after opening it.
	 */
	private ActivityController<ChapterAndDownloadActivity> screen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new BackendServer().pointAppHere();
		DownloadQueue.clearTasks();
		// Clears the running task as well as the queue, so nothing from an earlier test counts as
		// in progress.
		DownloadQueue.setCurrentTask(null);
		PageExtra.setUid("u1001");
		PageExtra.setUserName("王小明");
		PageExtra.setCourseId("c101");
		PageExtra.setPurchased(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), "mobileClass"), 100000, 90000, 90000);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The learner's own courses, as the launcher lists them (c101 allows downloads). */
	static void ownCourses() throws Exception {
		PageExtra.setUid("u1001");
		PageExtra.setCourseId("c101");
		final SubjectExpandableAdapter courses = new SubjectExpandableAdapter(RuntimeEnvironment.getApplication());
		// refresh fetches the course list asynchronously; waiting for two groups means it arrived.
		courses.refresh();
		waitUntil(() -> courses.getGroupCount() == 2);
	}

	private void buy() throws Exception {
		// The purchase flag is set before the course list loads.
		PageExtra.setPurchased(true);
		ownCourses();
	}

	/**
	 * Polls every 50 ms for up to 20 s, idling the main looper so posted network callbacks run,
	 * then asserts the condition once more.
	 */
	private static void waitUntil(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private ChapterAndDownloadActivity open() throws Exception {
		CwareInfo info = new CwareInfo();
		info.setCwId("CW12");
		info.setCwareId("12");
		info.setCwareName("建设法规");
		info.setCwareUrl(backend.url());
		Intent intent = new Intent(app, ChapterAndDownloadActivity.class).putExtra("cware", info);
		screen = Robolectric.buildActivity(ChapterAndDownloadActivity.class, intent).setup();
		final ChapterAndDownloadActivity a = screen.get();
		// Two chapters and a hidden loading layout mean the chapter request has completed and been
		// shown.
		waitUntil(() -> a.chapters != null && a.chapters.size() == 2 && a.loadingLayout.getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Counts live Volley NetworkDispatcher threads in the JVM; comparing the count before and
	 * after a refresh shows whether new dispatchers were started.
	 */
	private static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	private static CourseCware video(ChapterAndDownloadActivity a, int chapter, int index) {
		return a.chapters.get(chapter).getVideos().get(index);
	}

	/** Taps a video row of the list, as the learner does. */
	private static void tap(ChapterAndDownloadActivity a, int chapter, int index) {
		// Turns a chapter and child index into the list's flat position through a packed child
		// position; the id passed is unused here and set to 0.
		a.videoList.performItemClick(null, a.videoList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, index)), 0);
	}

	private static String stateOf(ChapterAndDownloadActivity a, int chapter, int index) {
		// Builds a fresh child view with no convertView, so the label reflects the adapter's
		// current data without a layout pass.
		View row = a.downloadAdapter.getChildView(chapter, index, false, null, a.videoList);
		return ((TextView) row.findViewById(R.id.download_state)).getText().toString();
	}

	@Test
	public void chaptersLoadAndTheSelectionDownloadsThroughTheService() throws Exception {
		buy();
		ChapterAndDownloadActivity a = open();
		assertEquals("第二章 工程发包与承包", a.chapters.get(1).getName());
		assertEquals(2, a.downloadAdapter.getChildrenCount(0));
		// The second request the server saw is the video list for class CW12.
		assertTrue(backend.requests.get(1).startsWith("/api/Course/getMyVideoList?"));
		assertTrue(backend.requests.get(1).contains("classid=CW12"));
		long dispatchers = volleyThreads();
		// Called directly, as pull-to-refresh does; the dispatcher count must not grow.
		a.requestChapterList(); // pull to refresh
		waitUntil(() -> backend.requests.stream().filter(r -> r.startsWith("/api/Course/getMyVideoList")).count() == 2);
		assertEquals(dispatchers, volleyThreads());

		tap(a, 1, 1);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(CourseClassNewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("12", play.getStringExtra("cwareID"));
		assertEquals(1, play.getIntExtra("videoChapterIndex", -1));
		assertEquals(1, play.getIntExtra("videoIndex", -1));
		assertSame(a.chapters.size(), ((java.util.List<?>) play.getSerializableExtra("videoChapters")).size());

		a.findViewById(R.id.afterclassButton).performClick();
		assertTrue(a.editMode);
		assertEquals(View.VISIBLE, a.manageLayout.getVisibility());
		a.findViewById(R.id.all_button).performClick();
		// Keys read chapter-index; 1-0 is left out because that row has no video, as the toast
		// below shows.
		assertEquals(Arrays.asList("0-0", "0-1", "1-1"), a.selectedKeys);
		assertEquals("取消", ((TextView) a.findViewById(R.id.all_text)).getText().toString());
		// A second click on the same button clears the selection again.
		a.findViewById(R.id.all_button).performClick();
		tap(a, 1, 0);
		assertEquals("该知识点不提供视频，请查看讲义学习", ShadowToast.getTextOfLatestToast());
		tap(a, 0, 0);
		assertEquals(Arrays.asList("0-0"), a.selectedKeys);
		// The download button's label carries the selection count.
		assertEquals("下载(1)", ((TextView) a.findViewById(R.id.manage_download_button)).getText().toString());

		a.findViewById(R.id.manage_download_button).performClick();
		// Starting the download empties the selection and marks the row as waiting.
		assertTrue(a.selectedKeys.isEmpty());
		assertEquals("等待下载", stateOf(a, 0, 0));
		Intent started = shadowOf(app).getNextStartedService();
		final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started).create();
		// Status 1 is the downloaded state, which the row then shows as such.
		waitUntil(() -> video(a, 0, 0).getDownloadStatus() == 1 && shadowOf(service.get()).isStoppedBySelf());
		assertEquals("已下载", stateOf(a, 0, 0));
		assertTrue(new File(video(a, 0, 0).getFilePath(), "videofile.dat").isFile());

		// The first back press only leaves edit mode and is consumed; the back button finishes the
		// screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(a.editMode);
		assertFalse(a.isFinishing());
		a.findViewById(R.id.backButton).performClick();
		assertTrue(a.isFinishing());

		// reopened with the server down, the list seen before shows, with the download done
		backend.stop();
		ChapterAndDownloadActivity b = open();
		waitUntil(() -> "获取课件列表失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("第二章 工程发包与承包", b.chapters.get(1).getName());
		assertEquals("已下载", stateOf(b, 0, 0));
		assertEquals(video(a, 0, 0).getFilePath(), video(b, 0, 0).getFilePath());
		// A row with no download shows an empty state.
		assertEquals("", stateOf(b, 1, 1));
	}

	@Test
	public void pauseDeleteAndCancelAllChangeTheQueuedVideos() throws Exception {
		buy();
		ChapterAndDownloadActivity a = open();
		a.findViewById(R.id.afterclassButton).performClick();
		tap(a, 0, 0);
		tap(a, 0, 1);
		a.findViewById(R.id.manage_download_button).performClick();
		// The service holds the two queued rows as DownloadIndex values in selection order.
		assertEquals(Arrays.asList(new DownloadIndex(0, 0), new DownloadIndex(0, 1)), a.downloadService.getIndexes());

		tap(a, 0, 0);
		// Pausing a queued row sets its status to 4, shown as paused, and leaves one pending task.
		a.findViewById(R.id.pause_button).performClick();
		assertEquals(4, video(a, 0, 0).getDownloadStatus());
		assertEquals("已暂停", stateOf(a, 0, 0));
		assertEquals(1, DownloadQueue.getPendingTasks().size());

		tap(a, 0, 0);
		// Delete resets the status to 0 and leaves no stored path for v101.
		a.findViewById(R.id.delete_button).performClick();
		assertEquals(0, video(a, 0, 0).getDownloadStatus());
		assertEquals("", a.courseHelper.getVideoPath("12", "v101"));

		// An update broadcast with cmd 0 is handled as a network failure: the remaining queued
		// video is paused (status 4) and the service's indexes are emptied.
		app.sendBroadcast(new Intent("com.obdera.frame.downloadUpdate").putExtra("cmd", 0));
		ShadowLooper.idleMainLooper();
		assertEquals("网络异常，取消全部下载", ShadowToast.getTextOfLatestToast());
		assertEquals(4, video(a, 0, 1).getDownloadStatus());
		assertTrue(a.downloadService.getIndexes().isEmpty());
	}

	@Test
	public void aVideoWithoutTrialOfAnUnboughtCourseOpensPurchaseOrShowsTheMessage() throws Exception {
		// Without buy(), the purchase flag from setUp is false and trial is not allowed for this
		// screen.
		ChapterAndDownloadActivity a = open();
		assertFalse(a.trialAllowed);
		tap(a, 0, 1);
		assertEquals("com.obdera.jianshe.mobileClass.phone.shopping.ui.ShoppingActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		PageExtra.setPurchased(true);
		// Once purchased, the same non-trial row starts nothing and shows the no-trial toast,
		// while row 0-0 still opens an activity.
		tap(a, 0, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("抱歉，该课件不提供试听，请购买后使用", ShadowToast.getTextOfLatestToast());
		tap(a, 0, 0);
		assertNotNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aDownloadFinishedWhileAwayShowsOnReturn() throws Exception {
		final ChapterAndDownloadActivity a = open();
		// A row marked downloaded ('1') for v104 in chapter c2 is written straight into
		// c_download, as if a download finished while the screen was away.
		DatabaseManager.getInstance().getDatabase().execSQL("insert into c_download (cwareid, chapterid, videoid, path, isdownload) values ('12', 'c2', 'v104', '/x/12/v104', '1')");
		// A full pause-to-resume round trip makes the screen read its downloads again, so only 1-1
		// changes.
		screen.pause().stop().restart().start().resume();
		waitUntil(() -> "已下载".equals(stateOf(a, 1, 1)));
		assertEquals("/x/12/v104", video(a, 1, 1).getFilePath());
		assertEquals("", stateOf(a, 0, 1));
	}
}

package com.obdera.jianshe.mobileClass.phone.course.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.db.UserDao;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;
import com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** From the app's start to a playing lesson, through the screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Test
	public void theLastLearnerOpensACoursewareAndPlaysALesson() throws Exception {
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		UserDao users = new UserDao(app);
		users.insertUser("u1001", "王小明", "");
		users.updateLastLogin("u1001", "2026-12-01 08:00:00");
		PageExtra.setPurchased(false);
		app.onCreate();
		assertEquals("u1001", PageExtra.getUid());
		BackendServer backend = new BackendServer().pointAppHere();
		try {

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			final CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, launch).setup().get();
			final ExpandableListView subjects = (ExpandableListView) courses.findViewById(R.id.course_subject_list);
			final ListView cwares = (ListView) courses.findViewById(R.id.course_cware_list);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return subjects.getChildCount() == 5;
				}
			});
			subjects.performItemClick(subjects.getChildAt(1), 1, 1);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return cwares.getChildCount() == 3;
				}
			});
			cwares.performItemClick(cwares.getChildAt(1), 1, 1);

			final ChapterAndDownloadActivity chapters = Robolectric.buildActivity(ChapterAndDownloadActivity.class,
					shadowOf(courses).getNextStartedActivity()).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return chapters.chapters != null && chapters.chapters.size() == 2;
				}
			});
			chapters.onChapterItemSelected(0, 0);

			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/video/v101.mp4"),
					new ShadowMediaPlayer.MediaInfo(120000, 0));
			CourseClassNewActivity player = Robolectric.buildActivity(CourseClassNewActivity.class,
					shadowOf(chapters).getNextStartedActivity()).setup().get();
			assertEquals("v101", player.player.getVideoId());
			assertTrue(player.player.player.playing);
		} finally {
			backend.stop();
		}
	}
}

/*
 * Drives the launcher, CourseActivity, against a local BackendServer. Subjects load into an
 * expandable list, a tapped lesson loads its courseware list, a courseware row opens
 * ChapterAndDownloadActivity, and the side menu opens the shop and the settings screen. Answers
 * arrive off the main thread and are handled through the main looper, so every check of loaded
 * data first waits with waitFor. PageExtra is static state the activity reads and writes, which is
 * why setUp resets the uid and course before each launch.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.backend.BackendServer;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.adapter.CwareListAdapter;
import com.obdera.jianshe.mobileClass.phone.app.adapter.SubjectExpandableAdapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.shopping.ui.ShoppingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
// A phone's height: under the launcher's title bar, Robolectric's default 470dp screen lays out four of the five subject rows.
@Config(qualifiers = "h640dp")
public class CourseActivityTest {
	private BackendServer backend;
	private CourseActivity activity;
	private ExpandableListView subjects;
	private ListView cwares;

	@Before
	public void setUp() throws Exception {
		// pointAppHere hands back the server itself and directs the app's requests to it; the uid
		// is set before launch so the first subject request already carries it.
		backend = new BackendServer().pointAppHere();
		PageExtra.setUid("u1001");
		// Clears a course id that a lesson tapped in an earlier test would leave behind in
		// PageExtra.
		PageExtra.setCourseId(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Starts the launcher the way the system does. */
	private void launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the package manager, so the activity is started with
		// the action and categories the system would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist when they are looked up.
		activity = Robolectric.buildActivity(CourseActivity.class, launch).setup().get();
		subjects = (ExpandableListView) activity.findViewById(R.id.course_subject_list);
		cwares = (ListView) activity.findViewById(R.id.course_cware_list);
	}

	/**
	 * Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper each
	 * round so posted callbacks run; the final assertTrue fails the test if the condition never
	 * became true.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	private void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the adapter count and the laid-out child count must match, so getChildAt
				// returns real rows afterwards; five rows only fit because of the taller screen
				// configured above.
				return list.getAdapter() != null && list.getAdapter().getCount() == count
						&& list.getChildCount() == count;
			}
		});
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden field yields null, so assertNull below means the field is not shown, not that
		// it is empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void tapLesson(int flatPosition) {
		// Flat positions count group and child rows together: 0 is the first subject, 1 and 2 its
		// lessons, 3 the second subject, 4 its lesson; the id is passed equal to the position.
		subjects.performItemClick(subjects.getChildAt(flatPosition), flatPosition, flatPosition);
	}

	@Test
	public void showsSubjectsLessonsAndOpensTheTappedCourseware() throws Exception {
		launch();
		// Subjects are expanded: 一级建造师, its two lessons, 二级建造师, its lesson.
		waitForRows(subjects, 5);
		assertEquals("一级建造师", text(subjects.getChildAt(0), R.id.course_group_text));
		assertEquals("建设工程项目管理", text(subjects.getChildAt(2), R.id.subject_child_text));
		assertEquals("建筑工程管理与实务", text(subjects.getChildAt(4), R.id.subject_child_text));
		assertEquals(View.GONE, activity.findViewById(R.id.course_subject_empty).getVisibility());

		tapLesson(1);
		assertEquals("s1", PageExtra.getSubjectId());
		assertEquals("c101", PageExtra.getCourseId());
		waitForRows(cwares, 3);
		// The backend records each request's path and query, and the check matches this exact
		// string, parameter order included.
		assertTrue(backend.requests.contains("/api/Course/getMyCwareList?courseID=c101&userID=u1001"));
		// The course row shows its name only; courseware rows show name and description.
		assertEquals("建设工程经济", text(cwares.getChildAt(0), R.id.cware_item_title));
		assertNull(text(cwares.getChildAt(0), R.id.cware_item_description));
		assertEquals("建设工程经济 精讲班", text(cwares.getChildAt(1), R.id.cware_item_title));
		assertEquals("教材精讲，逐章讲解", text(cwares.getChildAt(1), R.id.cware_item_description));

		// Row 0 is the course row, so row 1 is the first real courseware.
		cwares.performItemClick(cwares.getChildAt(1), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.obdera.jianshe.mobileClass.phone.course.ui.ChapterAndDownloadActivity.class.getName(), started.getComponent().getClassName());
		CwareInfo cware = (CwareInfo) started.getSerializableExtra("cware");
		assertEquals("cw1011", cware.getCwId());
		assertEquals("1011", cware.getCwareId());
	}

	@Test
	public void anotherLessonReplacesTheListAndTheCourseRowOpensNothing() throws Exception {
		launch();
		waitForRows(subjects, 5);
		tapLesson(1);
		waitForRows(cwares, 3);
		// The earlier list also had three rows, so the row-count wait alone does not prove the
		// list was replaced; the title checks below do.
		tapLesson(4);
		assertEquals("s2", PageExtra.getSubjectId());
		assertEquals("c201", PageExtra.getCourseId());
		waitForRows(cwares, 3);
		assertEquals("建筑工程管理与实务", text(cwares.getChildAt(0), R.id.cware_item_title));
		assertEquals("建筑工程管理与实务 精讲班", text(cwares.getChildAt(1), R.id.cware_item_title));

		cwares.performItemClick(cwares.getChildAt(0), 0, 0);
		// The course row starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aLearnerWithoutCoursesSeesTheEmptyText() throws Exception {
		PageExtra.setUid("u9999");
		launch();
		// Waiting for the request to be recorded first means waitForAnswers cannot pass before the
		// request has even been queued.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests.contains("/api/Course/getMySubjectList?userID=u9999");
			}
		});
		waitForAnswers();
		assertEquals(0, subjects.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.course_subject_empty).getVisibility());
	}

	/** Lists over local items: the views ask their adapters whether they are empty. */
	@Test
	public void listsOfLocalItemsShowOrHideTheEmptyView() {
		Application app = RuntimeEnvironment.getApplication();
		// No network is involved here: one empty view is shared, first hidden by a local-mode
		// adapter with one item, then shown by an expandable adapter with no subjects.
		View none = new View(app);
		ListView rows = new ListView(app);
		rows.setEmptyView(none);
		CwareListAdapter local = new CwareListAdapter(app, new ArrayList<Object>(Arrays.asList(new CwareInfo())));
		local.setLocalMode(true);
		rows.setAdapter(local);
		assertEquals(View.GONE, none.getVisibility());
		ExpandableListView groups = new ExpandableListView(app);
		groups.setEmptyView(none);
		groups.setAdapter(new SubjectExpandableAdapter(app, new ArrayList<Subject>()));
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void withTheServerDownTheListsStayEmpty() throws Exception {
		launch();
		waitForRows(subjects, 5);
		backend.stop();
		// Position 2 is the first subject's second lesson; the course id is still set although its
		// request fails.
		tapLesson(2);
		assertEquals("c102", PageExtra.getCourseId());
		waitForAnswers();
		// getAdapter() must be non-null here, so a failed request still leaves an empty adapter in
		// place.
		assertEquals(0, cwares.getAdapter().getCount());

		// A fresh launch with the server down shows no subjects and the empty text.
		launch();
		waitForAnswers();
		assertEquals(0, subjects.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.course_subject_empty).getVisibility());
	}

	/** The shop's side menu: 购买课程 and 设置 open their screens. */
	@Test
	public void theSideMenuOpensShoppingAndSettings() throws Exception {
		launch();
		ListView menu = (ListView) activity.findViewById(R.id.shopping_slidingmenu);
		tapMenuRow(menu, 1);
		// The start may be posted rather than immediate, so the test waits with peek;
		// getNextStartedActivity then consumes it, which leaves the second wait to see only the
		// next start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ShoppingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tapMenuRow(menu, 7);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PathActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The title bar's 菜单 button opens the menu; a tap on a row closes it. */
	private void tapMenuRow(ListView menu, int row) {
		activity.findViewById(R.id.course_title_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The row is clicked with a null view, so the menu's listener has to work from the
		// position alone.
		menu.performItemClick(null, row, row);
		assertEquals(View.GONE, menu.getVisibility());
	}

	/** Waits until the app's Volley queue holds no request: each was answered, or failed, on the main thread. */
	private static void waitForAnswers() throws Exception {
		final RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final int[] inFlight = { 0 };
				// The filter is called for each request the queue still tracks and always answers
				// false, so nothing is cancelled and counting is its only effect.
				queue.cancelAll(new RequestQueue.RequestFilter() {
					public boolean apply(Request<?> request) {
						inFlight[0]++;
						return false;
					}
				});
				return inFlight[0] == 0;
			}
		});
	}
}

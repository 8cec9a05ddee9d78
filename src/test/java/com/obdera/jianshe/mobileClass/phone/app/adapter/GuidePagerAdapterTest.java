/*
 * Checks GuidePagerAdapter through a real ViewPager under Robolectric. Every page but the last
 * shows its image and hides the buttons, the last page shows the buttons, and clicks on its login
 * and register buttons reach the GuideListener. The recorder listener writes each click name into
 * clicks, so the order of the calls can be asserted.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.GuidePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuidePagerAdapterTest {
	/**
	 * Starts empty in each test, because JUnit makes a new instance for every test method.
	 */
	private final List<String> clicks = new ArrayList<String>();

	private GuidePagerAdapter.GuideListener recorder() {
		return new GuidePagerAdapter.GuideListener() {
			public void onLoginClick(View view) {
				clicks.add("login");
			}

			public void onRegisterClick(View view) {
				clicks.add("register");
			}
		};
	}

	/** A pager shown in a window, as a guide screen would hold it. */
	private static ViewPager shown(GuidePagerAdapter adapter) {
		// Setting the pager as content and idling the main looper lets the pager lay out and
		// create its pages before the asserts run.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(adapter);
		activity.setContentView(pager);
		ShadowLooper.idleMainLooper();
		return pager;
	}

	private static boolean showsImage(GuidePageView page) {
		ImageView image = (ImageView) page.findViewById(R.id.guide_image);
		// A page counts as showing an image only when the view is visible and has a drawable.
		return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
	}

	private static boolean showsButtons(GuidePageView page) {
		return page.findViewById(R.id.guide_buttons).getVisibility() == View.VISIBLE;
	}

	@Test
	public void imagesComeFirstThenTheButtonsWhoseClicksAreForwarded() {
		List<GuidePageView> pages = new ArrayList<GuidePageView>();
		for (int i = 0; i < 4; i++) {
			pages.add(new GuidePageView(RuntimeEnvironment.getApplication()));
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
		adapter.setGuideListener(recorder());
		ViewPager pager = shown(adapter);
		// Jumps straight to the last page without smooth scrolling; the idle call then lets the
		// pager settle there.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();

		for (int i = 0; i < 3; i++) {
			assertTrue(showsImage(pages.get(i)));
			assertFalse(showsButtons(pages.get(i)));
		}
		assertFalse(showsImage(pages.get(3)));
		assertTrue(showsButtons(pages.get(3)));
		// Pages the pager no longer keeps are taken out of it.
		assertSame(pager, pages.get(3).getParent());
		// Page 0 is three away from the current item, beyond ViewPager's default offscreen limit
		// of one.
		assertNull(pages.get(0).getParent());

		pages.get(3).findViewById(R.id.guide_login).performClick();
		pages.get(3).findViewById(R.id.guide_register).performClick();
		assertEquals(Arrays.asList("login", "register"), clicks);
	}

	/**
	 * A single page is both first and last, and the button rule wins over the image rule.
	 */
	@Test
	public void aSinglePageIsTheLastOneAndShowsTheButtons() {
		GuidePageView only = new GuidePageView(RuntimeEnvironment.getApplication());
		GuidePagerAdapter adapter = new GuidePagerAdapter(Arrays.asList(only));
		adapter.setGuideListener(recorder());
		shown(adapter);

		assertFalse(showsImage(only));
		assertTrue(showsButtons(only));
		only.findViewById(R.id.guide_login).performClick();
		assertEquals(Arrays.asList("login"), clicks);
	}
}

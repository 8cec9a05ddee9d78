package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obdera.jianshe.mobileClass.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingAboutActivityTest extends ShoppingTestSupport {

	@Test
	public void loadsThePageAndShowsItWhenFinished() throws Exception {
		ShoppingAboutActivity activity = Robolectric.buildActivity(ShoppingAboutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShoppingAboutActivity.class)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.purchase_middle_about_web);
		View loading = activity.findViewById(R.id.shopping_loading);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(backend.url() + "/shopping/about.html", url);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.INVISIBLE, web.getVisibility());

		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		page.disconnect();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		// a link loads inside the page, behind the loading
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "#pay"));
		assertEquals(url + "#pay", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, loading.getVisibility());

		activity.findViewById(R.id.purchase_title_about_back).performClick();
		assertTrue(activity.isFinishing());
	}
}

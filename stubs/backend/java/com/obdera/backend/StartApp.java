/*
 * The app's start (README): starts the backend stand-in, lets Robolectric create the application
 * from the manifest, launches the manifest's launcher activity on a phone-sized screen (640dp high)
 * and prints the texts its screen shows. Before launching it puts the demo learner
 * (data/demo/learner.json) into the USER table, so the app restores a user.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.obdera.backend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // a phone's height, as the launcher's tests use
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = new BackendServer().pointAppHere();
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			addDemoLearner((com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication) app);
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			// runs the main looper until the backend has answered and has been asked nothing new for 2 s (at most 60 s)
			long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
			int asked = 0;
			while (System.currentTimeMillis() < end && (asked == 0 || System.currentTimeMillis() - quietSince < 2000)) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				if (backend.requests.size() != asked) {
					asked = backend.requests.size();
					quietSince = System.currentTimeMillis();
				}
			}
			System.out.println("== " + activity.getTitle());
			print(activity.getWindow().getDecorView(), "");
		} finally {
			backend.stop();
		}
	}

	private static void addDemoLearner(com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication app) throws Exception {
		org.json.JSONObject learner = new org.json.JSONObject(new String(
				java.nio.file.Files.readAllBytes(new java.io.File(BackendServer.DATA, "demo/learner.json").toPath()), "UTF-8"));
		com.obdera.jianshe.mobileClass.phone.app.db.UserDao users = new com.obdera.jianshe.mobileClass.phone.app.db.UserDao(app);
		users.insertUser(learner.getString("userId"), learner.getString("userName"), learner.getString("userPsw"));
		users.updateLastLogin(learner.getString("userId"), com.obdera.lib.util.DateUtil.formatDate(new java.util.Date()));
		app.restoreLastUser();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

/*
 * Walks NetworkStorageChecker.canDownload through its refusals in the order it checks them:
 * external storage mounted, free space in the app's folder, an active network, then Wi-Fi when
 * AppConfig requires it. Each refusal is seen as a false result plus the toast it leaves. The
 * conditions are satisfied one at a time, so every earlier check already passes when the next one
 * is tested.
 */
package com.obdera.jianshe.mobileClass.phone.download.precheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NetworkStorageCheckerTest {

	/**
	 * A refusal must both return false and leave the given text as the latest toast.
	 */
	private void refused(Context context, String message) {
		assertFalse(NetworkStorageChecker.canDownload(context));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a connected, available network of the given type with subtype 0.
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void downloadsNeedStorageSpaceANetworkAndWifiWhenTheSettingAsksForIt() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network is present from the start, so the first refusals can only come from storage.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		refused(app, "请插入SD卡");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "mobileClass");
		assertFalse(folder.exists());
		refused(app, "SD卡存储空间不足"); // the folder the check makes has no free space yet
		assertTrue(folder.isDirectory());
		// Ten available blocks out of 100 are still refused. The 90000 registered next are enough,
		// and they stay registered for the network checks below.
		ShadowStatFs.registerStats(folder, 100, 10, 10);
		refused(app, "SD卡存储空间不足");
		ShadowStatFs.registerStats(folder, 100000, 90000, 90000);

		shadowOf(cm).setActiveNetworkInfo(null);
		refused(app, "请连接网络");

		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(NetworkStorageChecker.canDownload(app));
		AppConfig.getInstance().setWifiRequired(true);
		refused(app, "请修改网络环境");

		// Wi-Fi satisfies the setting, which is still on.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(NetworkStorageChecker.canDownload(app));
	}
}

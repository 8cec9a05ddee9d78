/*
 * Decides, before a download starts, whether the device may download now, and shows a toast naming
 * the first condition that fails. The checks run in this order: a storage card is present, the
 * download folder has free space, a connection exists, and then either Wi-Fi is on or the
 * Wi-Fi-required setting allows mobile data.
 */
package com.obdera.jianshe.mobileClass.phone.download.precheck;

import android.content.Context;
import android.os.Environment;

import com.obdera.frame.config.FrameConfig;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.SdCardUtil;
import com.obdera.lib.widget.MyToast;

import java.io.File;

/**
 * 下载预检查权限判断
 */
public class NetworkStorageChecker {

	// 判断是否可下载
	public static boolean canDownload(Context context) {
		boolean downloadable = true;
		if (SdCardUtil.isAvailable()) {
			String downloadPath = AppConfig.getInstance()
					.resolveDownloadPath(Environment.getExternalStorageDirectory()
							.getPath()
							+ File.separator
							+ FrameConfig.getInstance().getProperties()
									.getProperty("downloadpath"));
			File downloadDir = new File(downloadPath);
			long SDAvailableSize = 0;
			// If the download folder does not exist yet, the size stays 0, so the check below
			// reports low space.
			if (downloadDir.exists())
				SDAvailableSize = SdCardUtil.getAvailableSize(downloadPath);
			if (SDAvailableSize <= 50) {
				MyToast.show(context, "SD卡存储空间不足");
				downloadable = false;
			} else if (!NetUtil.isConnected(context)) {
				MyToast.show(context, "请连接网络");
				downloadable = false;
			} else if (NetUtil.isWifi(context)) {
				downloadable = true;
			} else {
				// On mobile data the download is refused only when the app setting requires Wi-Fi.
				if (AppConfig.getInstance().isWifiRequired()) {
					MyToast.show(context, "请修改网络环境");
					downloadable = false;
				} else {
					downloadable = true;
				}
			}
		} else {
			MyToast.show(context, "请插入SD卡");
			downloadable = false;
		}
		return downloadable;

	}
}

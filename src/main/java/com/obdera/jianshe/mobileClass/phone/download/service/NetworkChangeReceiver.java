/*
 * Cancels all downloads on a connectivity change. When DownloadConfig is Wi-Fi-only, any network
 * other than Wi-Fi cancels them; otherwise only losing the connection does.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.lib.util.NetUtil;

/**
 * 监听网络变化
 */
class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Service whose cancelAllDownloads is called; the service registers this receiver itself.
	 */
	final DownloadService service;

	NetworkChangeReceiver(DownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (com.obdera.frame.cwarepackage.download.config.DownloadConfig.getInstance().isWifiOnly()) {
			if (!NetUtil.isWifi(context)) {
				service.cancelAllDownloads();
			}

		} else if (!NetUtil.isConnected(context)) {
			service.cancelAllDownloads();
		}

	}
}

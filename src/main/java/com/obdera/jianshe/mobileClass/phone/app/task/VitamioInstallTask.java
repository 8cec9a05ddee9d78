/*
 * Background thread that runs Vitamio's initialization and logs whether it succeeded; the caller
 * must start() it.
 */
package com.obdera.jianshe.mobileClass.phone.app.task;

import android.content.Context;

import com.obdera.frame.log.Logger;

import io.vov.vitamio.Vitamio;

/**
 * 在后台安装下载好的变速插件（Vitamio 解码库）
 */
public class VitamioInstallTask extends Thread {
	private final Context context;

	public VitamioInstallTask(Context context) {
		super("VitamioInstallTask");
		// Keeps the application context so the thread never holds an Activity alive.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		boolean installed = Vitamio.initialize(context);
		Logger.info("VitamioInstallTask", installed ? "变速插件安装完成" : "变速插件安装失败");
	}
}

/*
 * Starts an Alipay payment through a pluggable AlipayPlugin and turns the plugin's reply messages
 * into listener calls. The constructor binds a ResultHandler to a looper, pay hands that handler
 * to the plugin, and handleMessage calls the listener that is set when the message arrives: 11
 * means success and 10 means failure.
 */
package com.obdera.jianshe.mobileClass.phone.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 支付宝支付：经插件（网络请求）支付，结果以消息 11（成功）或 10（失败）返回
 */
public class AlipayManager {

	private Context context;

	private AlipayListener listener;

	private ResultHandler handler;

	private AlipayPlugin plugin;

	public AlipayManager(Context context, AlipayPlugin plugin) {
		this.context = context;
		this.plugin = plugin;
		// Looper.myLooper() is null on a thread that never prepared a looper, so a plain worker
		// thread falls back to the main thread for callbacks.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new ResultHandler(looper);
		} else {
			handler = new ResultHandler(Looper.getMainLooper());
		}
	}

	public void pay(String userId, String money) {
		plugin.pay(context, handler, userId, money);
	}

	public void setListener(AlipayListener listener) {
		this.listener = listener;
	}

	private class ResultHandler extends Handler {

		ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if (listener != null) {
					listener.onAlipaySuccess();
				}
				break;
			case 10:
				if (listener != null) {
					listener.onAlipayFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 支付宝支付接口
	 */
	public interface AlipayPlugin {
		public void pay(Context context, Handler handler, String userId, String money);
	}

	/**
	 * 支付宝支付回调
	 */
	public interface AlipayListener {
		public void onAlipaySuccess();

		public void onAlipayFailed();
	}
}

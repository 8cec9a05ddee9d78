/*
 * Hands a user id to a payment plugin together with a handler. The handler is bound to the
 * creating thread's looper, or to the main looper otherwise. It turns the plugin's messages into
 * listener calls: what 11 calls onResult and what 10 calls onRequestError. pay calls the plugin
 * directly on the calling thread, so the plugin must be non-null.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PayRequester {

	private Context context;

	private RequestListener listener;

	private ResultHandler handler;

	private PayPlugin plugin;

	public PayRequester(Context context, PayPlugin plugin) {
		this.context = context;
		this.plugin = plugin;
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new ResultHandler(this, looper);
		} else {
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null) {
				handler = new ResultHandler(this, mainLooper);
			} else {
				handler = null;
			}
		}
	}

	public void pay(String userId) {
		plugin.pay(context, handler, userId);
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	private class ResultHandler extends Handler {
		private PayRequester requester;

		public ResultHandler(PayRequester requester, Looper looper) {
			super(looper);
			this.requester = requester;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: {
				// Results that arrive while no listener is set are dropped.
				if (listener != null){
					listener.onResult();
				}
				break;
			}
			case 10: {
				if (listener != null){
					listener.onRequestError();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public static interface PayPlugin {
		public void pay(Context context, Handler handler, String userId);
	}

	public interface RequestListener {
		public void onResult();

		public void onRequestError();
	}
}

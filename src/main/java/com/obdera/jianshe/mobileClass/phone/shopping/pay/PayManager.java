/*
 * Runs a payment gateway's execute on a new background thread and relays the outcome to a
 * listener. The relay runs on the looper of the thread that created the manager, or on the main
 * looper if that thread has none. The gateway reports by sending messages to the handler: what 11
 * carries a ResultData for onOrderLoaded and what 10 means onError. Other codes are ignored.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 支付适配器
 */
public class PayManager {
	Context context;
	ResultHandler handler;
	PayGateway plugin;
	private PayListener listener;

	public PayManager(Context context, PayGateway plugin) {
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

	public void setListener(PayListener listener) {
		this.listener = listener;
	}

	public void pay(String userId, String eduSubjectIDs) {
		// With no gateway, pay does nothing and no callback fires.
		if (plugin != null) {
			PayThread thread = new PayThread(this, userId, eduSubjectIDs);
			thread.start();
		}
	}

	class ResultHandler extends Handler {
		private PayManager manager;

		public ResultHandler(PayManager manager, Looper looper) {
			super(looper);
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: {
				ResultData data = (ResultData) msg.obj;
				// The listener is read when the message arrives, so one set after pay still
				// receives the result.
				if (listener != null) {
					listener.onOrderLoaded(data);
				}
				break;
			}
			case 10: {
				if (listener != null) {
					listener.onError();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 支付执行接口
	 */
	public interface PayGateway {
		public void execute(Context context, Handler handler, String userId, String eduSubjectIDs);
	}
	/**
	 * 支付结果回调
	 */
	public interface PayListener {
		public void onOrderLoaded(ResultData result);

		public void onError();
	}

}

/*
 * Sends the shopping page's requests to the shopping server and hands each result back to an
 * Android Handler. Every public method builds a GET address with url. send then runs get on a new
 * thread, turns the body into an object with a Parser, and posts either the success code with that
 * object or the failure code alone. Nothing waits for the reply; callers react in their Handler.
 */
package com.obdera.jianshe.mobileClass.phone.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.jianshe.mobileClass.phone.alipay.AlipayManager;
import com.obdera.jianshe.mobileClass.phone.api.UrlBuilder;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.PayManager;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.PayRequester;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.UnionPayHelper;
import com.obdera.jianshe.mobileClass.phone.shopping.result.MapResult;
import com.obdera.jianshe.mobileClass.phone.shopping.result.StatusResult;
import com.obdera.lib.io.StreamUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 购买页面与服务器之间的请求：课程清单、订单、余额/支付宝/银联支付与查询。
 * 每个请求在自己的线程中进行，结果以消息返回：11 成功、10 失败（银联查询为 21、20）。
 */
public class RequestSender implements PayManager.PayGateway, PayRequester.PayPlugin,
		UnionPayHelper.UnionPayPlugin, AlipayManager.AlipayPlugin {

	private static final String TAG = "RequestSender";

	private Context context;
	/**
	 * Only requestSubjects uses this Handler; the other requests post to the Handler passed to
	 * them, which shadows this field.
	 */
	private Handler handler;

	public RequestSender(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** 可购买的课程清单：11 带 List&lt;Subject&gt;，10 失败 */
	public void requestSubjects(String userId) {
		send(handler, url("/subjects", "uid", userId), 11, 10, new Parser() {
			public Object parse(String body) throws Exception {
				return DataParser.parseSubjects(new JSONObject(body));
			}
		});
	}

	/** 订单：11 带 MapResult（code，code 为 1 时有 map） */
	@Override
	public void execute(Context context, Handler handler, String userId, String eduSubjectIDs) {
		// This parser succeeds for any parsable JSON. A code other than "1" still yields a
		// MapResult holding only code, so callers must check code themselves.
		send(handler, url("/order", "uid", userId, "eduSubjectIDs", eduSubjectIDs), 11, 10, new Parser() {
			public Object parse(String body) throws Exception {
				JSONObject object = new JSONObject(body);
				MapResult result = new MapResult();
				String code = object.optString("code");
				result.put("code", code);
				if ("1".equals(code)) {
					Map<String, Object> map = new HashMap<String, Object>();
					Iterator<String> keys = object.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// Every field except code and subjects is copied into the map as a string,
						// and JSON nulls are skipped; subjects instead becomes the parsed lesson
						// list.
						if (!"code".equals(key) && !"subjects".equals(key) && !object.isNull(key)) {
							map.put(key, object.getString(key));
						}
					}
					map.put("subjects", DataParser.parseLessons(object.optJSONArray("subjects")));
					result.put("map", map);
				}
				return result;
			}
		});
	}

	/** 余额支付：code 为 1 时 11，否则 10 */
	@Override
	public void pay(Context context, Handler handler, String userId) {
		// STATUS turns any code other than "1" into null, so a refused payment arrives as message
		// 10, the same as a network error.
		send(handler, url("/accountPay", "uid", userId), 11, 10, STATUS);
	}

	/** 支付宝支付：code 为 1 时 11，否则 10 */
	@Override
	public void pay(Context context, Handler handler, String userId, String money) {
		send(handler, url("/alipay", "uid", userId, "money", money), 11, 10, STATUS);
	}

	/** 银联下单：11 带服务器的原文（含 code 与 tranNum） */
	@Override
	public void pay(Context context, Handler handler, String unionPayId, String param, String money) {
		// TEXT passes the body through untouched, so the caller reads code and tranNum from the
		// raw JSON itself.
		send(handler, url("/unionPay", "unionPayId", unionPayId, "param", param, "money", money), 11, 10, TEXT);
	}

	/** 银联支付结果查询：21 带服务器的原文，20 失败 */
	@Override
	public void query(Context context, Handler handler, String unionPayId, String transactionId) {
		// Replies with 21 or 20, which keeps query replies apart from the 11 and 10 of the payment
		// requests when both reach the same Handler.
		send(handler, url("/unionPayQuery", "unionPayId", unionPayId, "tranId", transactionId), 21, 20, TEXT);
	}

	private interface Parser {
		/** 返回消息所带的对象；返回 null 或抛出异常时发送失败消息 */
		Object parse(String body) throws Exception;
	}

	private static final Parser TEXT = new Parser() {
		public Object parse(String body) {
			return body;
		}
	};

	private static final Parser STATUS = new Parser() {
		public Object parse(String body) throws Exception {
			JSONObject object = new JSONObject(body);
			if (!"1".equals(object.optString("code"))) {
				return null;
			}
			StatusResult result = new StatusResult();
			result.put("code", object.optString("code"));
			result.put("status", object.optString("status"));
			return result;
		}
	};

	/**
	 * Appends path to the configured shopping base address, then adds params as name and value
	 * pairs, turning a null value into an empty one. params must come in pairs, or the loop reads
	 * past the end. For example, url("/order", "uid", "u1", "eduSubjectIDs", "3,5") gives the base
	 * followed by /order?uid=u1&eduSubjectIDs=3%2C5, because the builder encodes the comma.
	 */
	private static String url(String path, String... params) {
		Uri.Builder builder = Uri.parse(AppConfig.getInstance().getProperties()
				.getProperty(UrlBuilder.KEY_SHOPPING_API) + path).buildUpon();
		for (int i = 0; i < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		return builder.build().toString();
	}

	/**
	 * Each call starts its own thread, so several requests can be in flight at once and their
	 * messages may arrive in any order.
	 */
	private static void send(final Handler target, final String url, final int ok, final int error,
			final Parser parser) {
		new Thread("RequestSender") {
			@Override
			public void run() {
				Object result = null;
				try {
					result = parser.parse(get(url));
				} catch (Exception e) {
					Logger.error(TAG, url + ": " + e);
				}
				// A parser that returns null counts as a failure, just like an exception.
				if (result != null) {
					// sendToTarget queues the message on the Handler's looper, so the Handler
					// processes it there and not on this worker thread.
					target.obtainMessage(ok, result).sendToTarget();
				} else {
					target.obtainMessage(error).sendToTarget();
				}
			}
		}.start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows ten seconds each for connecting and for reading; a slower server raises an
			// exception and produces the failure message.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 is treated as an error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			return StreamUtil.readString(connection.getInputStream());
		} finally {
			// Runs on success and on every exception, releasing the connection after the body has
			// been read.
			connection.disconnect();
		}
	}
}

/*
 * Base for Volley GET requests: subclasses turn the network response into T, and Volley hands that
 * result to the listener given at construction.
 */
package com.obdera.jianshe.mobileClass.phone.app.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * GET 请求的基类：子类解析应答，结果交给监听器
 */
public abstract class BaseRequest<T> extends Request<T> {
	private final Response.Listener<T> listener;

	public BaseRequest(Context context, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		// Failed requests go to the error listener instead.
		listener.onResponse(response);
	}
}

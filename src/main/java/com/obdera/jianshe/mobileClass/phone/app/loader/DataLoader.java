/*
 * Generic holder of one list loaded through Volley. load cancels any in-flight request, gets a new
 * one from the subclass's createRequest, then tags and queues it. Volley then calls onResponse or
 * onErrorResponse, which clear the pending reference, store the data on success and notify the
 * LoadListener. Callers read the results through getCount, getItem and getData.
 */
package com.obdera.jianshe.mobileClass.phone.app.loader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 通过 Volley 加载一个列表：createRequest 给出请求，其解析出的列表成为本加载器的数据
 */
public abstract class DataLoader<D> implements Response.Listener<List<D>>, Response.ErrorListener {
	private final RequestQueue requestQueue;
	private final String requestTag;
	private LoadListener loadListener;
	private List<D> data;
	private Request<?> pending;

	public DataLoader(RequestQueue requestQueue, String requestTag) {
		this.requestQueue = requestQueue;
		this.requestTag = requestTag;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/** 发出新的请求（取消尚未返回的上一个） */
	public void load() {
		cancelPending();
		Request<?> request = createRequest();
		// A subclass may return null to skip loading; the previous request is already cancelled
		// and the old data stays.
		if (request == null) {
			return;
		}
		if (requestTag != null) {
			request.setTag(requestTag);
		}
		pending = request;
		requestQueue.add(request);
	}

	/** 取消未返回的请求并清空数据 */
	public void reset() {
		cancelPending();
		data = null;
	}

	private void cancelPending() {
		if (pending != null) {
			pending.cancel();
			pending = null;
		}
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public D getItem(int position) {
		// When data is present, an out-of-range position throws from List.get.
		return data == null ? null : data.get(position);
	}

	public List<D> getData() {
		return data;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	protected abstract Request createRequest();

	@Override
	public void onResponse(List<D> response) {
		pending = null;
		data = response;
		if (loadListener != null) {
			loadListener.onLoaded();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// On failure the previously loaded data is kept.
		pending = null;
		if (loadListener != null) {
			loadListener.onLoadFailed(error);
		}
	}
}

/*
 * Volley request that turns the chapter list response bytes into Chapter objects through
 * DataParser, passing along the three strings given to setParams. setParams must be called before
 * the request is queued, because paramList is read while the response is being parsed.
 */
package com.obdera.jianshe.mobileClass.phone.course.task;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;
import com.obdera.jianshe.mobileClass.phone.app.request.BaseRequest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * 章节列表
 */
public class ChapterListRequest extends BaseRequest<ArrayList<Chapter>> {

	private String[] paramList;

	private Context context;

	public ChapterListRequest(Context context, String url,
                             Response.Listener<ArrayList<Chapter>> listener, Response.ErrorListener errorListener) {
		super(context, url, listener, errorListener);
		// Kept so that DataParser.getInstance can be called during parsing.
		this.context = context;
	}

	/**
	 * Needs at least three entries before a response is parsed. parseNetworkResponse reads indexes
	 * 0 to 2.
	 */
	public void setParams(String[] params) {
		paramList = params;
	}

	// 解析服务器返回的数据
	@Override
	protected Response<ArrayList<Chapter>> parseNetworkResponse(NetworkResponse response) {
		// Any exception while parsing, including a null or too short paramList, is returned as a
		// ParseError instead of being thrown.
		try {
			 ArrayList<Chapter> chapters = null;
			 if (response != null) {
				chapters = (ArrayList<Chapter>) DataParser.getInstance(context).parseChapters(
						new ByteArrayInputStream(response.data), paramList[0],
						paramList[1], paramList[2]);
			}
			return Response.success(chapters, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError());
		}
	}


}

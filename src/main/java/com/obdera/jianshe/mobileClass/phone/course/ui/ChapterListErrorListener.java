/*
 * Volley error callback for the chapter list request: it stops the pull-to-refresh indicator,
 * hides the loading view and shows a toast, and it leaves the chapters field untouched.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.lib.widget.MyToast;

/**
 * 课件列表请求失败：结束刷新，保留本地目录
 */
class ChapterListErrorListener implements Response.ErrorListener {

	final ChapterAndDownloadActivity activity;

	ChapterListErrorListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onErrorResponse(VolleyError error) {
		activity.videoList.stopRefresh();
		activity.loadingLayout.hideLoading();
		MyToast.show(activity, "获取课件列表失败，请检查网络");
	}
}

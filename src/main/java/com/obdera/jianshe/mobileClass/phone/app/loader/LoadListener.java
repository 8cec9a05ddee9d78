/*
 * Callback a DataLoader uses to report that its list loaded or failed.
 */
package com.obdera.jianshe.mobileClass.phone.app.loader;

/**
 * 加载结果的回调
 */
public interface LoadListener {

	void onLoaded();

	void onLoadFailed(Throwable error);
}

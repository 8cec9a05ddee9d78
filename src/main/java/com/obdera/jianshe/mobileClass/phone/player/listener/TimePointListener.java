/*
 * Callback for a failed lecture-note timing load; it has no method for success.
 */
package com.obdera.jianshe.mobileClass.phone.player.listener;

/**
 * 讲义时间点加载结果
 */
public interface TimePointListener {
	void onTimePointLoadFailed();
}

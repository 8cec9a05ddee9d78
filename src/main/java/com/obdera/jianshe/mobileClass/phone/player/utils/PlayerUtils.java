/*
 * Sorts a swipe offset into one of five gesture constants with a single stateless method.
 */
package com.obdera.jianshe.mobileClass.phone.player.utils;

/**
 * 播放器工具：判断手势方向
 */
public class PlayerUtils {
	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_LEFT = 1;
	public static final int GESTURE_RIGHT = 2;
	public static final int GESTURE_UP = 3;
	public static final int GESTURE_DOWN = 4;

	/**
	 * 按滑动的偏移量判断手势：两个方向都不超过 minDistance 时为点击（0），否则取偏移较大的方向
	 */
	public int getGesture(float dx, float dy, int minDistance) {
		if (Math.abs(dx) <= minDistance && Math.abs(dy) <= minDistance) {
			return GESTURE_NONE;
		}
		// Ties count as horizontal: dx 30 and dy -30 give GESTURE_RIGHT. An offset exactly equal
		// to minDistance still counts as a tap.
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT;
		}
		return dy < 0 ? GESTURE_UP : GESTURE_DOWN;
	}
}

/*
 * Callback interface with one no-argument method, signalling readiness without passing any player
 * state.
 */
package com.obdera.jianshe.mobileClass.phone.player.listener;

/**
 * 播放器事件：当前小节已打开、可以播放
 */
public interface PlayerEventListener {
	void onPlayerReady();
}

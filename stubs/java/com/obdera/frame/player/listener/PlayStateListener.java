/* Stand-in for the maker's frame library (not served): told when a player starts or stops playing. */
package com.obdera.frame.player.listener;

public interface PlayStateListener {
	void onPlayStateChanged(boolean playing);
}

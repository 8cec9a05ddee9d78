/* Stand-in for the maker's frame library (not served): what a connectivity change reports. */
package com.obdera.frame.player.listener;

public interface NetStateListener {
	void onWIFIConnected();

	void onNetConnected();

	void onNetDisconnected();
}

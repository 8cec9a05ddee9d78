/* Stand-in for the maker's frame library (not served): a connectivity broadcast receiver that tells its NetStateListener whether wifi, another network or none is connected. */
package com.obdera.frame.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.lib.util.NetUtil;

public class ConnectNetReceiver extends BroadcastReceiver {
	private NetStateListener listener;

	public void setNetStateListener(NetStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		if (NetUtil.isWifi(context)) {
			listener.onWIFIConnected();
		} else if (NetUtil.isNetworkAvailable(context)) {
			listener.onNetConnected();
		} else {
			listener.onNetDisconnected();
		}
	}
}

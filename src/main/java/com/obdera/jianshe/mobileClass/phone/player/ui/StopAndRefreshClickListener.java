/*
 * Click handler that pauses playback and then refreshes the controller's state, in that order.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class StopAndRefreshClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    StopAndRefreshClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.pausePlayback();
        controller.refreshState();
    }
}

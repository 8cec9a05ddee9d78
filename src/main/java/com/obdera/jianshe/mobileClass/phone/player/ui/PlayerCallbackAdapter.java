/*
 * On completion it releases the player and then refreshes the controller's state, in that order.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.media.BasePlayer;

class PlayerCallbackAdapter implements BasePlayer.OnCompletionListener {
    final SinglePlayerController controller;

    PlayerCallbackAdapter(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion() {
        controller.releasePlayer();
        controller.refreshState();
    }
}

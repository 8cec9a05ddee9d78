/*
 * Forwards the player's stop event to the controller's onPlayerStop and always reports false back
 * to the player.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.media.BasePlayer;

class PlayerStopListener implements BasePlayer.OnStopListener {
    final SinglePlayerController controller;

    PlayerStopListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onStop() {
        controller.onPlayerStop();
        return false;
    }
}

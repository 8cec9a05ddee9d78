/*
 * Ties the controls to play state: they are shown when playback starts and hidden when it stops.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.listener.PlayStateListener;

class PlaybackStateListener implements PlayStateListener {
    final SinglePlayerController controller;

    PlaybackStateListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (playing) {
            controller.showControls();
        } else {
            controller.hideControls();
        }
    }
}

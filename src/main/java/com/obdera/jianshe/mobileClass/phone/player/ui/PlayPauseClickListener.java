package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    PlayPauseClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the player is ready.
        if (!controller.player.isPlayerReady()) {
            return;
        }

        if (controller.player.isPlaying()) {
            controller.pausePlayback();
        } else {
            controller.startPlayback();
            // Message 1 hides the controls after 10 seconds, and is queued only when playback
            // starts.
            controller.messageHandler.sendEmptyMessageDelayed(1, 10000L);
        }
    }
}

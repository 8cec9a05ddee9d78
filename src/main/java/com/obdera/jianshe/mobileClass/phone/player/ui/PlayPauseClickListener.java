package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    PlayPauseClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the player is ready; after an error or the end they reopen
        // the lesson.
        if (!controller.player.isPlayerReady()) {
            if (controller.released) {
                controller.playWithMode(1);
            }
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

/*
 * Handler that hides the controls on message 1, which PlayPauseClickListener posts ten seconds
 * after starting playback. Every message, including 1, then also reaches Handler.handleMessage.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler extends Handler {
    final SinglePlayerController controller;

    PlayerMessageHandler(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.hideControls();
                break;
        }
        super.handleMessage(msg);
    }
}

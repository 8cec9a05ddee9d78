/*
 * On a player error it shows a file-error toast when the play info's error type is 1 and a
 * connection-error toast otherwise. It then releases the player and returns false.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.media.BasePlayer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.lib.widget.MyToast;

class PlayerErrorListener implements BasePlayer.OnErrorListener {
    final SinglePlayerController controller;

    PlayerErrorListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError() {
        if (controller.playInfo.getErrorType() != 1) {
            MyToast.show(controller, R.string.player_error_connection);
        } else {
            MyToast.show(controller, R.string.player_error_file);
        }
        controller.releasePlayer();
        return false;
    }
}

/*
 * Handles the paper button. After readiness and network checks, it pauses playback when a note
 * exists at the current second. Otherwise it shows a not-supported toast.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.widget.MyToast;

class PaperOpenClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    PaperOpenClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The click is blocked only while the player is not ready and already has a position; at
        // position 0 it goes ahead even if the player is not ready.
        if (!controller.player.isPlayerReady() && controller.player.getPosition() > 0) {
            return;
        }

        if (!NetUtil.isNetworkAvailable(controller.activity)) {
            MyToast.show(controller.getApplicationContext(),
                    R.string.global_no_internet);
        } else if (controller.noteController != null
                && !controller.noteController.isEmpty()) {
            // The millisecond position becomes whole seconds for the lookup, e.g. 65400 ms looks
            // up the note at 65.
            if (controller.noteController.getNoteAt(controller
                    .player.getPosition() / 1000) != null) {
                controller.pausePlayback();
            } else {
                MyToast.show(controller.getApplicationContext(),
                        R.string.player_not_support_note);
            }
        } else {
            // Reached when the note controller is null or has no notes.
            MyToast.show(controller.getApplicationContext(),
                    R.string.player_not_support_note);
        }
    }
}

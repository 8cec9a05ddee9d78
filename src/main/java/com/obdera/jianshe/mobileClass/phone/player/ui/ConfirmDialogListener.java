package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final SinglePlayerController controller;

    ConfirmDialogListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button clears the exit-confirm flag and pauses; any
        // other button resumes playback.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            controller.showExitConfirm = false;
            controller.pausePlayback();
        } else {
            controller.startPlayback();
        }
    }
}

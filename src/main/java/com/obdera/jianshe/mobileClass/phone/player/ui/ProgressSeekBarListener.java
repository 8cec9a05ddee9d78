/*
 * Connects the progress seek bar to the player; the bar's progress is in milliseconds. Starting a
 * drag marks the player as seeking. Releasing seeks to that position if the player is ready.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.widget.SeekBar;

import com.obdera.lib.util.TimeUtil;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SinglePlayerController controller;

    ProgressSeekBarListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // If the player is not ready on release, no seek happens and onSeekFinished is not called.
        if (controller.player.isPlayerReady()) {
            controller.player.seekTo(bar.getProgress());
            controller.onSeekFinished();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.player.setSeeking(true);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Both times are cut to whole seconds, e.g. progress 125300 with a 600000 ms duration
        // shows 125 over 600 s in TimeUtil's format. This runs on every change, including ones not
        // made by the user.
        controller.timeText.setText(TimeUtil.formatSeconds(progress / 1000) + "/"
                + TimeUtil.formatSeconds(controller.player.getDuration() / 1000));
        controller.timeText.invalidate();
    }
}

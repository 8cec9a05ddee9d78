/*
 * Runs when the player is prepared. It reapplies the current speed choice to the player and the
 * speed button. It then saves the chapter and video ids to the progress store and picks a start
 * position. Finally it starts the paper load, resumes playback there and switches the play button
 * to its pause image.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.widget.Button;

import com.obdera.frame.player.media.BasePlayer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConstants;

class PlaybackSpeedUpdater implements BasePlayer.OnPreparedListener {
    final SinglePlayerController controller;

    PlaybackSpeedUpdater(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared() {
        int nowPos;

        Button button = (Button) controller.speedButton;

        // speedIndex 1 to 4 maps to 1.0, 1.2, 1.5 and 1.8 times; any other value leaves both the
        // button text and the player speed unchanged.
        switch (controller.speedIndex) {
            case 1:
                button.setText("1.0X");
                controller.player.setSpeed(1.0f);
                break;
            case 2:
                button.setText("1.2X");
                controller.player.setSpeed(1.2f);
                break;
            case 3:
                button.setText("1.5X");
                controller.player.setSpeed(1.5f);
                break;
            case 4:
                button.setText("1.8X");
                controller.player.setSpeed(1.8f);
                break;
        }

        controller.progressStore
                .saveProgress(controller.playInfo.getCware()
                        .getChapterId(), controller.playInfo
                        .getVideoId(),
                        controller.playInfo.getChapter().getId());

        // A pending seek takes priority over the stored position and is reset to 0 so it applies
        // only once. Because 0 means no seek is pending, a pending seek to the very start falls
        // back to the saved position.
        if (controller.pendingSeek != 0) {
            nowPos = controller.pendingSeek;
            controller.pendingSeek = 0;
        } else {
            nowPos = controller.progressStore
                    .getSavedPosition(controller.playInfo.getVideoId());
        }

        controller.paperUI.paperLoader.loadPaper(controller.playInfo.getCwareId(),
                AppConstants.TYPE_DEFAULT,
                controller.playInfo.getVideoId());
        controller.player.resumeAt(nowPos);

        controller.playButton.setBackgroundResource(
                R.drawable.pause_button);
        controller.player.getVideoView().invalidate();
        controller.cancelAutoHide();
    }
}

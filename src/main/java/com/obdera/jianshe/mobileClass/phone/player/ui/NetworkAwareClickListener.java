/*
 * Once the player is ready or released, a click picks one of four actions in priority order. It
 * reloads the paper when the paper is showing. It replays in mode 3 for play type 1 after network
 * checks. It reopens in mode 1 after a release. Otherwise it shows the notice dialog.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConstants;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.widget.MyToast;

class NetworkAwareClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    NetworkAwareClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Ignored until the player is ready, unless an error or the end released it.
        if (!controller.player.isPlayerReady() && !controller.released) {
            return;
        }
        // The paper check comes first: the paper is hidden, then reloaded for the current
        // courseware and video.
        if (controller.paperShowing) {
            controller.hidePaper();
            controller.paperUI.paperLoader.loadPaper(controller.playInfo.getCwareId(),
                    AppConstants.TYPE_DEFAULT, controller.playInfo.getVideoId());
        } else if (controller.playInfo.getPlayType() == 1) {
            // With no network, only a toast appears and nothing is played.
            if (!NetUtil.isNetworkAvailable(controller.activity)) {
                MyToast.show(controller.activity.getApplicationContext(),
                        R.string.global_no_internet);
            } else {
                // On a network other than Wi-Fi, with the Wi-Fi-only setting on, the click is
                // dropped without any toast.
                if (!NetUtil.isWifi(controller.activity)
                        && AppConfig.getInstance().isDownloadOnWifi()) {
                    return;
                }
                controller.player.setPendingPlay(true);
                controller.playWithMode(3);
            }
        } else if (controller.released) {
            // Play type is checked first, so a released player with play type 1 still goes through
            // the network checks and never reaches mode 1.
            controller.playWithMode(1);
        } else {
            controller.showNoticeDialog();
        }
    }
}

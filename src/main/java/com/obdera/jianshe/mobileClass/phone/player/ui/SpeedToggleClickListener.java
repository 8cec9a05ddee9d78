/*
 * Handles the speed button once the player is ready, going through an ordered chain of conditions
 * where the first match wins. A matching branch may show a toast saying why speed cannot change.
 * It may start a download of the speed add-on. Or it may step the speed to the next value and
 * store that choice in AppConfig.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obdera.frame.app.ServiceUtil;
import com.obdera.frame.player.addon.AddonDownloadService;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.widget.MyToast;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

class SpeedToggleClickListener implements View.OnClickListener {

    final SinglePlayerController controller;

    SpeedToggleClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (!controller.player.isPlayerReady()) {
            return;
        }

        Button button;

        // The checks run in this order: CPU support, a download already flagged, the download
        // service running, the add-on missing, the system player with the add-on setting off, the
        // system player alone, then the speed cycle.
        if (!CPUUtils.isVitamioSupport()) {
            MyToast.show(controller.getApplicationContext(),
                    R.string.player_device_not_support_speed);
        } else if (controller.downloading) {
            MyToast.show(controller.getApplicationContext(), "正在下载……");
        } else if (ServiceUtil.isServiceRunning("AddonDownloadService",
                controller.activity)) {
            MyToast.show(controller.getApplicationContext(), "正在下载……");
        } else if (controller.isSpeedControlSupported()
                && !Vitamio.hasLibPlayer(controller.activity)) {
            // Without a network nothing is started and the flag stays false, so the next click
            // tries again.
            if (NetUtil.isNetworkAvailable(controller.activity)) {
                // The flag is set when the download starts, so later clicks stop at the
                // downloading branch above.
                controller.downloading = true;
                Intent downloadIntent = new Intent(
                        controller.activity, AddonDownloadService.class);
                // The service gets the add-on library path under the vitamioLibARMPath extra.
                downloadIntent.putExtra("vitamioLibARMPath",
                        Vitamio.getLibARMPath(controller.activity));
                controller.startService(downloadIntent);
                MyToast.show(controller.getApplicationContext(),
                        R.string.player_download_speed_addon);
            } else {
                MyToast.show(controller.getApplicationContext(),
                        R.string.global_no_internet);
            }
        } else if (controller.player.getClass().equals(SystemVideoPlayer.class)
                && !AppConfig.getInstance().isSpeedAddonEnabled()) {
            MyToast.show(controller.getApplicationContext(),
                    R.string.player_download_speed_off);
        } else if (controller.player.getClass().equals(SystemVideoPlayer.class)) {
            MyToast.show(controller.getApplicationContext(),
                    R.string.player_not_support_speed);
        } else if (controller.isSpeedControlSupported()) {
            button = (Button) controller.speedButton;

            // The speed cycles 1, 2, 3, 4 and back to 1 (1.0, 1.2, 1.5, 1.8 times). From 3 it
            // drops to 1 when CPUUtils.checkFeature is false, so those devices cycle only 1.0, 1.2
            // and 1.5. Each step updates AppConfig, speedIndex, the player speed and the button
            // text together. speedIndex is the value PlaybackSpeedUpdater reapplies on the next
            // prepare. An index outside 1 to 4 matches no branch, so the click changes nothing.
            if (controller.speedIndex == 1) {
                AppConfig.getInstance().setSpeedMode(2);
                controller.speedIndex = 2;
                controller.player.setSpeed(1.2f);

                button.setText("1.2X");
            } else if (controller.speedIndex == 2) {
                AppConfig.getInstance().setSpeedMode(3);
                controller.speedIndex = 3;
                controller.player.setSpeed(1.5f);

                button.setText("1.5X");
            } else if (controller.speedIndex == 3) {
                if (!CPUUtils.checkFeature()) {
                    AppConfig.getInstance().setSpeedMode(1);
                    controller.speedIndex = 1;
                    controller.player.setSpeed(1.0f);
                    button.setText("1.0X");
                } else {
                    AppConfig.getInstance().setSpeedMode(4);
                    controller.speedIndex = 4;
                    controller.player.setSpeed(1.8f);
                    button.setText("1.8X");
                }
            } else if (controller.speedIndex == 4) {
                AppConfig.getInstance().setSpeedMode(1);
                controller.speedIndex = 1;
                controller.player.setSpeed(1.0f);
                button.setText("1.0X");
            }
        } else {
            // Reached when speed control is reported unsupported; it shows the same toast as the
            // CPU check.
            MyToast.show(controller.getApplicationContext(),
                    R.string.player_device_not_support_speed);
        }
    }
}

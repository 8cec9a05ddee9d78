/*
 * Dismisses the player's tip overlay: it records in AppConfig that the tip was shown, then hides
 * the tip layout.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;

class HideViewClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    HideViewClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        AppConfig.getInstance().markTipShown();
        // GONE rather than INVISIBLE, so the layout also stops taking up space.
        controller.tipLayout.setVisibility(View.GONE);
    }
}

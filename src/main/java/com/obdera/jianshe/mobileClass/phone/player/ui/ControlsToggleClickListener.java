/*
 * Click handler that shows or hides the player's top and bottom control bars together, deciding
 * from the top bar's current visibility.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class ControlsToggleClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    ControlsToggleClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Only the top bar is checked, so the bottom bar follows it; a top bar that is INVISIBLE
        // counts as shown, so both bars are set to GONE.
        if (controller.topControls.getVisibility() == View.GONE) {
            controller.topControls.setVisibility(View.VISIBLE);
            controller.bottomControls.setVisibility(View.VISIBLE);
        } else {
            controller.topControls.setVisibility(View.GONE);
            controller.bottomControls.setVisibility(View.GONE);
        }
    }
}

/*
 * Touch handler that toggles the controls on each finger lift, deciding from the controller's
 * controlsShown flag.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchUpToggleListener implements View.OnTouchListener {
    final SinglePlayerController controller;

    TouchUpToggleListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controller.controlsShown) {
                controller.hideControls();
            } else {
                controller.showControls();
            }
        }
        // Returns true for every event, including down and move, so the touch is consumed and the
        // view's own click handling does not run.
        return true;
    }
}

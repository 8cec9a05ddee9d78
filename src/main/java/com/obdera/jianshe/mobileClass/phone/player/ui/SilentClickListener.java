/*
 * Click handler whose onClick does nothing; it only stores the controller it receives.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class SilentClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    SilentClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    }
}

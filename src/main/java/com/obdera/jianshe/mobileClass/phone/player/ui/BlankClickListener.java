/*
 * Click handler for the single-file player whose onClick does nothing; it only stores the
 * controller it receives.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class BlankClickListener implements View.OnClickListener {

    final SinglePlayerController controller;

    BlankClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    }
}

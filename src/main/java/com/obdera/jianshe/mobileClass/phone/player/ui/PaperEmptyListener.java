/*
 * Implements PaperEventListener without overriding any method; it only stores the controller.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.paper.PaperEventListener;

class PaperEmptyListener implements PaperEventListener {
    final SinglePlayerController controller;

    PaperEmptyListener(SinglePlayerController controller) {
        this.controller = controller;
    }
}

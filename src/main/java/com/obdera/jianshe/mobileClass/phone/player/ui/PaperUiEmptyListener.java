/*
 * Implements PaperUI.OnPaperListener without overriding any method; it only stores the controller.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.paper.PaperUI;

class PaperUiEmptyListener implements PaperUI.OnPaperListener {
    final SinglePlayerController controller;

    PaperUiEmptyListener(SinglePlayerController controller) {
        this.controller = controller;
    }
}

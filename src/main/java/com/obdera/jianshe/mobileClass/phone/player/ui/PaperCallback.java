/*
 * Receives paper load results. On success it hands the converted path to the paper view, then
 * loads notes for the current lesson and video. On failure it does nothing.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.paper.PaperLoadListener;
import com.obdera.lib.text.TextUtil;

class PaperCallback implements PaperLoadListener {
    final SinglePlayerController controller;

    PaperCallback(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadSuccess(String path) {
        controller.paperUI.shwoPaper(TextUtil.convert(path));
        controller.noteController.loadNotes(controller.lessonIndex,
                controller.playInfo.getVideoId());
    }

    @Override
    public void onLoadFailure(String path) {
    }
}

/*
 * Passes note data from the paper layer to the note controller, casting the untyped payload to a
 * raw List.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import java.util.List;

import com.obdera.frame.player.paper.NoteDataCallback;

class PaperDataListener implements NoteDataCallback {
    final SinglePlayerController controller;

    PaperDataListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onData(Object note) {
        // A payload that is not a List throws ClassCastException here; null passes the cast
        // unchanged.
        controller.noteController.setNotes((List) note);
    }
}

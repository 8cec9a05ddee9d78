/*
 * Forwards the framework's gesture callbacks unchanged to SinglePlayerController and holds no
 * state of its own.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import com.obdera.frame.player.media.GestureListener;

/**
 * Passes gesture start, move delta and end to the controller. Move deltas drive seeking.
 */
class PlayerGestureListener implements GestureListener {
    final SinglePlayerController controller;

    PlayerGestureListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onGestureStart() {
        controller.onGestureStart();
    }

    @Override
    public void onGestureMove(float delta) {
        // The delta is passed through as is; seekByGesture treats it as a fraction of the video
        // duration.
        controller.seekByGesture(delta);
    }

    @Override
    public void onGestureEnd() {
        controller.onGestureEnd();
    }
}

/*
 * Handles the two buttons of the player's exit prompt, telling them apart by view id. Exit opens
 * the course screen and ends playback. Cancel either opens the course screen or resumes playback.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;

class ExitButtonClickListener implements View.OnClickListener {
    final SinglePlayerController controller;

    ExitButtonClickListener(SinglePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, even from a view whose id matches neither case, which then does
        // nothing more.
        controller.cancelAutoHide();

        switch (v.getId()) {
            case R.id.bt_exit:
                controller.startActivity(new Intent(controller, CourseActivity.class));
                controller.finishPlayback();
                break;
            case R.id.bt_cancel:
                // Cancel goes back to the course screen when the player was opened from a course,
                // and otherwise resumes playback; finishPlayback is not called on this path.
                if (controller.player.isFromCourse()) {
                    controller.startActivity(new Intent(controller, CourseActivity.class));
                } else {
                    controller.startPlayback();
                }
                break;
        }
    }
}

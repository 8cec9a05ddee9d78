/*
 * When the play controller reports a playback change, starts the player and sets the activity's
 * playing, controls-visible and full-screen flags while clearing paused. It then shows the current
 * courseware title in both title views and refreshes the play info.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.player.ui.PlayController;

class PlayStartListener implements PlayController.PlaybackCallback {

    final CourseClassNewActivity activity;
    
    PlayStartListener(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPlaybackChanged() {
        activity.player.startPlay();
        activity.playing = true;
        activity.paused = false;
        activity.controlsVisible = true;
        activity.fullScreen = true;
        activity.titleText.setText(activity.player.getCurrentCware().getTitle());
        activity.subtitleText.setText(activity.player.getCurrentCware().getTitle());
        activity.refreshPlayInfo();
    }

}

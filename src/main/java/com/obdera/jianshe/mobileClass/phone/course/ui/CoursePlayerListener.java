/*
 * When the player reports ready, saves a record for the current video id with AppConstants.current
 * through the activity's dataHelper. Nothing is saved while the activity has no player.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.app.config.AppConstants;
import com.obdera.jianshe.mobileClass.phone.player.listener.PlayerEventListener;

class CoursePlayerListener implements PlayerEventListener {
    final CourseClassNewActivity activity;
    
    CoursePlayerListener(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPlayerReady() {
        if (activity.player != null) {
            activity.dataHelper.saveRecord(activity.player.getVideoId(), AppConstants.current);
        }
    }
}

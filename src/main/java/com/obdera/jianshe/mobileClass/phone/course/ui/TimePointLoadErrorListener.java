/*
 * When the player reports that lecture-note time points failed to load, shows a toast saying so,
 * using the application context of the activity's courseActivity.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.player.listener.TimePointListener;
import com.obdera.lib.widget.MyToast;

/**
 * 时间点加载失败回调
 */
class TimePointLoadErrorListener implements TimePointListener {
    final CourseClassNewActivity activity;
    
    TimePointLoadErrorListener(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimePointLoadFailed() {
        MyToast.showText(activity.courseActivity.getApplicationContext(), "加载讲义时间点失败");
    }
}

/*
 * Handles message 0 by building the chapter list for the activity's courseware, refreshing the
 * activity's views and hiding the loading view. All other message codes are ignored.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseClassHandler extends Handler {
    final CourseClassNewActivity activity;
    
    CourseClassHandler(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.chapterListView = new ChapterListView(activity.courseActivity, activity.cwareId);
                // This runs after chapterListView is assigned, so refreshViews sees the new
                // instance.
                activity.refreshViews();
                activity.loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
}

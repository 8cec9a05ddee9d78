/*
 * On each toggle, flips paperContainer's visibility and moves activity.paperUI into the other
 * host. It goes to portraitContainer when paperContainer becomes hidden and to landscapeContainer
 * when it becomes shown. The activity's field is moved, not the paperUI argument.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.player.ui.PaperUINew;

/**
 * PaperUINew 切换事件监听
 */
class NoteToggleListener implements PaperUINew.PaperToggleListener {
    final CourseClassNewActivity activity;
    
    NoteToggleListener(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onToggle(View paperUI) {
        // 根据 paperContainer 是否显示，把 paperUI 移到另一个容器中
        if (activity.paperContainer.getVisibility() == View.VISIBLE) {
            activity.paperContainer.setVisibility(View.GONE);
            // Both hosts are emptied first because a View can have only one parent. addView would
            // throw IllegalStateException if paperUI were still attached to the other container.
            activity.portraitContainer.removeAllViews();
            activity.landscapeContainer.removeAllViews();
            activity.portraitContainer.addView(activity.paperUI);
        } else {
            activity.paperContainer.setVisibility(View.VISIBLE);
            activity.portraitContainer.removeAllViews();
            activity.landscapeContainer.removeAllViews();
            activity.landscapeContainer.addView(activity.paperUI);
        }
    }
    
}

/*
 * Widens target's touch area to the right and installs it on delegateView as a TouchDelegate. It
 * must run after layout, because getHitRect and getRight read laid-out bounds.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable {
    final CourseClassNewActivity activity;
    private final View target, delegateView;

    TouchAreaExpander(CourseClassNewActivity activity, final View target, final View delegateView) {
        this.activity = activity;
        this.target = target;
        this.delegateView = delegateView;
    }

    public void run() {
        Rect delegateArea = new Rect();
        target.getHitRect(delegateArea);
        // The extension is 1.5 times target's right coordinate, not its width, and the compound
        // assignment truncates the double. For example, a hit rect right of 50 becomes 50 + 75 =
        // 125.
        delegateArea.right += (target.getRight() * 1.5);
        // getHitRect returns parent coordinates, so the area only lines up when delegateView is
        // target's parent.
        delegateView.setTouchDelegate(new TouchDelegate(delegateArea, target));
    }
    
}

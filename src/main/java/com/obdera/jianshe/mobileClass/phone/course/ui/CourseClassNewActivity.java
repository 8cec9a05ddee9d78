package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.app.Activity;

/**
 * 课程播放页（由播放器的议题完成）
 */
public class CourseClassNewActivity extends Activity {
}

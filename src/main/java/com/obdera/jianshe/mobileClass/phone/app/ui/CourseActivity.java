package com.obdera.jianshe.mobileClass.phone.app.ui;

import android.app.Activity;

/**
 * 我的课程（启动页）
 */
public class CourseActivity extends Activity {
}

package com.obdera.jianshe.mobileClass.phone.app.ui;

import android.app.Activity;

/**
 * 设置下载目录
 */
public class PathActivity extends Activity {
}

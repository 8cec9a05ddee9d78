/*
 * Loading overlay built in code: a spinner above a text label, hidden until showLoading is called.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的遮罩：转圈与“正在加载...”
 */
public class LoadingLayout extends LinearLayout {

	/**
	 * The two-argument constructor lets it be declared in XML layouts.
	 */
	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		addView(text);
		// Starts GONE so it takes no space until needed.
		setVisibility(GONE);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}
}

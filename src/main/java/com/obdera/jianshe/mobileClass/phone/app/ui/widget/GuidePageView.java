/*
 * One guide page: an image page by default, or the last page once prepareLastPage hides the image
 * and showButtons reveals the login and register buttons.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdera.jianshe.mobileClass.phone.R;

/**
 * 引导页的一页：前几页是一张图，最后一页显示登录、注册按钮
 */
public class GuidePageView extends FrameLayout {
	private ImageView image;
	private View buttons;

	public GuidePageView(Context context) {
		super(context);
		View.inflate(context, R.layout.guide_page, this);
		image = (ImageView) findViewById(R.id.guide_image);
		buttons = findViewById(R.id.guide_buttons);
	}

	public void setImage(int resId) {
		image.setImageResource(resId);
	}

	/** 最后一页不显示图片，只有底色 */
	public void prepareLastPage() {
		setBackgroundResource(R.color.guide_last_bg);
		// Clearing the drawable drops the image as well as hiding its view.
		image.setImageDrawable(null);
		image.setVisibility(View.GONE);
	}

	public void showButtons() {
		buttons.setVisibility(View.VISIBLE);
	}

	/**
	 * Both listener setters look up their button on each call instead of holding it.
	 */
	public void setOnLoginListener(View.OnClickListener listener) {
		findViewById(R.id.guide_login).setOnClickListener(listener);
	}

	public void setOnRegisterListener(View.OnClickListener listener) {
		findViewById(R.id.guide_register).setOnClickListener(listener);
	}
}

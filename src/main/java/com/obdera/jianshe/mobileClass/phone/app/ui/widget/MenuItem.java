/*
 * A side-menu row inflated from menu_item: icon and text on the left, plus a listen button whose
 * visibility and click handler callers set.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;

/**
 * 侧边菜单的一行：左边图标、文字，右边（默认隐藏）的按钮
 */
public class MenuItem extends LinearLayout {
	private ImageView leftImage;
	private TextView contentText;
	private Button listenButton;

	public MenuItem(Context context) {
		super(context);
		// inflate attaches the layout's children to this row.
		inflate(context, R.layout.menu_item, this);
		leftImage = (ImageView) findViewById(R.id.menu_item_icon);
		contentText = (TextView) findViewById(R.id.menu_item_text);
		listenButton = (Button) findViewById(R.id.menu_item_listen);
	}

	public void setContentText(String text) {
		contentText.setText(text);
	}

	/**
	 * Sets the icon as the ImageView's background, not its image source.
	 */
	public void setLeftImageBackground(int resId) {
		leftImage.setBackgroundResource(resId);
	}

	public void setOnListenButtonClickListener(View.OnClickListener listener) {
		listenButton.setOnClickListener(listener);
	}

	public void setListenButtonVisible(boolean visible) {
		// Hiding uses GONE, so the button takes no space in the row.
		listenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

/*
 * A subject group row in the subject list, inflated from course_group_item; setGroupText sets the
 * subject name shown.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;

/**
 * 科目列表的一组（科目名称）
 */
public class CourseGroupItem extends LinearLayout {
	private TextView groupText;

	public CourseGroupItem(Context context) {
		super(context);
		// Inflating with this as root attaches the layout's views directly to this item.
		View.inflate(context, R.layout.course_group_item, this);
		groupText = (TextView) findViewById(R.id.course_group_text);
	}

	public void setGroupText(String text) {
		groupText.setText(text);
	}
}

/*
 * A lesson row under a subject in the expandable list, inflated from course_subject_child_item;
 * setChildText sets its label.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;

/**
 * 科目下的一门课程
 */
public class SubjectChildItem extends LinearLayout {
	private TextView childText;

	public SubjectChildItem(Context context) {
		super(context);
		// Inflated with this as root, so the row owns the views.
		View.inflate(context, R.layout.course_subject_child_item, this);
		childText = (TextView) findViewById(R.id.subject_child_text);
	}

	public void setChildText(String text) {
		childText.setText(text);
	}
}

/*
 * Builds and fills one courseware row; it holds the row's views but is not a View itself.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;

/**
 * 课件列表的一行：标题与说明，奇偶行底色不同
 */
public class CwareItemView {
	private View view;
	private TextView titleView;
	private TextView descriptionView;

	/**
	 * Must be called before any setter, since they all use the views found here; each call
	 * replaces the held row.
	 */
	public View createView(Context context) {
		view = View.inflate(context, R.layout.course_cware_item, null);
		titleView = (TextView) view.findViewById(R.id.cware_item_title);
		descriptionView = (TextView) view.findViewById(R.id.cware_item_description);
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setDescription(String description) {
		descriptionView.setText(description);
		// Visibility is restored here so a row hidden earlier shows its description again.
		descriptionView.setVisibility(View.VISIBLE);
	}

	public void hideDescription() {
		descriptionView.setVisibility(View.GONE);
	}

	public void setEvenRow(boolean even) {
		view.setBackgroundResource(even ? R.color.course_row_even : R.color.course_row_odd);
	}
}

/*
 * Feeds a plain list view one row per lesson, showing the lesson name and its price formatted to
 * two decimal places. Rows are reused through a holder kept in each view's tag. The view lookups
 * therefore happen only when a row is first inflated.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 选择课程列表适配器
 */
public class CourseAdapter extends BaseAdapter {
	Context context;
	ArrayList<Lesson> courses;

	public CourseAdapter(Context context, ArrayList<Lesson> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		// A null lesson list shows as an empty list rather than failing.
		return (courses == null) ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		if (courses == null) {
			convertView = null;
		} else {
			if (convertView == null) {
				holder = new CourseHolder();
				convertView = View.inflate(context,
						R.layout.purchase_middle_order_layout_lv_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.purchase_middle_order_layout_lv_item_coursename);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.purchase_middle_order_layout_lv_item_courseprice);
				convertView.setTag(holder);
			} else {
				// A recycled view already carries the holder attached when it was first inflated.
				holder = (CourseHolder) convertView.getTag();
			}
			holder.nameText.setText(courses.get(position).getName());
			DecimalFormat df = new DecimalFormat("0.00");
			// The price is a string parsed to a double before formatting. For example "12.5" shows
			// as "12.50" and "3" as "3.00"; a non-numeric price throws NumberFormatException.
			holder.priceText.setText(df.format(Double.parseDouble(courses.get(position).getPrice())));
		}
		return convertView;
	}

	private class CourseHolder {
		TextView nameText;
		TextView priceText;
	}

}

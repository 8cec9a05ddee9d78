/*
 * Sizes a ListView to the full height of its rows, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtils {

	/**
	 * 按全部行的高度设置 ListView 的高度（放在 ScrollView 中时整表展开）
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, width);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three 40 px rows with a 2 px divider give
		// 124. The list must already have layout params.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}

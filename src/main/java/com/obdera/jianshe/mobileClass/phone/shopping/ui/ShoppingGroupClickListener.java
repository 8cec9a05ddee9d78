/*
 * Consumes every group click on an expandable list by returning true, so tapping a group header
 * neither expands nor collapses it.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.view.View;
import android.widget.ExpandableListView;

class ShoppingGroupClickListener implements
		ExpandableListView.OnGroupClickListener {
	final ShoppingActivity activity;

	ShoppingGroupClickListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}

/*
 * Forwards a click on a child row's state view to the adapter's child click listener. It passes
 * the group and child positions captured when the row was last bound.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.list;

import android.view.View;

class ChildClickHandler implements View.OnClickListener {
	final PurchaseExpandableAdapter adapter;
	private final int groupPosition;
	private final int childPosition;

	ChildClickHandler(PurchaseExpandableAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		adapter.childClickListener.onChildClick(groupPosition, childPosition, v);
	}
}

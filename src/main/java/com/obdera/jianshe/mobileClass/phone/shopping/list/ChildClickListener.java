/*
 * Receives the group position, child position and view of a clicked child row.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.list;

import android.view.View;

public interface ChildClickListener {
	public abstract  void onChildClick(int groupPosition, int childPosition, View childView);
}

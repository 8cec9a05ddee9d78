/*
 * Lets the host set up a child row's state view each time the row is bound.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.list;

import android.view.View;

public interface ChildViewListener {
	public void onChildView(View childView, int groupPosition, int childPosition);
}

/* Stand-in for the maker's frame library (not served): base of stores on the shared database. */
package com.obdera.frame.store;

import android.content.Context;

import com.obdera.frame.db.BaseDbService;

public class BaseStore extends BaseDbService {
	public BaseStore(Context context) {
		super(context);
	}
}

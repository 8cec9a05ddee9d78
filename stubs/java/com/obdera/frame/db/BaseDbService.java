/* Stand-in for the maker's frame library (not served): base of services on the shared database. */
package com.obdera.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDbService {
	protected Context context;
	protected SQLiteDatabase db;

	public BaseDbService(Context context) {
		this.context = context;
		this.db = DatabaseManager.getInstance().getDatabase();
	}
}

/* Stand-in for the maker's frame library (not served): runs a subclass's schema upgrade in a transaction. */
package com.obdera.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.log.Logger;

public abstract class BaseDbUpgrader {
	protected Context context;
	protected SQLiteDatabase db;

	public BaseDbUpgrader(Context context) {
		this.context = context;
		this.db = DatabaseManager.getInstance().getDatabase();
	}

	protected abstract void upgrade() throws Exception;

	/** Runs {@link #upgrade()}; a failure rolls every change back. */
	public boolean runUpgrade() {
		db.beginTransaction();
		try {
			upgrade();
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Logger.error("BaseDbUpgrader", e.toString());
			return false;
		} finally {
			db.endTransaction();
		}
	}
}

/*
 * Stand-in for the maker's frame library (not served): holds the one SQLiteDatabase that the
 * whole app shares, created from a SQL schema file in the assets on first open.
 */
package com.obdera.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.lib.io.StreamUtil;

public class DatabaseManager {
	private static DatabaseManager instance;
	private SQLiteDatabase database;

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/** Opens (or creates) the database file; a new file gets every statement of the schema asset. */
	public synchronized SQLiteDatabase open(Context context, String name, String schemaAsset) {
		if (database != null && database.isOpen() && database.getPath().equals(context.getDatabasePath(name).getPath())) {
			return database;
		}
		context.getDatabasePath(name).getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
		if (database.getVersion() == 0 && schemaAsset != null) {
			try {
				String sql = StreamUtil.readString(context.getAssets().open(schemaAsset));
				database.beginTransaction();
				for (String statement : sql.split(";")) {
					if (statement.trim().length() > 0) {
						database.execSQL(statement);
					}
				}
				database.setVersion(1);
				database.setTransactionSuccessful();
			} catch (java.io.IOException e) {
				throw new IllegalStateException("schema " + schemaAsset, e);
			} finally {
				database.endTransaction();
			}
		}
		return database;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}

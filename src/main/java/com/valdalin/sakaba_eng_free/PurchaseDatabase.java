package com.valdalin.sakaba_eng_free;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database of owned items that older versions of the app left: one row an owned
 * product, its id in the column _id.
 */
class PurchaseDatabase {
	static final String DATABASE_NAME = "purchase.db";
	static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";

	private final SQLiteOpenHelper mDatabaseHelper;

	PurchaseDatabase(Context context) {
		mDatabaseHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + " (_id TEXT PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Every owned item; the first column, _id, is the product id. */
	Cursor queryAllPurchasedItems() {
		return mDatabaseHelper.getReadableDatabase().query(PURCHASED_ITEMS_TABLE_NAME, new String[] { "_id" }, null, null, null, null, null);
	}

	void close() {
		mDatabaseHelper.close();
	}
}

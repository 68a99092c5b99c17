/*
 * Keeps (packageName, appName) pairs in a SQLite table with no key, reached through static helpers
 * that take a helper object; callers create one, make a call and close it. A duplicate insert
 * gives a duplicate row, and a delete removes every row that matches both names.
 */
package org.calnovia.score.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.calnovia.score.sdk.widget.SoftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps not yet reported to the score service: a row goes in when a package is added and
 * comes out once the soft list that held it is uploaded.
 */
public class SoftListDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "softlist";

	public static SQLiteDatabase database;

	public SoftListDatabase(Context context) {
		super(context, "escore_softlist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither column is unique or required, so rows with null names or repeated pairs are all
		// kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (packageName TEXT, appName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and loses pending rows; while the version passed to the
		// constructor stays 1, this never runs.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public static void addSoftListItem(SoftListDatabase db, String packageName, String appName) {
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		values.put("appName", appName);
		db.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Reads every row with no filter or order; an empty table gives an empty list, never null.
	 */
	public static List<SoftItem> getSoftListItems(SoftListDatabase db) {
		List<SoftItem> items = new ArrayList<SoftItem>();
		Cursor c = db.getReadableDatabase().query(TABLE, new String[] { "packageName", "appName" }, null, null,
				null, null, null);
		while (c.moveToNext()) {
			SoftItem item = new SoftItem();
			item.packageName = c.getString(0);
			item.appName = c.getString(1);
			items.add(item);
		}
		c.close();
		return items;
	}

	/**
	 * Both columns must match, so a row stored under the package name because its label could not
	 * be read needs that same value to be removed.
	 */
	public static void deleteSoftListItem(SoftListDatabase db, String packageName, String appName) {
		db.getWritableDatabase().delete(TABLE, "packageName = ? AND appName = ?",
				new String[] { packageName, appName });
	}
}

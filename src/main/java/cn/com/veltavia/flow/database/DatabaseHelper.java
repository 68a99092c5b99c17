/*
 * Defines the app's SQLite database, file jfq.db at schema version 3, made of five tables with one
 * shared layout: an auto-increment ID, TIME text and SSTMSG text. sst_local holds local records,
 * and sst_more2 holds the single cached record that DatabaseManager reads and updates as row 1.
 * onCreate builds all five tables and seeds that row with the text "null". onUpgrade rebuilds only
 * the sst_more tables and seeds the row with an encoded value, leaving sst_local and its rows in
 * place.
 */
package cn.com.veltavia.flow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.veltavia.flow.manager.DisplayHelper;

import java.util.Date;

/**
 * 数据库的帮助类，规定了最新的数据库表
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * 构造方法。
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade on an existing
		// database the next time it is opened.
		super(context, "jfq.db", null, 3);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sst_local (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more1 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more2 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more3 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more4 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		
		long value = new Date().getTime();
		ContentValues contentValues = new ContentValues();
		contentValues.put("TIME", Long.toString(value));
		// This stores the four-letter text "null", not an SQL NULL.
		contentValues.put("SSTMSG", "null");
		// The table is brand new, so this row gets ID 1, the row DatabaseManager reads and
		// updates; the other sst_more tables stay empty.
		db.insert("sst_more2", null, contentValues);
		Log.i("JFQ_JS_", "create db and drop table");
	}

	/**
	 * 数据库更新：删除并重建缓存表，然后写入新的缓存记录。
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("JFQ_JS_", "oldVersion is "+oldVersion+",newVersion is "+newVersion);
		
		// sst_local is not dropped, so local records survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS sst_more1");
		db.execSQL("DROP TABLE IF EXISTS sst_more2");
		db.execSQL("DROP TABLE IF EXISTS sst_more3");
		db.execSQL("DROP TABLE IF EXISTS sst_more4");
		
		db.execSQL("CREATE TABLE sst_more1 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more2 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more3 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		db.execSQL("CREATE TABLE sst_more4 (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT,SSTMSG TEXT)");
		
		long value = new Date().getTime();
		// The encoded text is built from the package name followed by the current epoch millis,
		// the same number stored in TIME.
		String sstMessage = DisplayHelper.encode("cn.com.veltavia.flow"+value);
		ContentValues contentValues = new ContentValues();
		contentValues.put("TIME", Long.toString(value));
		contentValues.put("SSTMSG", sstMessage);
		// The table has just been recreated, so this insert again produces the ID 1 row that
		// DatabaseManager expects.
		db.insert("sst_more2", null, contentValues);
		Log.i("JFQ_JS_", "update db and drop table");
	}

}

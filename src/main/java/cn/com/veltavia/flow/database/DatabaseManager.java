/*
 * Wraps the app's writable database in a process-wide singleton. init must run first: it stores
 * the context and opens the database through DatabaseHelper. Until then, every method except
 * deleteLocalRecords does nothing and returns a default: -1, an array of nulls, 0 or an empty
 * holder. Row 1 of sst_more2 is one cached record that is read and overwritten in place. sst_local
 * works as a queue: records are appended, read ten at a time in ID order, and deleted up to the
 * last ID read.
 */
package cn.com.veltavia.flow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.veltavia.flow.device.ResultHolder;
import cn.com.veltavia.flow.util.DateFormatter;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseManager {
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	private Context context;

	private static DatabaseManager instance = new DatabaseManager();
	private DatabaseManager() {}
	public static DatabaseManager getInstance() {
		return instance;
	}

	public final long updateCachedRecord(String content, String timestamp) {
		// Returns the number of rows updated: 1 when the cached row exists, 0 when it is missing,
		// and -1 when the database is not open.
		long num = -1;
		if (context == null || database == null || (!database.isOpen())) {
			return num;
		}
		ContentValues values = new ContentValues();
		values.put("TIME", timestamp);
		values.put("SSTMSG", content);
		num = database.update("sst_more2", values, "id=?", new String[]{"1"});
		return num;
	}
	
	public final String[] getCachedRecord() {
		// Slot 0 receives TIME and slot 1 receives SSTMSG; both stay null if the database is not
		// open or the row is absent.
		String[] result = new String[2];
		
		if (context == null || database == null || (!database.isOpen())) {
			return result;
		}
		Cursor cursor = database.rawQuery("select * from sst_more2 where id = 1", null);
		while (cursor.moveToNext()) {
			result[0] = cursor.getString(cursor.getColumnIndex("TIME"));
			result[1] = cursor.getString(cursor.getColumnIndex("SSTMSG"));
		}
		
		return result;
	}
	
	
	public final void deleteLocalRecords(final int tailID) {
		// Deletes every row with an ID up to tailID, so passing the code from loadLocalRecords
		// removes exactly the batch just read. Unlike the other methods it does not check the
		// database first, so init must already have opened it.
		database.delete("sst_local", "id <= ?", new String[]{String.valueOf(tailID)});
	}
	
	public final void init(Context c) {
		this.context = c;
		try {
			if (helper == null) {
				helper = new DatabaseHelper(c);
			}
			// Opens the database only when there is none or it has been closed, so repeated init
			// calls reuse the open connection.
			if (database == null || (!database.isOpen())) {
				database = helper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void insertLocalRecord(String sstMessage) {
		if (context == null || database == null || (!database.isOpen())) {
			return;
		}
		ContentValues values = new ContentValues();
		// TIME is the insert moment in epoch millis.
		values.put("TIME", Long.toString(new Date().getTime()));
		values.put("SSTMSG", sstMessage);
		database.insert("sst_local", null, values);
	}

	public final int getLocalRecordCount() {
		if (context == null || database == null || (!database.isOpen())) {
			return 0;
		}
		int value = 0;
		Cursor cursor = database.rawQuery("select count(id) from sst_local", null);
		while (cursor.moveToNext()) {
			value = cursor.getInt(0);//count(id)
		}
		cursor.close();
		return value;
	}
	
	public final ResultHolder loadLocalRecords(final int tailID) throws JSONException {
		ResultHolder holder = new ResultHolder();
		JSONArray array = new JSONArray();
		if (context == null || database == null || (!database.isOpen())) {
			return holder;
		}
		// Reads at most the ten oldest rows, so a larger backlog needs repeated rounds of loading
		// and deleting.
		Cursor cursor = database.rawQuery("select * from sst_local order by id asc limit " + 10, null);
		while (cursor.moveToNext()) {
			String value = cursor.getString(cursor.getColumnIndex("SSTMSG"));
			// Any {sn} placeholder in a stored message is replaced at load time with the current
			// time as formatted by DateFormatter. The result must parse as a JSON object, or
			// JSONException leaves the method.
			value = value.replace("{sn}", DateFormatter.format(new Date()));
			array.put(new JSONObject(value));
		}
		// The holder code is the ID of the last row read. For example, rows 4..13 give 13; no rows give 0.
		holder.setItems(array);
		if (cursor.moveToLast()) {
			holder.setCode(cursor.getInt(cursor.getColumnIndex("ID")));//id
		}
		return holder;
	}
	
}

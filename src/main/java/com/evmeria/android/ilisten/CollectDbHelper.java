/*
 * Stores collected items as rows of the t_collect table in a local SQLite database and returns
 * them as BaseBean maps keyed by column name. saveCollect replaces any row with the same id and
 * stamps insert_ts. getAllCollects returns rows with the newest insert first, while
 * getCollectCount, isCollected and removeCollect count, test or delete rows in the same table.
 * Every method opens its own connection into the shared database field, so no call depends on a
 * connection left by an earlier one.
 */
package com.evmeria.android.ilisten;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CollectDbHelper extends SQLiteOpenHelper {
	/**
	 * Reassigned by every public method, so it holds only the connection of the latest call.
	 */
	private SQLiteDatabase database;

	public CollectDbHelper(Context context) {
		// Version 2 makes the framework call onUpgrade on a database created at version 1, while a
		// fresh install gets the whole table from onCreate.
		super(context, "istory_collect.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only id and name are NOT NULL and there is no primary key, so keeping one row per id is
		// left to saveCollect deleting before it inserts.
		db.execSQL("CREATE TABLE "
				+ " t_collect ([id] VARCHAR(20) NOT NULL,"
				+ "[name] VARCHAR(100) NOT NULL," + "[create_ts] VARCHAR(30), "
				+ "[age] VARCHAR(16), " + "[age_label] VARCHAR(30),"
				+ "[tags] VARCHAR(100), " + "[price] INT(4) DEFAULT (0),"
				+ "[price_label] VARCHAR(30)," + "[icon_url] VARCHAR(100),"
				+ "[rated] FLOAT(4, 2), " + "[rated_times] INT(4),"
				+ "[description] TEXT, " + "[is_yuanchuang] INT(4) DEFAULT (0), "
				+ "[status] INT(4), " + "[commenttimes] INT(4)," + "[usetimes] INT(4),"
				+ "[favtimes] INT(4)," + "[diggup_times] INT(4)," + "[diggdown_times] INT(4),"
				+ "[author_id] INT(4) DEFAULT(0)," + "[author_name] VARCHAR(20),"
				+ "[taxonomys] VARCHAR(32)," + "[update_ts] VARCHAR(30)," + "[insert_ts] VARCHAR(30)," + "[type] VARCHAR(8)," + "[audio_id] VARCHAR(8));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the target version is 2 and adds the column that onCreate already
		// includes for new databases.
		if(newVersion == 2){
			db.execSQL("ALTER TABLE t_collect ADD [audio_id] VARCHAR(8);");
		}
	}

	public void saveCollect(BaseBean book) {
		// The rating arrives as a string. A missing or non-numeric value throws here, before the
		// database is opened, so the exception reaches the caller and the saved row stays.
		Float rated = Float.valueOf(book.getStr("rated"));
		database = this.getWritableDatabase();

		// save the only one
		try {
			Cursor cursor = database.query("t_collect", null, "[id]=?",
					new String[] { book.getStr("id") }, null, null, null);

			// Existing rows with this id are deleted in their own committed transaction, so they
			// are gone even if the later insert writes nothing.
			if (cursor.getCount() != 0) {
				database.beginTransaction();
				database.delete("t_collect", "[id]=?",
						new String[] { book.getStr("id") });
				database.setTransactionSuccessful();
				database.endTransaction();
			}
			
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			// A failed lookup or delete is only logged, and the insert below still runs.
			e.printStackTrace();
		}

		database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("id", book.getStr("id"));
		values.put("name", book.getStr("name"));
		values.put("create_ts", book.getStr("create_ts"));
		values.put("age", book.getStr("age"));
		values.put("age_label", book.getStr("age_label"));
		values.put("tags", book.getStr("tags"));
		values.put("price", book.getInt("price"));

		values.put("price_label", book.getStr("price_label"));
		values.put("icon_url", book.getStr("icon_url"));
		// The Float parsed at the top goes into the REAL-affinity rated column, which
		// getAllCollects reads back with getFloat.
		values.put("rated", rated);
		values.put("rated_times", book.getInt("rated_times"));
		values.put("description", book.getStr("description"));
		
		values.put("is_yuanchuang", book.getInt("is_yuanchuang"));
		values.put("status", book.getInt("status"));
		values.put("commenttimes", book.getInt("commenttimes"));
		values.put("usetimes", book.getInt("usetimes"));
		values.put("favtimes", book.getInt("favtimes"));
		
		values.put("diggup_times", book.getInt("diggup_times"));
		values.put("diggdown_times", book.getInt("diggdown_times"));
		values.put("author_id", book.getInt("author_id"));
		values.put("author_name", book.getStr("author_name"));
		values.put("taxonomys", book.getStr("taxonomys"));
		
		values.put("update_ts", book.getStr("update_ts"));
		// Local time in a zero-padded, year-first pattern, so comparing these strings as text
		// gives the same order as comparing the times, which the [insert_ts] DESC sort relies on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		values.put("insert_ts", dateFormat.format(date));
		values.put("type", "0");
		values.put("audio_id", book.getStr("audio_id"));
		database.insert("t_collect", null, values);
		database.setTransactionSuccessful();
		database.endTransaction();
		// Closing here means the next call opens a new connection.
		database.close();
	}

	public int getCollectCount() {
		Cursor cursor = null;
		int count = 0;
		database = getReadableDatabase();
		try {
			// The count comes from loading every row of the table; a query error is logged and 0
			// is returned.
			cursor = database.query("t_collect", null, null, null, null, null,
					null);
			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return count;
	}

	public ArrayList<BaseBean> getAllCollects() {
		ArrayList<BaseBean> collectList = new ArrayList<BaseBean>();
		database = getReadableDatabase();

		Cursor cursor = null;
		try {
			// The cursor indices read below follow this order. age, price, diggdown_times,
			// author_id, author_name, update_ts, insert_ts and type are not selected, so these
			// beans have no such keys.
			String queryArr[] = new String[] { "id", 
					 "name", 
					 "create_ts", 
					 "age_label", 
					 "tags", 
					 "price_label",
					 "icon_url", 
					 "rated", 
					 "rated_times", 
					 "description", 
					 "is_yuanchuang", 
					 "status",
					 "commenttimes", 
					 "usetimes", 
					 "favtimes", 
					 "diggup_times", 
					 "taxonomys",
					 "audio_id"
					 };

			cursor = database.query("t_collect", queryArr, null, null, null,
					null, "[insert_ts] DESC");
			// An empty table gives an empty list; an error part way through returns the beans
			// built so far.
			while (cursor.moveToNext()) {
				BaseBean book = new BaseBean();

				book.set("id", cursor.getString(0));
				book.set("name", cursor.getString(1));
				book.set("create_ts", cursor.getString(2));
				book.set("age_label", cursor.getString(3));
				book.set("tags", cursor.getString(4));
				
				book.set("price_label", cursor.getString(5));
				book.set("icon_url", cursor.getString(6));
				book.set("rated", cursor.getFloat(7));
				book.set("rated_times", cursor.getInt(8));
				book.set("description", cursor.getString(9));
				
				book.set("is_yuanchuang", cursor.getInt(10));
				book.set("status", cursor.getInt(11));
				book.set("commenttimes", cursor.getInt(12));
				book.set("usetimes", cursor.getInt(13));
				book.set("favtimes", cursor.getInt(14));
				
				book.set("diggup_times", cursor.getInt(15));
				book.set("taxonomys", cursor.getString(16));
				book.set("audio_id", cursor.getString(17));
				collectList.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			database.close();
		}

		return collectList;
	}

	public boolean isCollected(String id) {

		database = this.getReadableDatabase();

		// This query is outside any try, so a query error reaches the caller. The result is true
		// when at least one row has the id.
		Cursor collectCursor = database.query("t_collect", null, "id=?",
				new String[] { id }, null, null, null, null);
		if (collectCursor.getCount() > 0) {
			collectCursor.close();
			database.close();
			return true;
		}

		if (!collectCursor.isClosed())
			collectCursor.close();
		database.close();

		return false;
	}

	public boolean removeCollect(String id) {
		int num = 0;
		database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			// delete returns how many rows it removed. If it throws, num stays 0 and the unmarked
			// transaction rolls back, so false is returned.
			num = database.delete("t_collect", "[id]=?", new String[] { id });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}

		return num > 0;
	}

}

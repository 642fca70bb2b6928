/*
 * SQLite helper for the "guestfeedback" database, which holds one table of the same name. An
 * upgrade drops that table and recreates it empty, so stored feedback is lost. insertRow and
 * queryRows get the database on each call and pass their arguments to SQLiteDatabase.
 */
package com.evmeria.android.ilisten;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedbackDatabaseHelper extends SQLiteOpenHelper {

	public FeedbackDatabaseHelper(Context context, int version) {
		super(context, "guestfeedback", null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(" CREATE TABLE guestfeedback (  _id INTEGER PRIMARY KEY, inorout INTEGER,  replyid TEXT,  context TEXT,  create_ts TEXT  ) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS "+"guestfeedback");
		onCreate(db);
	}
	
	public long insertRow(String table, ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		return db.insert(table, null, values);
	}
	
	public Cursor queryRows(String table, String[] columns, String orderBy, String selection, String... selectionArgs)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The arguments are reordered here: selection and its arguments come before orderBy, and
		// groupBy and having are always null.
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}
}

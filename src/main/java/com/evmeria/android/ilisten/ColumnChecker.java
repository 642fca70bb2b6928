package com.evmeria.android.ilisten;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ColumnChecker {
	
	  /**
	   * LIMIT 0 fetches no rows, but the cursor still reports the table's column names.
	   */
	  public static boolean columnExists(Cursor c, SQLiteDatabase db, String tableName, String
	 columnName) {
	   // Query no rows, only the column names
	   return (db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null ).getColumnIndex( columnName ) != -1) ;
	 }
}

/*
 * Reports whether a table has a named column by reading the column names of an empty result.
 */
package com.evmeria.android.ilisten;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ColumnChecker {
	
	  public static boolean columnExists(Cursor c, SQLiteDatabase db, String tableName, String
	 columnName) {
	   // Query no rows, only the column names
	   Cursor cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
	   // getColumnIndex gives -1 for an absent name.
	   boolean exists = cursor.getColumnIndex( columnName ) != -1;
	   cursor.close();
	   return exists;
	 }
}

/*
 * Keeps a list of items in the pocket table of a separate SQLite database and converts rows to and
 * from BaseBean maps. savePocket replaces any row with the same id and stamps readTime.
 * getAllPockets lists rows with the latest save first, getPocket fetches one row by id, and
 * removePocket deletes by id. Some bean keys are stored under other column names, so writes and
 * reads must keep one mapping. Each data method opens its connection into the shared database
 * field and closes it before returning.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PocketDbHelper extends SQLiteOpenHelper {
	/**
	 * Set and then closed by every data method before it returns.
	 */
	private SQLiteDatabase database;

	public PocketDbHelper(Context context) {
		// Version 1 comes with an empty onUpgrade, so a schema change made only in onCreate would
		// not reach databases that already exist.
		super(context, "istory.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id has no primary key, so one row per id depends on savePocket. A bean with no name
		// fails the NOT NULL rule and the insert fails.
		db.execSQL("CREATE TABLE " + "[pocket]"
				+ " ([id] VARCHAR(20) NOT NULL,"
				+ "[name] VARCHAR(100) NOT NULL," + "[create_ts] VARCHAR(30), "
				+ "[age] VARCHAR(16), " + "[age_label] VARCHAR(30),"
				+ "[tags] VARCHAR(100), " + "[price] INT(4) DEFAULT (0),"
				+ "[price_label] VARCHAR(30)," + "[icon_url] VARCHAR(100),"
				+ "[rated] FLOAT(4, 2), " + "[description] TEXT, "
				+ "[is_yuanchuang] INT(4) DEFAULT (0), "
				+ "[readTime] VARCHAR(30) NOT NULL, [state] INT(4), [mark] INT(4)," +
				"[cats] INT(4)," +
				"[rated_times] INT(4));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces any row with the same id and stamps readTime with the current time. Some bean keys
	 * go to differently named columns: audio_id to description, status to state, taxonomys to
	 * cats. price is always "0". The read methods reverse the same mapping. Returns whether the
	 * row was written.
	 */
	public boolean savePocket(BaseBean book) {
		database = this.getWritableDatabase();
		boolean saved = false;
		// Started before the lookup, so the delete and the insert commit or roll back together.
		database.beginTransaction();
		// save the only one
		try {
			Cursor cursor = database.query("pocket", null, "[id]=?",
					new String[] { book.getStr("id")}, null, null, null);

			// The delete shares the insert's transaction below, so a failed insert keeps the old
			// row.
			if (cursor.getCount() != 0) {
				database.delete("pocket", "[id]=?",
						new String[] { book.getStr("id") });
			}

			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			// A failed lookup or delete is only logged, and the insert is still attempted in the
			// same transaction.
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Zero-padded and year-first, so the text sort on readTime in getAllPockets follows time
		// order.
		String date = dateFormat.format(c.getTime());
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append("pocket");
		// The 17 column names, the 17 placeholders and the args array below must line up position
		// by position.
		sql.append(" ([id],[name],[create_ts],[age],[age_label],[tags],[price],[price_label],[icon_url],[rated],[description],[is_yuanchuang],[readTime],[state],[mark],[cats],[rated_times]) values(");
		sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
		sql.append(");");
		// values are bound rather than concatenated into the statement
		Object[] args = new Object[] { book.getStr("id"),
				book.getStr("name"),
				book.getStr("create_ts"),
				book.getStr("age"),
				book.getStr("age_label"),
				book.getStr("tags"),
				"0",
				book.getStr("price_label"),
				book.getStr("icon_url"),
				book.getStr("rated"),
				book.getStr("audio_id"),
				book.getStr("is_yuanchuang"),
				date,
				book.getStr("status"),
				book.getInt("mark"),
				book.getStr("taxonomys"),
				book.getInt("rated_times") };

		// On an insert error the transaction ends without being committed, so nothing is written
		// or deleted, and false is returned.
		try {
			// Most values are bound as strings. SQLite column affinity turns numeric text such as
			// "4.5" into a number in the FLOAT and INT columns.
			database.execSQL(sql.toString(), args);
			database.setTransactionSuccessful();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
		return saved;
	}
	
	public ArrayList<BaseBean> getAllPockets() {
		ArrayList<BaseBean> pocketList = new ArrayList<BaseBean>();
		database = this.getReadableDatabase();

		Cursor cursor = null;
		try {
			// The cursor indices below follow this order, and getPocket uses an identical array,
			// so both must change together.
			String queryArr[] = new String[] { "[id]",//0 序号
					"[name]",//1 名字
					"[age]",//2 年龄
					"[tags]",//3 标签
					"[price]",//4 价格
					"[icon_url]",//5 图标的地址
					"[rated]",//6 评分
					"[description]",//7
					"[is_yuanchuang]",//8
					"[readTime]",//9
					"[state]",//10
					"[create_ts]",//11 创建时间
					"[price_label]",//12 价格标签
					"[age_label]",//13 年龄标签
					"[mark]",//14
					"[cats]",//15 分类
					"[rated_times]"//16 评分人数
					};
			
			// Rows come back with the latest readTime first.
			cursor = database.query("pocket", queryArr, null, null,
					null, null, "[readTime] DESC");
			while (cursor.moveToNext()) {
				BaseBean pocket = new BaseBean();
				pocket.set("id", cursor.getString(0));
				pocket.set("name", cursor.getString(1));
				pocket.set("age", cursor.getString(2));
				pocket.set("tags", cursor.getString(3));
				pocket.set("price", cursor.getInt(4));
				pocket.set("icon_url", cursor.getString(5));
				pocket.set("rated", cursor.getFloat(6));
				pocket.set("audio_id", cursor.getString(7));
				pocket.set("is_yuanchuang", cursor.getInt(8));
				pocket.set("readTime", cursor.getString(9));
				// state has INTEGER affinity, but it is read as text, so status comes back as a
				// string such as "1".
				pocket.set("status", cursor.getString(10));
				pocket.set("create_ts", cursor.getString(11));
				pocket.set("price_label", cursor.getString(12));
				pocket.set("age_label", cursor.getString(13));
				pocket.set("mark", cursor.getInt(14));
				pocket.set("taxonomys", cursor.getString(15));
				pocket.set("rated_times", cursor.getInt(16));
				
				pocketList.add(pocket);
			}
		} catch (Exception e) {
			// An error part way through keeps the rows read so far.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			database.close();
		}

		return pocketList;
	}
	
	public BaseBean getPocket(String id) {
		BaseBean pocket = null;
		database = this.getReadableDatabase();

		Cursor cursor = null;
		try {
			String queryArr[] = new String[] { "[id]",//0 序号
					"[name]",//1 名字
					"[age]",//2 年龄
					"[tags]",//3 标签
					"[price]",//4 价格
					"[icon_url]",//5 图标的地址
					"[rated]",//6 评分
					"[description]",//7
					"[is_yuanchuang]",//8
					"[readTime]",//9
					"[state]",//10
					"[create_ts]",//11 创建时间
					"[price_label]",//12 价格标签
					"[age_label]",//13 年龄标签
					"[mark]",//14
					"[cats]",//15 分类
					"[rated_times]"//16 评分人数
					};
			
			cursor = database.query("pocket", queryArr, "[id]=?",
					new String[] { id }, null, null, null);
			// Only the first match is read. savePocket deletes earlier rows with the id, so one is
			// expected, and null is returned when there is none.
			if (cursor.moveToNext()) {
				pocket = new BaseBean();
				pocket.set("id", cursor.getString(0));
				pocket.set("name", cursor.getString(1));
				pocket.set("age", cursor.getString(2));
				pocket.set("tags", cursor.getString(3));
				pocket.set("price", cursor.getInt(4));
				pocket.set("icon_url", cursor.getString(5));
				pocket.set("rated", cursor.getFloat(6));
				pocket.set("audio_id", cursor.getString(7));
				pocket.set("is_yuanchuang", cursor.getInt(8));
				pocket.set("readTime", cursor.getString(9));
				pocket.set("status", cursor.getString(10));
				pocket.set("create_ts", cursor.getString(11));
				pocket.set("price_label", cursor.getString(12));
				pocket.set("age_label", cursor.getString(13));
				pocket.set("mark", cursor.getInt(14));
				pocket.set("taxonomys", cursor.getString(15));
				pocket.set("rated_times", cursor.getInt(16));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Drops any partly filled bean, so the caller sees the same null as for an id that was
			// not found.
			pocket = null;
		} finally {
			if (cursor != null)
				cursor.close();
			database.close();
		}
		return pocket;
	}
	
	public boolean removePocket(String id) {
		int num = 0;
		database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			// If the delete throws, num stays 0 and the unmarked transaction rolls back. true
			// means at least one row was removed.
			num = database.delete("pocket", "[id]=?", new String[] { id });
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

/*
 * Keeps the app's local SQLite store. It creates the tables, patches older installs, and reads and
 * writes search history, push messages, word lists, seed rows and generic rows. Every public
 * method opens the database through the helper and keeps the handle in the shared database field.
 * It does its work and closes the handle before returning, so no handle stays open between calls.
 * Generic rows travel as BaseBean objects keyed by column name. Whole tables are often replaced by
 * deleting every row and inserting the new set inside one transaction.
 */
package com.evmeria.android.ilisten;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MetadataDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds the handle from the latest getReadableDatabase or getWritableDatabase call; each
	 * method overwrites and closes it, so it is never valid between calls.
	 */
	private SQLiteDatabase database;

	public MetadataDatabaseHelper(Context context) {
		// Version 4 of metadata.db; raising this number makes existing installs run onUpgrade,
		// while fresh installs run only onCreate.
		super(context, "metadata.db", null, 4);
	}

	/**
	 * Runs only when the file does not yet exist and builds every table; push_msg_x and search
	 * come from the same helpers onUpgrade uses, so both paths give identical schemas.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 本地首页
		db.execSQL("CREATE TABLE [home] ("
				+ "[aid] VARCHAR(10), " // 条目id
				+ "[title] VARCHAR(50), " // 标题
				+ "[image] VARCHAR(150), " + "[target] VARCHAR(20), " + "[params] VARCHAR(100)"
				+ ");");

		// 应用及故事下载metadata表
		db.execSQL("CREATE TABLE [product_info] ( "
				+ "[prd_code] VARCHAR(4)," + "[prd_api_caller] VARCHAR(4),"
				+ "[prd_name] VARCHAR(30), " // 标题
				+ "[prd_version] VARCHAR(10), "
				+ "[prd_size] varchar(10),"
				+ "[prd_price] decimal(6,2),"
				+ "[prd_requirement] VARCHAR(60), "
				+ "[prd_icon_url] VARCHAR(255), " + "[prd_tags] VARCHAR(60),"
				+ "[prd_description] TEXT," + "[prd_download_url] VARCHAR(255),"
				+ "[prd_info_url] VARCHAR(255)," + "[prd_type] VARCHAR(20),"
				+ "[prd_mode] VARCHAR(20)," + "[in_status] INT(4),"
				+ "[product_upgrade] VARCHAR(20)" + ");");

		// 分享内容表
		db.execSQL("CREATE TABLE [share_data] (" + "[share_word] TEXT, "
				+ "[target] VARCHAR(20)" + ");");

		// 焦点图
		db.execSQL("CREATE TABLE [splash] ("
				+ "[aid] VARCHAR(10), " // 条目id
				+ "[story_face] VARCHAR(100), " + "[story_inro] TEXT, " // 内容
				+ "[target] VARCHAR(20),  "
				+ "[params] VARCHAR(255)" + ") ;");

		//搜索词汇表
		db.execSQL("CREATE TABLE [word] ("
				+ "[word] TEXT, [flag] VARCHAR(20)" + ");");

		// 积分规则
		db.execSQL("CREATE TABLE [credit_info] (" + "[action] VARCHAR(20), "
				+ "[rulename] VARCHAR(50)," + "[credit] VARCHAR(30)" + ");");

		// 推送消息
		createPushMsgTable(db);

		// Filled by replaceSiftAgeRows.
		db.execSQL("CREATE TABLE [sift_age] (" + "[id] VARCHAR(4), "
				+ "[des] VARCHAR(50)," + "[code] VARCHAR(20)" + ");");
		//搜索记录
		createSearchTable(db);
	}

	private void createSearchTable(SQLiteDatabase db) {
		// SQLite assigns id; content is the key saveSearch looks rows up by, count its hit total,
		// and tag the marker loadSearchHistory filters on.
		db.execSQL("CREATE TABLE [search] ("
				+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[content] VARCHAR(50)," 
				+"[lastedTime] VARCHAR(20),"
				+ "[count] INTEGER," 
				+ "[tag] VARCHAR(2)"
				+ ");");
	}

	private void createPushMsgTable(SQLiteDatabase db) {
		// state holds "0" for unread and "1" for read, as written by insertPushMessages and
		// markPushRead.
		db.execSQL("CREATE TABLE [push_msg_x] ("
				+ "[msg_id] VARCHAR(20),"
				+ "[msg] VARCHAR(50)," + "[msg_title] VARCHAR(30),"
				+ "[target_url] VARCHAR(255),"
				+ "[msg_type] VARCHAR(20),"
				+ "[create_ts] VARCHAR(30)," + "[params] VARCHAR(255),"
				+ "[state] CHAR(1)" + ");");
	}

	/**
	 * Ignores oldVersion and newVersion and inspects the live schema instead, so any earlier
	 * version converges: missing tables are created and the params column is added when absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// sqlite_master lists each table by name, so a count of zero means the table does not
		// exist.
		Cursor push = db.rawQuery(
				"SELECT * FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { "push_msg_x" });
		if (push.getCount() == 0) {
			createPushMsgTable(db);
		}
		if(!push.isClosed())
			push.close();
		
		Cursor search = db.rawQuery(
				"SELECT * FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { "search" });
		if (search.getCount() == 0) {
			createSearchTable(db);
		}
		// The ALTER runs only when ColumnChecker.columnExists reports params missing; a push_msg_x
		// just created by createPushMsgTable already has that column.
		if (!ColumnChecker.columnExists(search, db, "push_msg_x", "params")) {
			String sql = "ALTER TABLE push_msg_x ADD [params] VARCHAR(255) COLLATE NOCASE;";
			db.execSQL(sql);
			LogUtils.w("MetadataDatabaseHelper", sql);
		}
		if(!search.isClosed())
			search.close();
	}

	/**
	 * Counts repeated searches: a row with the same content has its count raised by one, otherwise
	 * a new row starts at 1. The summary is stored as lastedTime and the position as tag, which
	 * loadSearchHistory later sorts and filters on.
	 */
	public void saveSearch(SearchRecord sr){
		this.database = getReadableDatabase();
		Cursor c = database.query("search", null, "content = ?", new String[]{sr.getContent()}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("content", sr.getContent());
		values.put("lastedTime", sr.getSummary());
		values.put("tag", sr.getPosition());
		
		// If several rows share this content, the count is read from the first one but the update
		// rewrites all of them.
		if(c.moveToNext()){
			int count = c.getInt(c.getColumnIndex("count"));
			values.put("count", count+1);
			database.update("search", values, "content = ?", new String[]{sr.getContent()});
		}else{
			values.put("count", 1);
			database.insert("search", null, values);
		}
		c.close();
		database.close();
		
	}
	
	/**
	 * Returns only rows tagged "0", or an empty list. lastedTime is text, so the descending sort
	 * is lexicographic: "9" ranks above "10".
	 */
	public ArrayList<SearchRecord> loadSearchHistory(){
		database = getReadableDatabase();
		ArrayList<SearchRecord> srList = new ArrayList<SearchRecord>();
		Cursor c = database.query("search", null, "tag=?", new String[]{"0"}, null, null, "lastedTime desc");
		while(c.moveToNext()){
			SearchRecord sr = new SearchRecord();
			sr.setIndex(c.getInt(c.getColumnIndex("id")));
			sr.setContent(c.getString(c.getColumnIndex("content")));
			sr.setSummary(c.getString(c.getColumnIndex("lastedTime")));
			sr.setCount(c.getInt(c.getColumnIndex("count")));
			srList.add(sr);
		}
		c.close();
		database.close();
		return srList;
	}
	
	/** 初始化数据（首页、分享词） */
	public void seedDefaultData() {
		// 检测首页数据是否存在
		this.database = getWritableDatabase();
		// Any row in home marks seeding as done, and the method then returns without touching
		// share_data either.
		Cursor c = database.query("home", null, null, null, null, null,
				null);
		if (c.getCount() > 0) { // 存在
			if (!c.isClosed())
				c.close();
			database.close();
			return;
		}
		c.close();
		// 首页
		database.beginTransaction();
		// Each INSERT … SELECT … UNION SELECT writes all its rows in one statement, and UNION
		// drops exact duplicate rows; both inserts share one transaction.
		String sql = "insert into [home] select '2','成语故事','image_2','local_list','cate_id|3507' union "
				+ "select '3','妈妈讲故事','image_3','local_list','cate_id|10205'";
		database.execSQL(sql);
		sql = "insert into [share_data] select '这个软件真不错，有很多故事，推荐给大家啦','app' union select "
				+ "'都是儿童故事，这些不用再东找西找了','app' union select '《$story_name》挺好的，孩子很喜欢，推荐给你', 'story' union "
				+ "select '我喜欢这个故事，推荐给你','story'";
		database.execSQL(sql);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	// 数据库操作扩展接口函数
	/** 存储一行数据（适用原表有且仅有一行） */
	public void replaceRow(String tablename, BaseBean data, String[] columns,
			String[] fields) {
		// Meant for single-row tables: it deletes every row and inserts one built from data.
		// columns[i] takes data.getStr(fields[i]), so the arrays pair by index and fields needs at
		// least as many entries as columns.
		database = getWritableDatabase();
		database.beginTransaction();
		try {
			database.delete(tablename, null, null);
			ContentValues values = new ContentValues();
			int len = columns.length;
			for (int i = 0; i < len; i++) {
				values.put(columns[i], data.getStr(fields[i]));
			}
			database.insert(tablename, null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so endTransaction rolls back and the
			// delete is undone along with the insert.
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
	}

	/** 替换表内容 */
	public void replaceTableRows(String tablename, List<BaseBean> list, String[] columns,
			String[] fields) {
		// Uses the same index pairing as replaceRow for every bean; an empty list leaves the table
		// empty.
		database = getWritableDatabase();
		database.beginTransaction();
		try {
			database.delete(tablename, null, null);
			ContentValues values;
			for (BaseBean bean : list) {
				values = new ContentValues();
				int len = columns.length;
				for (int i = 0; i < len; i++) {
					values.put(columns[i], bean.getStr(fields[i]));
				}
				database.insert(tablename, null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// A failure on any row rolls back the delete and every insert, keeping the previous
			// contents.
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
	}

	/**
	 * 读取表数据
	 * 
	 * @param tablename 表名 
	 */
	public  ArrayList<BaseBean> queryTable(String tablename) {
		// Copies every column of every row into a BaseBean as a string. It returns null, not an
		// empty list, when the table has no rows, so callers must check for null.
		Cursor c = null;
		ArrayList<BaseBean> list = null;
		database = getReadableDatabase();
		try {
			c = database.query(tablename, null, null, null, null, null, null);
			if (c.getCount() > 0) {
				list = new ArrayList<BaseBean>();
				while (c.moveToNext()) {
					BaseBean bean = new BaseBean();
					for (int i = 0; i < c.getColumnCount(); i++) {
						bean.set(c.getColumnName(i), c.getString(i));
					}
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();
			}
			database.close();
		}
		return list;
	}
	
	/**
	 * Collects every stored msg_id so insertPushMessages can skip messages already present; it
	 * opens and closes its own handle.
	 */
	private List<String> queryPushMsgIds() {
		Cursor c = null;
		List<String> msgIds = new ArrayList<String>();
		database = getReadableDatabase();
		try {
			c = database.query("push_msg_x", new String[] { "msg_id" }, null,
					null, null, null, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					msgIds.add(c.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();
			}
			database.close();
		}
		return msgIds;
	}

	/** 加载下一条未读消息 */
	public  BaseBean queryNextUnreadPush() {
		// Returns the unread row (state "0") with the lowest msg_id, or null when none is unread.
		// msg_id is text, so "10" comes before "9".
		Cursor c = null;
		BaseBean bean = null;
		database = getReadableDatabase();
		try {
			c = database.query("push_msg_x", null, "state=?",
					new String[] { "0" }, null,
					null, "msg_id asc");
			if (c.getCount() > 0) {
				bean = new BaseBean();
				if (c.moveToFirst()) {
					for (int i = 0; i < c.getColumnCount(); i++) {
						bean.set(c.getColumnName(i), c.getString(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();
			}
			database.close();
		}
		return bean;
	}

	public void insertPushMessages(List<BaseBean> messages) {
		// Runs before the writable handle and transaction are opened, since queryPushMsgIds closes
		// the handle it opens.
		List<String> existingIds = queryPushMsgIds();
		database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (BaseBean p : messages) {
				// Inserts only messages whose msg_id was stored before this call, each marked
				// unread; ids added earlier in this same loop are not checked.
				if (!existingIds.contains(p.getStr("msg_id"))) {
					ContentValues values = new ContentValues();
					values.put("msg_id", p.getStr("msg_id"));
					values.put("msg", p.getStr("msg"));
					values.put("msg_title", p.getStr("msg_title"));
					values.put("target_url", p.getStr("target_url"));
					values.put("msg_type", p.getStr("msg_type"));
					values.put("create_ts", p.getStr("create_ts"));
					values.put("params", p.getStr("params"));
					values.put("state", "0");
					database.insert("push_msg_x", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
	}

	/**
	 * Replaces the word list for one flag. It returns false without touching the database when
	 * words is null or empty or flag is empty, and true only after the delete and insert commit
	 * together.
	 */
	public boolean saveWords(List<String> words, String flag) {
		if (words == null || words.size() == 0 || StringUtils.isEmpty(flag)) {
			return false;
		}
		database = getWritableDatabase();
		// For words ["a","b"] and flag "f" the loop builds "insert into [word] select 'a','f'
		// union select 'b','f' union", and the substring below cuts the final five characters
		// "union". Values go through escapeSql because they are spliced into the SQL text.
		StringBuffer buffer = new StringBuffer("insert into [word]");
		for (String s : words) {
			buffer.append(" select '").append(escapeSql(s)).append("','").append(escapeSql(flag))
					.append("' union");
		}
		boolean saved = false;
		database.beginTransaction();
		try {
			// The delete shares the transaction with the insert, so an SQLException restores the
			// old list for this flag.
			database.delete("[word]", "[flag]=?", new String[]{flag});
			database.execSQL(buffer.toString().substring(0,
					buffer.toString().length() - 5));
			database.setTransactionSuccessful();
			saved = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
		return saved;
	}

	/**
	 * Returns null rather than an empty list when flag is empty or no word carries it.
	 */
	public  ArrayList<String> loadWords(String flag) {
		ArrayList<String> words = null;
		if (StringUtils.isEmpty(flag)) {
			return words;
		}
		database = getReadableDatabase();
		Cursor cursor = database.query("[word]", new String[] { "[word]" }, "[flag]=?",
				new String[] { flag }, null, null, null);
		if (cursor.getCount() > 0) {
			words = new ArrayList<String>();
			while (cursor.moveToNext()) {
				words.add(cursor.getString(0));
			}
		}
		if (cursor!=null) {
			cursor.close();
		}
		database.close();
		return words;
	}

	/**
	 * 更新已读信息状态
	 * 
	 * @param msgIds
	 *            信息id数组 （为空则更新为全部已读）
	 */
	public void markPushRead(String[] msgIds) {
		// A null or empty array marks every stored message as read.
		if (msgIds == null || msgIds.length == 0) {// 更新为全部已读
			database = getWritableDatabase();
			database.beginTransaction();
			database.execSQL("update [push_msg_x] set [state] = '1'");
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
			return;
		}
		// For ids ["7","o'k"] the clause becomes in ('7','o''k'); the substring drops the trailing
		// comma.
		StringBuffer buffer = new StringBuffer();
		for (String id : msgIds) {
			buffer.append("'").append(escapeSql(id)).append("'").append(",");
		}
		String sql = "update [push_msg_x] set [state] = '1' where [msg_id] in ("
				+ buffer.substring(0, buffer.length() - 1) + ")";

		database = getWritableDatabase();
		database.beginTransaction();
		try {
			database.execSQL(sql);
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Does nothing for a null or empty list. Otherwise it clears sift_age outside any transaction
	 * and inserts each bean's id, des and code in its own transaction. Exceptions are swallowed,
	 * so rows inserted before a failure stay.
	 */
	public void replaceSiftAgeRows(List<BaseBean> sifts) {
		if (sifts == null || sifts.isEmpty()) {
			return;
		}
		database = getWritableDatabase();
		database.delete("sift_age", null, null);
		try {
			ContentValues values = null;
			for (BaseBean sift : sifts) {
				values = new ContentValues();
				values.put("id", sift.getStr("id"));
				values.put("des", sift.getStr("des"));
				values.put("code", sift.getStr("code"));
				database.beginTransaction();
				database.insert("sift_age", null, values);
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		} catch (Exception e) {
		} finally {
			database.close();
		}
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so o'k becomes o''k; String.valueOf turns null into the text
		// "null".
		return String.valueOf(value).replace("'", "''");
	}

}

/*
 * Stores guest feedback in the "guestfeedback" table through FeedbackDatabaseHelper at schema
 * version 2. A user message with id 0 is inserted on every save. Any other message is inserted
 * only when no row has the same replyid, so repeated syncs do not store the same reply twice.
 * queryAll returns an open cursor, which the caller must close.
 */
package com.evmeria.android.ilisten;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class FeedbackDao 
{
	private FeedbackDatabaseHelper helper;
	
	public FeedbackDao(Context context)
	{
		this.helper = new FeedbackDatabaseHelper(context, 2);
	}
	
	public void close()
	{
		if (helper != null)
		{
			helper.close();
		}
	}

	public Cursor queryAll()
	{
		String[] columns ={"_id", "inorout", "replyid", "context", "create_ts"};
		return helper.queryRows("guestfeedback", columns, null, null);
	}	

	public boolean saveFeedback(GuestFeedback feedback)
	{
		boolean resultbool = true;
		if(feedback.getId() == 0)  // 当说说是由用户发送的，它的id为0；团队回复的说说id不为0
		{ 
			ContentValues values = new ContentValues();
			
			// The id goes into the inorout column, so rows for user-sent messages hold 0 there.
			values.put("inorout", feedback.getId());
			values.put("replyid", feedback.getReplyId());
			values.put("context", feedback.getContent());
			values.put("create_ts", feedback.getData());
			helper.insertRow("guestfeedback", values); 
		}
		else{
			String[] columns ={"_id"};
			// Example: if a reply with replyId "r7" is already stored, moveToNext returns true,
			// nothing is written, and the method returns false.
			Cursor c = helper.queryRows("guestfeedback", columns, null, "replyid = ?", feedback.getReplyId());	
			if(c != null && c.moveToNext())
			{
				resultbool = false;
			}		
			else{
				ContentValues values = new ContentValues();
				values.put("inorout", feedback.getId());
				values.put("replyid", feedback.getReplyId());
				values.put("context", feedback.getContent());
				values.put("create_ts", feedback.getData());
				helper.insertRow("guestfeedback", values);
				resultbool = true;
			}
			if (c != null)
			{
				c.close();
			}
		}
		return resultbool;
	}
}

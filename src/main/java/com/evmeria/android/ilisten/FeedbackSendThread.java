/*
 * Sends a user message. It saves the message locally as an id 0 feedback stamped with the current
 * time, reloads the activity's list, and posts code 2 so the handler shows it. It then sends the
 * message to the guestbook interface with "age" set to "4". The local save and UI refresh come
 * before the network call, and that call's result is not checked.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.istory.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FeedbackSendThread extends Thread {
	final GuestFeedbackActivity activity;
	final String message;
	public FeedbackSendThread(GuestFeedbackActivity activity,String message){
		this.activity = activity;
		this.message =message;
	}
	
	public void run(){
		GuestFeedback feedback = new GuestFeedback(0, message);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH starts at 0, so 1 is added. No field is zero-padded, so minute 4 prints
		// as "4", not "04".
		String data = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
		feedback.setData(data);
        GuestFeedbackActivity.getDao(activity).saveFeedback(feedback);
        Message msg = GuestFeedbackActivity.getHandler(activity).obtainMessage(2);
        GuestFeedbackActivity.setFeedbacks(activity,activity.loadFeedbacks(GuestFeedbackActivity.getDao(activity)));
		GuestFeedbackActivity.getHandler(activity).sendMessage(msg);

		Map<String, String> params = new HashMap<String,String>();
		params.put("message",message);
		params.put( "age" , "4");
		MyAppliction.getInstance().getHttpTools().requestToParseConnShort(activity.getString(R.string.interface_guestbook), params);

	}
}

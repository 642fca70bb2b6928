/*
 * Requests the order-story interface with the given params, turns the parsed reply into one
 * message code and sends that code as an empty message to the detail screen's handler; it touches
 * no views itself.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

import java.util.Map;

/**
 * Sends the order of a paid story and reports to the detail screen's handler: 121 paid now, 122
 * paid before, 211 an unknown answer, 212 not paid, 322 no reply.
 */
public class StoryOrderTask implements Runnable {

	final StoryDetailActivity activity;
	final Map params;
	public StoryOrderTask(StoryDetailActivity activity,Map params){
		this.activity=activity;
		this.params=params;
	}

	@Override
	public void run() {
		Response retData = MyAppliction.getInstance().getHttpTools().requestToParse(activity.getString(R.string.interface_orderStory), params);
		// Stays 322 whenever the response status is not NORMAL.
		int what = 322;
		if(retData.status==ResponseState.NORMAL){
			int ret=retData.getMap().getInt("retvalue");
			// A retcode other than "0" wins over retvalue, so retcode "1" gives 212 even with
			// retvalue 1; with retcode "0", retvalue 1 gives 121, 2 gives 122 and anything else
			// gives 211.
			what = !"0".equals(retData.getMap().getStr("retcode")) ? 212 : ret == 1 ? 121 : ret == 2 ? 122 : 211;
		}
		StoryDetailActivity.getHandler(activity).sendEmptyMessage(what);
	}
}

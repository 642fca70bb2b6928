/*
 * Fetches story data over HTTP on whichever thread runs it and reports the result to the reader's
 * handler as a message code. openAfterLoad picks between two sets of codes. Success gives 111 or
 * 110, with the result string as msg.obj. A normal response without data, or whose code is not
 * "0", gives 222 or 221. Any other response status gives 333 or 332.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.read.ReadActivity;

import java.util.Map;

public class ReadRequestTask implements Runnable {
	final ReadActivity activity;
	final String url;
	final Map params;
	final boolean openAfterLoad;
	public ReadRequestTask(ReadActivity activity,String url,Map params,boolean openAfterLoad){
		this.activity = activity;
		this.url = url;
		this.params = params;
		this.openAfterLoad = openAfterLoad;
	}
	@Override
	public void run() {
		// Called synchronously, so run waits here for the response.
		Response response = MyAppliction.getInstance().getHttpTools().requestToParse(url, params);
		if (response.status == ResponseState.NORMAL) {
			// Success requires the response code to be exactly the string "0"; a missing code or
			// any other value counts as failure.
			if(response.isHasData() && "0".equals(response.getMap().getStr("code"))){
				Message msg = new Message();
				msg.obj = response.getMap().getStr("result");
				if(openAfterLoad){
					msg.what = 111;
				}else{
					msg.what = 110;
				}
				ReadActivity.getHandler(activity).sendMessage(msg);
			}else{
				if(openAfterLoad){
					ReadActivity.getHandler(activity).sendEmptyMessage(222);
				}else{
					ReadActivity.getHandler(activity).sendEmptyMessage(221);
				}
			}
		}else{
			if(openAfterLoad){
				ReadActivity.getHandler(activity).sendEmptyMessage(333);
			}else{
				ReadActivity.getHandler(activity).sendEmptyMessage(332);
			}
		}
	}
}

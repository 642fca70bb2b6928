/*
 * Polls the server for team replies while the activity is active, saves each reply through the
 * DAO, and tells the handler what happened. An offline round posts -1. A round with any reply
 * reloads the list and posts 1. A round with none posts 0, which only hides loading. Replies are
 * requested before the network check, so the request is still made in an offline round.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Syncs every 30 seconds. isActive is checked only between rounds, so the thread can outlive the
 * activity by up to one sleep.
 */
public class FeedbackSyncThread extends Thread {

	final GuestFeedbackActivity activity;
	public FeedbackSyncThread(GuestFeedbackActivity activity){
		this.activity =activity;
	}
	@Override
	public void run(){
		while(GuestFeedbackActivity.isActive(activity)) //该线程在activity未关闭时一直运行
		{
			boolean isModify = false; 	//此变量为表示是否发生变化
			Message msg = GuestFeedbackActivity.getHandler(activity).obtainMessage(1);
			List<GuestFeedback> replies;

			replies = GuestFeedbackActivity.requestReplies(activity);

			if(!NetworkUtils.isNetworkAvailable(activity))
			{
				Message offlineMsg = GuestFeedbackActivity.getHandler(activity).obtainMessage(-1);
				GuestFeedbackActivity.getHandler(activity).sendMessage(offlineMsg);
			}
			else
			{

				if(replies != null)
				{
					Iterator<GuestFeedback> it = replies.iterator();
					while(it.hasNext())
					{
						GuestFeedback reply = it.next();
						GuestFeedbackActivity.getDao(activity).saveFeedback(reply);
						// isModify becomes true for any reply returned, including one the DAO
						// skips as a duplicate, so a round that returns only known replies still
						// reloads the list.
						if(isModify==false) //只要列表中有数据，就认为有改变
						{
							isModify=true; //有改变
						}
					}



				}
				if(isModify!=false) //如果有改变，则将改变消息发送给handler
				{
					GuestFeedbackActivity.setFeedbacks(activity,activity.loadFeedbacks(GuestFeedbackActivity.getDao(activity)));
					GuestFeedbackActivity.getHandler(activity).sendMessage(msg);
				}
				else
				{
					GuestFeedbackActivity.getHandler(activity).sendEmptyMessage(0);
				}
			}

			try {
				sleep(30000); //每30秒同步一次
			} catch (InterruptedException e) {
				// An interrupt only ends the sleep early. The loop keeps running while isActive
				// holds.
				e.printStackTrace();
			}
		}

	}
}

/*
 * Background task for a single story action, chosen by the interface name. Every outcome is
 * reported as message 123 with a text, which DetailMessageHandler shows as a toast. On success the
 * text grows with an action-specific suffix. A saved favorite also bumps the stored favorite
 * count. A recorded up-vote increments the story's count and posts DiggCountRefresher to redraw
 * it.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

import java.util.Map;

public class StoryActionTask implements Runnable {

	final StoryDetailActivity activity;
	final String interfaceName;
	final Map params;
	public StoryActionTask(StoryDetailActivity activity,String interfaceName,Map params){
		this.activity=activity;
		this.interfaceName=interfaceName;
		this.params=params;
	}
	
	@Override
	public void run() {
		Response retData = MyAppliction.getInstance().getHttpTools().requestToParse(interfaceName, params);
		// Any status other than NORMAL ends in the retry text. A NORMAL status with a non-zero
		// retcode ends in the plain failure text.
		if(retData.status==ResponseState.NORMAL){
			Message msg=new Message();
			msg.what=123;
			String retCode = retData.getMap().getStr("retcode");
			if ("0".equals(retCode)) {
				msg.obj="操作完成";
				// A retvalue of 1 means the action took effect. Any other value gives the "already
				// done" suffix.
				int ret=retData.getMap().getInt("retvalue");
				if(activity.getString(R.string.interface_favoriteStory).equals(interfaceName)){
					if(ret==1){
						msg.obj=msg.obj.toString()+"，收藏成功";
						// 更新用户收藏的数量
						StoryDetailActivity.getPreferences(activity).edit().putString(activity.getString(R.string.key_USER_COLLECT_STORY_NUM),
								String.valueOf(Integer.parseInt(StoryDetailActivity.getPreferences(activity).
										getString(activity.getString(R.string.key_USER_COLLECT_STORY_NUM), "0"))+1)).commit();
						AppConfig.offlineMode=true;
					}else{
						msg.obj=msg.obj.toString()+"，该故事已被收藏";
					}
				}else if(activity.getString(R.string.interface_readStory).equals(interfaceName)){
					// reading a story adds nothing to the message
				}else if(activity.getString(R.string.interface_diggobj).equals(interfaceName)){
					if(ret==1){
						// The story bean is updated on this thread before the redraw is posted, so
						// DiggCountRefresher reads the new value.
						StoryDetailActivity.getStory(activity).set("diggup_times", StoryDetailActivity.getStory(activity).getInt("diggup_times")+1);
						StoryDetailActivity.getHandler(activity).post(new DiggCountRefresher(this));
						msg.obj=msg.obj.toString()+"，赞成功";
					}else{
						msg.obj=msg.obj.toString()+"，该故事已被赞过";
					}
				}
				// Sent after every branch above, so the toast comes after any preference or count
				// update.
				StoryDetailActivity.getHandler(activity).sendMessage(msg);
			}else{
				msg.obj="操作失败";
				StoryDetailActivity.getHandler(activity).sendMessage(msg);
			}
		}else{
			Message msg=new Message();
			msg.what=123;
			msg.obj="操作失败,请稍后重试";
			StoryDetailActivity.getHandler(activity).sendMessage(msg);
		}
	}
}

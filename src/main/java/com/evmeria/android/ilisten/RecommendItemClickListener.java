/*
 * Click handler for a recommended story, which opens that story in a new detail screen.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.StoryDetailActivity;

public class RecommendItemClickListener implements View.OnClickListener {

	final StoryDetailActivity activity;
	public RecommendItemClickListener(StoryDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		int pos=0;
		try{
			// The clicked view's tag holds the item's index in the same-stories list. A missing or
			// non-numeric tag is logged and the click is ignored.
			pos = Integer.parseInt(v.getTag().toString());
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		BaseBean bean=StoryDetailActivity.getSameStories(activity).get(pos);
		if(bean!=null){
			// Records a story_click event with the source "detail_recommend".
			AppAgent.onEvent(activity, "story_click", "detail_recommend");
			String story_id = bean.getStr("id");
			Intent intent=new Intent();
			intent.setClass(activity, StoryDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("story_id", story_id);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Finishing the current detail screen means the new one replaces it instead of
			// stacking on top.
			activity.finish();
		}
	}

}

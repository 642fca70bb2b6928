/*
 * Opens the detail screen for a tapped story in the list. It passes the story id and list position
 * and waits for a result.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.StoryListActivity;

public class StoryItemClickListener implements AdapterView.OnItemClickListener{

	final StoryListActivity activity;
	
	
	public StoryItemClickListener(StoryListActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseBean bean=(BaseBean) parent.getItemAtPosition(position);
		// Positions with no bean behind them are ignored.
		if(bean!=null){
			// The analytics event is sent only when the list knows its source.
			if(!StringUtils.isEmpty(StoryListActivity.getFromSource(activity)))
				AppAgent.onEvent(activity, "story_click", StoryListActivity.getFromSource(activity));
			String story_id = bean.getStr("id");
			Intent intent=new Intent();
			intent.setClass(activity, StoryDetailActivity.class);
			intent.putExtra("story_id", story_id);
			intent.putExtra("position", position);
			// Request code 1113 lets the list activity pick out this screen's result. The position
			// extra identifies which row was opened.
			activity.startActivityForResult(intent, 1113);
		}
	}

}

/*
 * Applies story-list results on the main thread, using the codes sent by the request callback: 111
 * shows a page of stories, 222 means there are no more stories, and 333 means the request failed.
 * It reads and writes the activity's shared list state through static accessors: the story list,
 * adapter, page counter and footer view, and the updating, loading and sort-enabled flags. Every
 * message it handles ends by clearing the loading flag and dismissing the progress dialog.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryListActivity;

import java.util.ArrayList;
import java.util.List;

public class StoryListHandler extends Handler {

	final StoryListActivity activity;
	
	public StoryListHandler(StoryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the activity is destroyed, or while no load is running, is
		// dropped without touching the loading flag or the progress dialog.
		if (!activity.destroyed && StoryListActivity.isLoading(activity)) {
			switch(msg.what) {
			case 111:
				if(activity.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE) {
					activity.findViewById(R.id.neterror_view).setVisibility(View.GONE);
				}
				StoryListActivity.getTipView(activity).setVisibility(View.GONE);
				StoryListActivity.setSortEnabled(activity,true);
				
				// In fixed mode results come in pages: page 0 replaces the list and builds a new
				// adapter, later pages are appended to the existing list, and the page counter
				// then moves on by one.
				if(StoryListActivity.isFixed(activity)){
					if(StoryListActivity.getPage(activity) == 0) {
						StoryListActivity.setStoryList(activity,(ArrayList) msg.obj);
						// A full page suggests more may follow: with a page size of 20, 20 items
						// show the footer and keep updating on, while 15 items remove the footer
						// and turn updating off.
						if(StoryListActivity.getStoryList(activity).size() >= activity.getResources().getInteger(R.integer.cfg_data_pagesize)) {
							StoryListActivity.showFooterView(activity);
							StoryListActivity.setUpdating(activity,true);
						}else {
							StoryListActivity.setUpdating(activity,false);
							StoryListActivity.getListView(activity).removeFooterView(StoryListActivity.getFooterView(activity));
						}
						// The adapter uses the parent activity as its context when there is one,
						// and this activity otherwise.
						StoryListActivity.setAdapter(activity, new StoryListAdapter(activity.getParent() != null ? activity.getParent() : activity,StoryListActivity.getStoryList(activity),StoryListActivity.getListView(activity)));
						StoryListActivity.getListView(activity).setAdapter(StoryListActivity.getAdapter(activity));
					}else {
						List dataList = (List) msg.obj;
						if(dataList.size() >= activity.getResources().getInteger(R.integer.cfg_data_pagesize)) {
							StoryListActivity.showFooterView(activity);
							StoryListActivity.setUpdating(activity,true);
						}else {
							StoryListActivity.setUpdating(activity,false);
							StoryListActivity.getListView(activity).removeFooterView(StoryListActivity.getFooterView(activity));
						}
						StoryListActivity.getStoryList(activity).addAll(dataList);
						StoryListActivity.getAdapter(activity).notifyDataSetChanged();
					}
					StoryListActivity.incrementPage(activity);
				}else {
					// In non-fixed mode the whole result replaces the list, updating is turned off
					// and the page counter stays where it is.
					StoryListActivity.setStoryList(activity,(ArrayList) msg.obj);
					StoryListActivity.setAdapter(activity, new StoryListAdapter(activity.getParent() != null ? activity.getParent() : activity,StoryListActivity.getStoryList(activity),StoryListActivity.getListView(activity)));
					StoryListActivity.getListView(activity).setAdapter(StoryListActivity.getAdapter(activity));
					StoryListActivity.setUpdating(activity,false);
				}
				break;
			case 222:
				StoryListActivity.setUpdating(activity,false);
				// Only an empty first page shows the no-stories tip, disables sorting and clears
				// any old items; the footer is removed in both cases.
				if(StoryListActivity.getPage(activity) == 0) {
					StoryListActivity.setSortEnabled(activity,false);
					StoryListActivity.getTipView(activity).setVisibility(View.VISIBLE);
					StoryListActivity.getTipView(activity).setText("抱歉，暂时没有您想要的故事");
					if (StoryListActivity.getListView(activity) != null && StoryListActivity.getStoryList(activity) != null &&
							StoryListActivity.getAdapter(activity) != null) {
						StoryListActivity.getStoryList(activity).clear();
						StoryListActivity.getAdapter(activity).notifyDataSetChanged();
					}
				} 
				StoryListActivity.getListView(activity).removeFooterView(StoryListActivity.getFooterView(activity));
				break;
			case 333:
				StoryListActivity.setUpdating(activity,false);
				// Both branches clear the shown stories and remove the footer, but only a failure
				// on the first page also disables sorting.
				if(StoryListActivity.getPage(activity) != 0) {
					StoryListActivity.getListView(activity).removeFooterView(StoryListActivity.getFooterView(activity));
					if (StoryListActivity.getListView(activity) != null && StoryListActivity.getStoryList(activity) != null &&
							StoryListActivity.getAdapter(activity) != null) {
						StoryListActivity.getStoryList(activity).clear();
						StoryListActivity.getAdapter(activity).notifyDataSetChanged();
					}
				} else {
					StoryListActivity.setSortEnabled(activity,false);
					StoryListActivity.getListView(activity).removeFooterView(StoryListActivity.getFooterView(activity));
					if (StoryListActivity.getListView(activity) != null && StoryListActivity.getStoryList(activity) != null &&
							StoryListActivity.getAdapter(activity) != null) {
						StoryListActivity.getStoryList(activity).clear();
						StoryListActivity.getAdapter(activity).notifyDataSetChanged();
					}
				}
				activity.findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
				((TextView)activity.findViewById(R.id.neterror_tip)).setText(activity.getString(R.string.str_page_err_message));
				break;
			default:
				break;
			}
			StoryListActivity.setLoading(activity,false);
			activity.dismissProgressDialog();
		}
	}
	
}

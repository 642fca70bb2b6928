/*
 * Main-thread dispatcher for the story detail screen. It switches on msg.what and drives the
 * activity only through StoryDetailActivity's static accessors. Message 113 comes from
 * CommentsLoadTask, message 123 from StoryActionTask, and 224 from either an empty comment load or
 * other senders. Most branches end in the shared tail, which hides the loading view and clears the
 * comment-loading flag. Branch 113 skips that tail, as does the 224 branch taken while the info
 * view is showing. The comment page counter is shared state: it decides whether a comment load
 * replaces the list or appends to it.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

import java.util.ArrayList;

public class DetailMessageHandler extends Handler {

	final StoryDetailActivity activity;
	public DetailMessageHandler(StoryDetailActivity activity) {
		this.activity=activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 101) {
			StoryDetailActivity.showOffShelf(activity);
		} else if (msg.what == 111) {
			// A late success clears a network error view that an earlier 222 or 333 message may
			// have shown.
			if (activity.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE) {
				activity.findViewById(R.id.neterror_view).setVisibility(View.GONE);
			}
			StoryDetailActivity.setStory(activity,(BaseBean) msg.obj);
			// A status of "0" renders the story. Any other status goes to showOffShelf, the
			// same as message 101.
			if("0".equals(StoryDetailActivity.getStory(activity).getStr("status"))){
				activity.findViewById(R.id.detail_info_content).setVisibility(View.VISIBLE);
			
				// render story
				StoryDetailActivity.bindStory(activity);
	
				// Related stories are optional. A failed cast is logged and the story stays
				// rendered without them.
				if(StoryDetailActivity.getStory(activity).get("related_story_list")!=null){
					try{
						StoryDetailActivity.setSameStories(activity,(ArrayList) StoryDetailActivity.getStory(activity).get("related_story_list"));
					}catch(Exception e){
						e.printStackTrace();
					}
					// showSameStories is reached only when the related list is non-empty.
					if(StoryDetailActivity.getSameStories(activity)!=null&&!StoryDetailActivity.getSameStories(activity).isEmpty()){
						StoryDetailActivity.showSameStories(activity);
					}
				}
			}else{
				StoryDetailActivity.showOffShelf(activity);
			}
			// Posting the scroll makes it run after this message is handled, once the views bound
			// above are in place.
			StoryDetailActivity.getHandler(activity).post(new ScrollTopRunnable(this));
		} else if (msg.what == 113) {// load comments
			// Page 0 means the first load, which replaces the stored comment list. Any later page
			// appends to it.
			if(StoryDetailActivity.getCommentPage(activity)==0){
				activity.findViewById(R.id.user_commnet_list_tip).setVisibility(View.GONE);
				StoryDetailActivity.setComments(activity,(ArrayList) msg.obj);
				// A null list ends the load here and skips the adapter setup below.
				if(StoryDetailActivity.getComments(activity)==null){
					activity.hideLoadingView();
					StoryDetailActivity.setCommentLoading(activity, false);
					return;
				}
				// A first page of at least cfg_data_pagesize comments triggers addFooter.
				if(StoryDetailActivity.getComments(activity).size()>=activity.getResources().getInteger(R.integer.cfg_data_pagesize)){
					StoryDetailActivity.addFooter(activity);
				}
				// The adapter is built once and reused, so later pages only refresh it.
				if(StoryDetailActivity.getCommentAdapter(activity)==null)
					StoryDetailActivity.setCommentAdapter(activity,new CommentAdapter(activity, StoryDetailActivity.getComments(activity), 
						StoryDetailActivity.getCommentListView(activity),true));
				StoryDetailActivity.getCommentListView(activity).setAdapter(StoryDetailActivity.getCommentAdapter(activity));
				StoryDetailActivity.showComments(activity);
				StoryDetailActivity.getHandler(activity).post(new ScrollToTopAfterCommentsRunnable(this));
			}else{
				// Later pages still build the adapter if none exists before appending, so the
				// notify call below always has an adapter to call.
				if(StoryDetailActivity.getCommentAdapter(activity)==null)
					StoryDetailActivity.setCommentAdapter(activity,new CommentAdapter(activity, StoryDetailActivity.getComments(activity), 
						StoryDetailActivity.getCommentListView(activity),true));
				StoryDetailActivity.getComments(activity).addAll((ArrayList) msg.obj);
				StoryDetailActivity.getCommentAdapter(activity).notifyDataSetChanged();
				StoryDetailActivity.getLoadMoreProgress(activity).setVisibility(View.GONE);
				StoryDetailActivity.getLoadMoreText(activity).setText("查看更多...");
			}
			// The counter advances for both first and later pages. For example, after the first
			// page it becomes 1, so the next 113 message appends.
			StoryDetailActivity.incrementCommentPage(activity);
			// Returns before the shared tail, so a successful comment load does not run
			// hideLoadingView here.
			return;
		} else if (msg.what == 123) {
			MyAppliction.showToast(String.valueOf(msg.obj),Toast.LENGTH_SHORT);
		} else if(msg.what==121){
			// Deducts the story's integer price from the stored key_EXT_3 value, which defaults to
			// 0. For example, a stored 100 and a price of 30 leave 70.
			StoryDetailActivity.getPreferences(activity).edit().putInt(activity.getString(R.string.key_EXT_3), 
				StoryDetailActivity.getPreferences(activity).getInt(activity.getString(R.string.key_EXT_3),0)-StoryDetailActivity.getStory(activity).getInt("price")).commit();
			MyAppliction.showToast("支付成功", Toast.LENGTH_SHORT);
			AppConfig.updateEnabled = true;
			StoryDetailActivity.startReader(activity,null);
		} else if(msg.what==122){
			MyAppliction.showToast("您已支付，本次不会扣除您的财富值。", Toast.LENGTH_SHORT);
			StoryDetailActivity.startReader(activity,null);
		} else if(msg.what==212){
			StoryDetailActivity.showPayment(activity);
		}else if(msg.what==210||msg.what==211){
			MyAppliction.showToast("支付失败", Toast.LENGTH_SHORT);
		}else if(msg.what==322||msg.what==323){
			MyAppliction.showToast("支付失败，请检查网络连接", Toast.LENGTH_SHORT);
		} else if (msg.what == 222 || msg.what == 333) {
			activity.findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
		} else if (msg.what == 224){// empty
			// When the info view is not showing, an empty first page shows the no-comments tip. An
			// empty later page puts a notice in the load-more footer, but only if that footer's
			// views exist.
			if(!StoryDetailActivity.isInfoShowing(activity)){
				if(StoryDetailActivity.getCommentPage(activity)==0)
					activity.findViewById(R.id.user_commnet_list_tip).setVisibility(View.VISIBLE);
				else{
					if(StoryDetailActivity.getLoadMoreProgress(activity)!=null&&StoryDetailActivity.getLoadMoreText(activity)!=null){
						StoryDetailActivity.getLoadMoreProgress(activity).setVisibility(View.GONE);
						StoryDetailActivity.getLoadMoreText(activity).setText("暂无数据，请稍后再试");
					}
				}
			}else{
				// With the info view showing, the empty result replaces the comment loading view
				// with the no-data tip and returns before the shared tail.
				activity.findViewById(R.id.detail_comment_loading_view).setVisibility(View.GONE);
				activity.findViewById(R.id.detail_comment_tip_nodata).setVisibility(View.VISIBLE);
				return;
			}
		} else if(!StoryDetailActivity.isInfoShowing(activity)){
			if(StoryDetailActivity.getCommentPage(activity)==0)
				activity.showAlert(activity.getString(R.string.str_alter_err_title),activity.getString(R.string.str_alter_err_message));
			else if(StoryDetailActivity.getLoadMoreProgress(activity)!=null&&StoryDetailActivity.getLoadMoreText(activity)!=null){
				StoryDetailActivity.getLoadMoreProgress(activity).setVisibility(View.GONE);
				StoryDetailActivity.getLoadMoreText(activity).setText(activity.getString(R.string.str_page_err_message));
			}
		} else{
			activity.showAlert(activity.getString(R.string.str_alter_err_title),activity.getString(R.string.str_alter_err_message));
		}
		// Shared tail for every branch that did not return early.
		activity.hideLoadingView();
		StoryDetailActivity.setCommentLoading(activity, false);
	}
}

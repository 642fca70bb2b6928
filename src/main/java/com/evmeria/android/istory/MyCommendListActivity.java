/*
 * Shows a paged list of the user's own story comments, fetched on background threads. loadComments
 * builds the request parameters (session token, page size from resources, page index) and starts
 * CommentListFetchTask. The loading flag blocks overlapping requests and can be cleared only
 * through the static setLoading. Worker-side classes read and write the page, adapter, list,
 * footer and handler through static accessors, so those fields are shared with them. The activity
 * registers with AppEventBus in onCreate and unregisters in onDestroy, and an UPDATE_COMMENT event
 * reloads the list on the UI thread.
 */
package com.evmeria.android.istory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.CommentAdapter;
import com.evmeria.android.ilisten.CommentListFetchTask;
import com.evmeria.android.ilisten.CommentListHandler;
import com.evmeria.android.ilisten.CommentMoreClickListener;
import com.evmeria.android.ilisten.CommentReloadTask;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventSubscriber;
import com.evmeria.android.ilisten.EventPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我点评的故事列表
 * 
 *
 */
public class MyCommendListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, EventSubscriber {

	// 评论加载状态
	private static boolean isLoadingComments = false;

	/**
	 * 记录当前已加载的页索引
	 */
	private int page = 0;

	/**
	 * 我的评论列表
	 */
	private ListView listView;

	/**
	 * 列表的数据获取结果提示
	 */
	private TextView tipTextView;

	/**
	 * listview的底端显示view
	 */
	private View footerView;

	/**
	 * footer中的提示信息
	 */
	private TextView footerTextView;

	/**
	 * footer显示小刷新控件
	 */
	private ProgressBar footerProgressBar;

	/**
	 * 点评总数
	 */
	private TextView countTextView;

	/**
	 * 防止用户过速操作（狂点）
	 */
	private boolean loading = false;

	/**
	 * 评论列表adapter
	 */
	private CommentAdapter commentAdapter;

	/**
	 * 数据集对象
	 */
	private List comments;

	/**
	 * 后台线程工作处理器
	 */
	private Handler handler = new CommentListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.looked_layout);
		// Lets UPDATE_COMMENT events reload the list; the unregister in onDestroy must pair with
		// it so events stop reaching a destroyed activity.
		AppEventBus.getInstance().register(MyCommendListActivity.this);
		initViews();
		if(getIntent().getExtras()!=null){
			// The count comes from the commendCount extra; if extras exist without that key,
			// string concatenation inserts "null".
			countTextView.setText("共点评过" + getIntent().getExtras().getString("commendCount") + "个故事");
		}else{
			countTextView.setVisibility(View.GONE);
		}

		// page starts at 0, so the first request asks for page 1, which also shows the full
		// loading view.
		loadComments(page+1);
	}

	/**
	 * 加载组件及设置事件监听器
	 */
	private void initViews() {
		tipTextView = (TextView) findViewById(R.id.looked_tip);
		((TextView)findViewById(R.id.showTitle)).setText("我点评");
		listView = (ListView) findViewById(R.id.looked_list);
		listView.setOnItemClickListener(MyCommendListActivity.this);
		countTextView = (TextView) findViewById(R.id.looked_count_tv);
		findViewById(R.id.back_tv).setOnClickListener(MyCommendListActivity.this);
	}

	/**
	 * 加载评论项
	 */
	private void loadComments(int pageIndex) {
		// While a request is in flight, later calls do nothing, for example rapid taps on the
		// footer. Only setLoading resets the flag.
		if (!loading) {
			loading = true;
			// Only the first page shows the full loading view; later pages do not.
			if (pageIndex == 1) {
				showLoadingView();
			}

			Map<String, String> params = new HashMap<String, String>();
			// The session id from the application identifies whose comments are fetched.
			params.put("token", ((MyAppliction) getApplication()).getSessionId());
			params.put("pagesize", String.valueOf(getResources().getInteger(
					R.integer.cfg_data_pagesize)));
			params.put("page", String.valueOf(pageIndex));
			Thread commentThread = new Thread(new CommentListFetchTask(
					MyCommendListActivity.this, params));
			commentThread.start();
		}
	}

	/**
	 * 添加Footer
	 */
	private void addFooterView() {
		// Inflated with no parent and attached only through listView.addFooterView below; each
		// call adds another footer.
		footerView = getLayoutInflater().inflate(R.layout.listfooter_view,
				null);

		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.loadMore_pb);
		footerTextView = (TextView) footerView.findViewById(R.id.loadMore_tv);
		footerView.findViewById(R.id.loadMore_ll).setOnClickListener(
				new CommentMoreClickListener(MyCommendListActivity.this));
		listView.addFooterView(footerView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back key-down still goes to super, but key-up is intercepted, so goBack decides what
		// back does instead of the default handling on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			goBack();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 后退到父界面
	 * 
	 */
	private void goBack() {
		// Inside a BaseGroupActivity, back shows the group's previous child. A parent of any other
		// type makes back do nothing, and a standalone activity finishes.
		if (getParent() != null) {
			if (getParent() instanceof BaseGroupActivity) {
				((BaseGroupActivity) getParent()).showPreviousActivity();
			}
		} else {
			// 子Activity
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseBean bb = (BaseBean) parent.getItemAtPosition(position);
		if (bb != null) {
			// The list position is sent with story_id, so StoryDetailActivity receives both.
			String storyId = bb.getStr("obj_id");
			Intent intent = new Intent();
			intent.setClass(MyCommendListActivity.this, StoryDetailActivity.class);
			intent.putExtra("story_id", storyId);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppEventBus.getInstance().unregister(MyCommendListActivity.this);
	}


	@Override
	public boolean onEvent(Object bus, EventPayload payload) {
		switch (payload.getType()) {
		case UPDATE_COMMENT:
			// runOnUiThread runs the reload at once when already on the UI thread and otherwise
			// posts it there.
			runOnUiThread(new CommentReloadTask(MyCommendListActivity.this));
			break;
		default:
			break;
		}
		// Returns false for every event type.
		return false;
	}


	public static Handler getHandler(MyCommendListActivity activity) {
		return activity.handler;
	}
	public static CommentAdapter setCommentAdapter(MyCommendListActivity activity, CommentAdapter adapter) {
		activity.commentAdapter = adapter;
		return adapter;
	}
	public static List setComments(MyCommendListActivity activity, List comments) {
		activity.comments = comments;
		return comments;
	}
	public static void requestPage(MyCommendListActivity activity, int pageIndex) {
		activity.loadComments(pageIndex);
	}
	public static boolean isLoadingCommentsState() {
		return isLoadingComments;
	}
	/**
	 * The only place in this class that clears loading; until the fetch side calls it,
	 * loadComments ignores every request.
	 */
	public static boolean setLoading(MyCommendListActivity activity, boolean loading) {
		activity.loading = loading;
		return loading;
	}
	public static boolean setLoadingComments(boolean loadingComments) {
		isLoadingComments = loadingComments;
		return loadingComments;
	}
	public static int setPage(MyCommendListActivity activity, int page) {
		activity.page = page;
		return page;
	}
	public static CommentAdapter getCommentAdapter(MyCommendListActivity activity) {
		return activity.commentAdapter;
	}
	public static List getComments(MyCommendListActivity activity) {
		return activity.comments;
	}
	public static ListView getListView(MyCommendListActivity activity) {
		return activity.listView;
	}
	public static int getPage(MyCommendListActivity activity) {
		return activity.page;
	}
	public static void addFooter(MyCommendListActivity activity) {
		activity.addFooterView();
	}
	public static ProgressBar getFooterProgressBar(MyCommendListActivity activity) {
		return activity.footerProgressBar;
	}
	public static TextView getFooterTextView(MyCommendListActivity activity) {
		return activity.footerTextView;
	}
	public static int incrementPage(MyCommendListActivity activity) {
		// Post-increment returns the old page and then advances it; for example, page 2 returns 2
		// and leaves 3.
		return activity.page++;
	}
	public static TextView getTipTextView(MyCommendListActivity activity) {
		return activity.tipTextView;
	}
	public static View getFooterView(MyCommendListActivity activity) {
		return activity.footerView;
	}
	public static boolean isLoading(MyCommendListActivity activity) {
		return activity.loading;
	}
}

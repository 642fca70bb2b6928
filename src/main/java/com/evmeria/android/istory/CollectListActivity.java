/*
 * Shows the user's favourite stories as a paged list with an edit mode. onCreate reads an optional
 * numeric collectCount extra for the count label, then requests page 1 on a background
 * StoryListLoader thread. The page counter, loading flag, adapter and footer views are private and
 * reached through the static accessors, which other classes use to fill the list and add the
 * load-more footer. The two edit buttons flip editMode and reassign the adapter so the rows are
 * rebuilt in the new mode.
 */
package com.evmeria.android.istory;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.CollectAdapter;
import com.evmeria.android.ilisten.CollectItemClickListener;
import com.evmeria.android.ilisten.CollectListHandler;
import com.evmeria.android.ilisten.LoadMoreClickListener;
import com.evmeria.android.ilisten.StoryListLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListActivity extends BaseActivity implements
		View.OnClickListener {
	// 分页
	private int page = 0;

	// 是否正在加载
	private boolean loading = false;

	// 收藏列表
	private ListView listView;

	// 收藏故事
	private List<BaseBean> favorites;

	// 收藏列表适配器
	private CollectAdapter favoriteAdapter = null;

	// 完成编辑按钮
	private TextView finishEditButton;

	// 编辑模式
	private boolean editMode = false;

	// 收藏故事总数
	private int totalCount = 0;

	// 提示文字
	private TextView tipView;

	// 收藏数量信息
	private TextView countView;

	// 初始化处理
	private Handler handler = new CollectListHandler(this);

	// 加载更多
	private View footerView;

	// 加载中图标
	private ProgressBar loadMoreProgress;

	// 加载更多文字
	private TextView loadMoreText;

	public static CollectAdapter setFavoriteAdapter(CollectListActivity activity,
			CollectAdapter adapter) {
		activity.favoriteAdapter = adapter;
		return adapter;
	}

	public static List setFavorites(CollectListActivity activity, List list) {
		activity.favorites = list;
		return list;
	}

	public static void loadFavoritePage(CollectListActivity activity, String url,
			int page) {
		activity.requestFavorites(url, page);
	}

	public static boolean isEditMode(CollectListActivity activity) {
		return activity.editMode;
	}

	public static boolean setLoading(CollectListActivity activity, boolean value) {
		activity.loading = value;
		return value;
	}

	public static Handler getHandler(CollectListActivity activity) {
		return activity.handler;
	}

	public static TextView getTipView(CollectListActivity activity) {
		return activity.tipView;
	}

	public static int getPage(CollectListActivity activity) {
		return activity.page;
	}

	public static List getFavorites(CollectListActivity activity) {
		return activity.favorites;
	}

	public static ListView getListView(CollectListActivity activity) {
		return activity.listView;
	}

	public static void addLoadMoreFooter(CollectListActivity activity) {
		activity.addLoadMoreFooter();
	}

	public static CollectAdapter getFavoriteAdapter(CollectListActivity activity) {
		return activity.favoriteAdapter;
	}

	public static TextView getCountView(CollectListActivity activity) {
		return activity.countView;
	}

	public static ProgressBar getLoadMoreProgress(CollectListActivity activity) {
		return activity.loadMoreProgress;
	}

	public static TextView getLoadMoreText(CollectListActivity activity) {
		return activity.loadMoreText;
	}

	/**
	 * Post-increment: it returns the old value and then advances. For example, with page 0 it
	 * returns 0 and leaves page at 1.
	 */
	public static int nextPage(CollectListActivity activity) {
		return activity.page++;
	}

	public static View getFooterView(CollectListActivity activity) {
		return activity.footerView;
	}

	public static boolean isLoading(CollectListActivity activity) {
		return activity.loading;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_layout);
		// totalCount stays 0 when there are no extras or collectCount is not numeric, so the label
		// then reads a count of 0.
		if (getIntent().getExtras() != null) {
			String collectCount = getIntent().getExtras().getString("collectCount");
			if (StringUtils.isNumeric(collectCount)) {
				totalCount = Integer.parseInt(collectCount);
			}
		}

		initViews();

		// 首次获取收藏列表
		int currentPage = page + 1;
		// page is still 0 here, so the first request asks for page 1 without changing the field.
		requestFavorites(getString(R.string.interface_getFavoriteStoryList),
				currentPage);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.collect_collect_list);
		tipView = (TextView) findViewById(R.id.collect_tip);
		listView.setOnItemClickListener(new CollectItemClickListener(this));
		countView = (TextView) findViewById(R.id.collect_count_tv);

		countView.setText("共收藏" + totalCount + "个故事");
		// 完成编辑
		finishEditButton = (TextView) findViewById(R.id.collect_over_tv);
		finishEditButton.setOnClickListener(this);

		// 编辑
		findViewById(R.id.collect_edit_tv).setOnClickListener(this);

		// 返回
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_tv:
			finish();
			break;
		// 编辑
		case R.id.collect_edit_tv:
			// Does nothing until an adapter has been set. Reassigning the adapter makes the list
			// rebuild its rows with the new edit mode.
			if (favoriteAdapter != null) {
				editMode = !editMode;
				favoriteAdapter.setEditMode(editMode);
				listView.setAdapter(favoriteAdapter);
				v.setVisibility(View.GONE);
				findViewById(R.id.back_tv).setVisibility(View.VISIBLE);
				finishEditButton.setText("编辑");
			}
			break;
		// 完成编辑
		case R.id.collect_over_tv:
			// Also toggles editMode. Entering edit mode labels this button as done ("完成"), shows
			// the edit button and hides back. Leaving it labels this button as edit ("编辑"), hides
			// the edit button and shows back.
			if (favoriteAdapter != null) {
				editMode = !editMode;
				favoriteAdapter.setEditMode(editMode);
				listView.setAdapter(favoriteAdapter);
				finishEditButton.setText(editMode ? "完成" : "编辑");
				if (editMode) {
					findViewById(R.id.collect_edit_tv).setVisibility(
							View.VISIBLE);
					findViewById(R.id.back_tv).setVisibility(View.GONE);
				} else {
					findViewById(R.id.collect_edit_tv).setVisibility(View.GONE);
					findViewById(R.id.back_tv).setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * 获取收藏列表
	 */
	private void requestFavorites(String url, int page) {
		// Marks a load as in progress. The page size comes from a resource, and the session token
		// identifies the user.
		loadFinished = false;
		loading = true;
		// The blocking progress dialog is shown only for the first page. Later pages rely on the
		// footer's own progress bar.
		if (page == 1) {
			showProgressDialog(null, null, dialogCancelable);
		}
		Map<String, String> params = new HashMap<String, String>();
		int pageSize = getResources().getInteger(R.integer.cfg_data_pagesize);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		params.put("token", ((MyAppliction) getApplication()).getSessionId());
		new Thread(new StoryListLoader(this, url, params)).start();
	}

	protected void onResume() {
		super.onResume();
		// 小分辨处理
		if (MyAppliction.getInstance().getScreenWidth() == 320) {
			// Reached only when the stored screen width is exactly 320. It re-measures the display
			// and stores its width, height and density in the application.
			MyAppliction app = (MyAppliction) getApplication();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			app.setScreenWidth(dm.widthPixels);
			app.setScreenHeight(dm.heightPixels);
			app.setScale(dm.density);
		}
	}

	// 加载更多按钮
	private void addLoadMoreFooter() {
		// The fields keep this footer's progress bar and label so other code can switch them
		// through the accessors. A click on the footer row goes to LoadMoreClickListener.
		footerView = getLayoutInflater().inflate(R.layout.listfooter_view,
				null);
		loadMoreProgress = (ProgressBar) footerView
				.findViewById(R.id.loadMore_pb);
		loadMoreText = (TextView) footerView.findViewById(R.id.loadMore_tv);
		footerView.findViewById(R.id.loadMore_ll).setOnClickListener(
				new LoadMoreClickListener(this));
		listView.addFooterView(footerView);
	}

	protected void onPause() {
		super.onPause();
	}
}

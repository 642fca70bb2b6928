/*
 * Shows a paged, sortable, filterable list of stories fetched through the application's HTTP
 * tools. onCreate reads the request name, the parameter map and the options from the launching
 * intent, then asks for page 1 through loadStories. The scroll listener, item listener, request
 * callback and handler are each built with this activity, and the static accessors are the only
 * way such outside code can read or change its private fields. requestData is one map changed in
 * place, so sort order, filters and paging carry over from one request to the next.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.StoryItemClickListener;
import com.evmeria.android.ilisten.EndlessScrollListener;
import com.evmeria.android.ilisten.StoryListHandler;
import com.evmeria.android.ilisten.StoryListCallback;
import com.evmeria.android.ilisten.NetErrorTipRunnable;
import com.evmeria.android.ilisten.SortOptionClickListener;
import com.evmeria.android.ilisten.StoryListAdapter;
import com.evmeria.android.ilisten.SortMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品列表
 */

public class StoryListActivity extends BaseActivity implements
		View.OnClickListener
{

	private StoryListAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Last page requested; it is 0 before any load, which is why every first load asks for page +
	 * 1, that is page 1.
	 */
	private int page = 0;
	private SortMode sortType = SortMode.DEFAULT;
	private TextView tipView;
	private boolean sortEnabled;
	/**
	 * From the isFix extra, default true; when true, requests carry page and pagesize and the
	 * progress dialog shows only for page 1.
	 */
	private boolean fixed = true;
	/**
	 * Request name handed to requestToParse; it comes from the method extra.
	 */
	private String method = "";
	/**
	 * Set true just before each request is sent; outside code reads and clears it through
	 * isLoading and setLoading.
	 */
	private boolean loading = false;
	private boolean updating = false;
	private View footerView;
	private ArrayList<BaseBean> storyList;
	/**
	 * Parameter map from the sendData extra, reused for every request; orderby, page, pagesize,
	 * age and price are written into it here.
	 */
	private HashMap<String, String> requestData;
	private String fromSource = "";
	/**
	 * Built with this activity; getHandler exposes it, and the network-retry tip runnable is
	 * posted on it.
	 */
	private Handler handler = new StoryListHandler(this);
	/**
	 * Last values returned by the filter screen; they are also written into requestData, so they
	 * stay in effect for later pages.
	 */
	private String ageFilter;
	private String priceFilter;

	// 供外部监听器和回调访问的方法
	public static int setPage(StoryListActivity activity, int page)
	{
		// Each setter in this group stores its value and returns that same value, so a caller can
		// assign and use it in one expression.
		activity.page = page;
		return page;
	}

	public static StoryListAdapter setAdapter(StoryListActivity activity,
			StoryListAdapter adapter)
	{
		activity.adapter = adapter;
		return adapter;
	}

	public static SortMode setSortType(StoryListActivity activity,
			SortMode sortType)
	{
		activity.sortType = sortType;
		return sortType;
	}

	public static String getFromSource(StoryListActivity activity)
	{
		return activity.fromSource;
	}

	public static ArrayList<BaseBean> setStoryList(StoryListActivity activity,
			ArrayList<BaseBean> storyList)
	{
		activity.storyList = storyList;
		return storyList;
	}

	public static void requestStories(StoryListActivity activity,
			SortMode sortType, int page)
	{
		activity.loadStories(sortType, page);
	}

	public static boolean setSortEnabled(StoryListActivity activity,
			boolean sortEnabled)
	{
		activity.sortEnabled = sortEnabled;
		return sortEnabled;
	}

	public static boolean isUpdating(StoryListActivity activity)
	{
		return activity.updating;
	}

	public static boolean setUpdating(StoryListActivity activity,
			boolean updating)
	{
		activity.updating = updating;
		return updating;
	}

	public static boolean isLoading(StoryListActivity activity)
	{
		return activity.loading;
	}

	public static boolean setLoading(StoryListActivity activity,
			boolean loading)
	{
		activity.loading = loading;
		return loading;
	}

	public static SortMode getSortType(StoryListActivity activity)
	{
		return activity.sortType;
	}

	public static int getPage(StoryListActivity activity)
	{
		return activity.page;
	}

	public static TextView getTipView(StoryListActivity activity)
	{
		return activity.tipView;
	}

	public static boolean isFixed(StoryListActivity activity)
	{
		return activity.fixed;
	}

	public static ArrayList<BaseBean> getStoryList(StoryListActivity activity)
	{
		return activity.storyList;
	}

	public static void showFooterView(StoryListActivity activity)
	{
		activity.addFooterView();
	}

	public static View getFooterView(StoryListActivity activity)
	{
		return activity.footerView;
	}

	public static ListView getListView(StoryListActivity activity)
	{
		return activity.listView;
	}

	public static StoryListAdapter getAdapter(StoryListActivity activity)
	{
		return activity.adapter;
	}

	/**
	 * 页码加一，返回加一之前的页码
	 */
	public static int incrementPage(StoryListActivity activity)
	{
		// Post-increment: with page at 3, this returns 3 and leaves page at 4.
		return activity.page++;
	}

	public static Handler getHandler(StoryListActivity activity)
	{
		return activity.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storylist_layout);
		// Without extras nothing is set up: no views are wired and no request is made.
		if (getIntent().getExtras() != null)
		{
			Bundle extras = getIntent().getExtras();
			TextView showTitleView = (TextView) findViewById(R.id.showTitle);
			showTitleView.setText(extras.getString("title"));
			requestData = (HashMap<String, String>) extras
					.getSerializable("sendData");
			fixed = extras.getBoolean("isFix", true);
			method = extras.getString("method");
			fromSource = extras.getString("from");
			// isSort defaults to true; false hides the sort button, but its click listener is
			// still attached in initViews.
			boolean needSort = extras.getBoolean("isSort", true);
			if (!needSort)
			{
				View v = findViewById(R.id.title_filter_btn);
				v.setVisibility(View.GONE);
			}
			initViews();

			if (NetworkUtils.isNetworkAvailable(this))
			{
				// page is still 0 here, so this requests page 1.
				loadStories(sortType, page + 1);
			} else
			{
				View neterrorView = findViewById(R.id.neterror_view);
				neterrorView.setVisibility(View.VISIBLE);
				TextView tipView = (TextView) findViewById(R.id.neterror_tip);
				String errorTip = getString(R.string.str_page_error_notconn);

				tipView.setText(errorTip);
			}
		}
	}

	/**
	 * @category 初始化页面
	 */
	private void initViews()
	{

		{
			findViewById(R.id.neterror_view).setOnClickListener(this);
			// The footer is inflated once here and only attached later by addFooterView.
			footerView = getLayoutInflater().inflate(
					R.layout.listfooter_autoload_item, null);
			listView = (ListView) findViewById(R.id.story_list);
			tipView = (TextView) findViewById(R.id.storyList_tip);
			listView.setOnItemClickListener(new StoryItemClickListener(this));
			listView.setOnScrollListener(new EndlessScrollListener(this));
			findViewById(R.id.back_tv).setOnClickListener(this);
			findViewById(R.id.title_filter_btn).setOnClickListener(this);
		}
	}

	/**
	 * @category 加载更多产品
	 * @param page
	 *            当前页数
	 */
	private void loadStories(final SortMode sortType, final int page)
	{
		do
		{
			// Only the first page is checked for a network; later pages are requested whatever the
			// network state.
			if (!(page != 1 || NetworkUtils.isNetworkAvailable(this)))
			{
				break;
			}
			// orderby is removed first so that DEFAULT sends no orderby, while the other two modes
			// put their own value back.
			requestData.remove("orderby");
			if (sortType == SortMode.AGE_ASC)
			{
				requestData.put("orderby", getString(R.string.sort_story_age_asc));
			} else if (sortType == SortMode.RATE_DESC)
			{
				requestData.put("orderby", getString(R.string.sort_story_custom_rated_desc));
			}
			if (fixed)
			{
				if(page==1)
				{
					// In paged mode only page 1 shows the dialog, so loading more rows while
					// scrolling does not cover the list.
					showProgressDialog(null, null, dialogCancelable);
				}
				requestData.put("page", String.valueOf(page));
				requestData.put(
						"pagesize",
						String.valueOf(getResources().getInteger(
								R.integer.cfg_data_pagesize)));
			} else
			{
				// Unpaged requests send no page or pagesize and always show the dialog.
				showProgressDialog(null, null, dialogCancelable);
			}
			loadFinished = false;
			loading = true;
			MyAppliction.getInstance().getHttpTools().requestToParse(method,
					requestData, new StoryListCallback(this));
			break;
		} while (true);
	}

	public void openSift(View v)
	{
		startActivityForResult(new Intent(this, ListSiftActivity.class), 1112);
	}

	/**
	 * @category 加载更多时的提示
	 */
	private void addFooterView()
	{
		// The count check keeps the footer from being added twice when several pages load.
		if (listView.getFooterViewsCount() == 0)
		{
			listView.addFooterView(footerView);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_tv :
				goBack();
				break;

			case R.id.neterror_view :
				if (NetworkUtils.isNetworkAvailable(this))
				{
					// A retry starts over from page 1, as if the screen had just opened.
					this.page = 0;
					loadStories(sortType, page + 1);
				} else
				{
					View tip = findViewById(R.id.neterror_tip);
					tip.setVisibility(View.INVISIBLE);
					// The tip stays hidden here; NetErrorTipRunnable runs 200 ms later on this
					// activity's handler.
					handler.postDelayed(new NetErrorTipRunnable(this),200);
				}
				break;

			case R.id.title_filter_btn :
				// Taps do nothing until outside code calls setSortEnabled with true.
				if (!sortEnabled)
				{
					return;
				}
				int sel;
				// Maps the current mode to a checked row: DEFAULT is 0, RATE_DESC is 1, AGE_ASC is
				// 2, and any other mode is 0.
				if (sortType == SortMode.DEFAULT)
				{
					sel = 0;
				} else if (sortType == SortMode.RATE_DESC)
				{
					sel = 1;
				} else if (sortType == SortMode.AGE_ASC)
				{
					sel = 2;
				} else
				{
					sel = 0;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String[] items = new String[]{"默认排序","评分高到低"};
				builder.setSingleChoiceItems(items, sel,
						new SortOptionClickListener(this)).setTitle("排序")
						.show();
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 1112 :
				// Only result code 121 applies the filters: age and price go into requestData and
				// the list reloads from page 1 with the current sort.
				if (resultCode == 121)
				{

					Bundle b = data.getExtras();
					ageFilter = b.getString("age");
					priceFilter = b.getString("price");
					requestData.put("age", ageFilter);
					requestData.put("price", priceFilter);
					page = 0;
					loadStories(sortType, page + 1);
				}
				break;

			case 1113 :
				if (resultCode == 122)
				{
					if (adapter == null || listView == null
							|| storyList == null || data == null)
					{
						return;
					}
					// A missing position is read as -1 and ends handling before storyList.get is
					// called.
					if (data.getIntExtra("position", -1) == -1)
					{
						return;
					}
					BaseBean bean = storyList.get(data.getIntExtra("position",
							-1));
					if (bean != null)
					{
						bean = storyList.get(data.getIntExtra("position", -1));
						if (bean == null)
						{
							return;
						}
						// The rating value is copied only while the story has no ratings yet. With
						// rated_times 0 it takes the returned rated value; with rated_times 5 it
						// keeps its own. The three counters are always replaced, and any missing
						// extra becomes 0.
						if (bean.getInt("rated_times") == 0)
						{
							bean.set("rated", data.getIntExtra("rated", 0));
						}
						bean.set("rated_times",
								data.getIntExtra("rated_times", 0));
						bean.set("commenttimes",
								data.getIntExtra("commenttimes", 0));
						bean.set("diggup_times",
								data.getIntExtra("diggup_times", 0));
						storyList.set(data.getIntExtra("position", 0), bean);
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}

		// This runs for every request code, so the list redraws after any returned activity, even
		// when the switch returned nothing.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		do
		{
			// Only the key-up of BACK is consumed and sent to goBack; every other event, including
			// the key-down of BACK, goes to the default dispatch.
			if (!(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP))
			{
				break;
			}
			goBack();
			return true;
		} while (false);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * @category 返回操作
	 */
	private void goBack()
	{
		// Inside a BaseGroupActivity parent, back shows the previous child screen instead of
		// finishing. A parent of any other type makes this a no-op, and with no parent the
		// activity finishes.
		Activity activity = getParent();
		if (activity != null)
		{
			if (activity instanceof BaseGroupActivity)
			{
				((BaseGroupActivity) getParent()).showPreviousActivity();
			}
		} else
		{
			finish();
		}
	}
}

/*
 * Drives a four-page tabbed screen held in a ViewPager: two paged story lists (recommend and
 * newest), a rank page and a search page, with a sliding cursor under the tab bar and a banner
 * gallery above the first list. loadStoryList starts a background request for a page.
 * handleMessage takes the result and either installs the first page or appends a later one,
 * bumping the page counter, setting the hasMore flag and swapping footers between the no-data tip
 * and the load-more row. Helper listeners, runnables and a handler are built with this activity
 * and reach its private state through the static accessors at the end, so page counters, loading
 * flags and the tab index are shared with them. A static exitPending flag plus a timer gives the
 * press-back-twice-to-exit behaviour.
 */
package com.evmeria.android.istory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventKind;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.MarketAdItemClickListener;
import com.evmeria.android.ilisten.MarketAdapterSetupRunnable;
import com.evmeria.android.ilisten.MarketAutoScrollTask;
import com.evmeria.android.ilisten.MarketBannerAdapter;
import com.evmeria.android.ilisten.MarketBannerSelectListener;
import com.evmeria.android.ilisten.MarketExitTimerTask;
import com.evmeria.android.ilisten.MarketDataRequestTask;
import com.evmeria.android.ilisten.MarketHandler;
import com.evmeria.android.ilisten.MarketRecommendNetErrorRunnable;
import com.evmeria.android.ilisten.MarketNewestNetErrorRunnable;
import com.evmeria.android.ilisten.MarketNewestItemClickListener;
import com.evmeria.android.ilisten.MarketPageChangeListener;
import com.evmeria.android.ilisten.MarketPagerAdapter;
import com.evmeria.android.ilisten.MarketRecommendItemClickListener;
import com.evmeria.android.ilisten.MarketRecommendScrollLoader;
import com.evmeria.android.ilisten.MarketNewestScrollLoader;
import com.evmeria.android.ilisten.MarketShortcutRunnable;
import com.evmeria.android.ilisten.StoryListAdapter;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.istory.controls.SearchView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页tab页
 * 
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 当前所显示的tab
	 * tab 常量说明： 1 推荐 2 最新 3 排行 4 搜索
	 */
	private byte currentTab = 1;

	/**
	 * 已显示了多少页数据
	 */
	private int pageNumberOne = 0;
	/**
	 * Same counter as pageNumberOne, for the newest tab; while it is 0 the next response replaces
	 * the list instead of being appended.
	 */
	private int pageNumberTwo = 0;
	
	/**
	 * Banner entries left after loadHeadData filters them; auto-scroll is only started in onResume
	 * when this holds more than one entry.
	 */
	private ArrayList<BaseBean> headItems;
	private Gallery headGallery;
	private ImageView selectorImage;
	private int headPosition = 0;
	private Bitmap normalPointBitmap;
	private Bitmap selectedPointBitmap;
	/**
	 * Exposed through getAutoScrollDelay; onResume posts the first auto-scroll step with its own
	 * 3000 ms literal rather than reading this field.
	 */
	private Long autoScrollDelay = 3000L;
	private int autoScrollCount = 0;

	private ListView listOne;
	private ListView listTwo;
	private BaseAdapter listAdapter;
	private BaseAdapter listAdapterTwo;
	/**
	 * Set true by loadStoryList; this class never sets it back to false, which is done through
	 * setRecommendLoading and setNewestLoading.
	 */
	private boolean pageOneLoading;
	private boolean pageTwoLoading;
	/**
	 * True when the last response for the tab was a full page of 20, so the scroll loaders may ask
	 * for the next page.
	 */
	private boolean pageOneHasMore;
	private boolean pageTwoHasMore;
	/**
	 * One footer per list, because a single view cannot be a footer in two ListViews at once.
	 */
	private View loadMoreViewOne;
	private View loadMoreViewTwo;
	/**
	 * Footer tip shown by resetListForTab when a first page comes back with nothing; showLoadMore
	 * and hideLoadMore remove it again.
	 */
	private View noDataView;
	private View noDataViewTwo;
	
	private ViewPager viewPager;
	private ImageView tabCursor;
	/**
	 * Pixel width of the cursor drawable, together with cursorOffset, sets the distance the cursor
	 * slides between tabs.
	 */
	private int cursorWidth;
	private int screenWidth = 320; // Initial screen width
	private int cursorOffset = 0; // offset of cursor to align to center

	private View pageOneView;
	private View pageTwoView;
	private View rankView;
	private SearchView searchView;

	/**
	 * Page views in tab order, so tab N is at index N-1 and viewPager.setCurrentItem(N-1) selects
	 * it.
	 */
	private LinkedList<View> pageViews = new LinkedList<View>();

	private ArrayList<BaseBean> listOneItems;
	private ArrayList<BaseBean> listTwoItems;

	private Handler handler = new MarketHandler(this);

	/**
	 * Static, so it is shared by every instance; loadStoryList clears it, which starts the
	 * double-back sequence over.
	 */
	private static Boolean exitPending = false;
	/**
	 * Read only in onKeyDown: while true no reset task is scheduled, so exitPending stays set
	 * until something else clears it.
	 */
	private static Boolean exitTimerPaused = false;
	private Runnable autoScrollTask;
	/** 是否第一次启动 */
	private boolean firstLaunch = true;

	/**
	 * Consumed once by onResume, which then moves the pager to the fourth page (index 3) and
	 * clears it.
	 */
	public static boolean openRankTab = false;

	/**
	 * onKeyDown schedules a fresh MarketExitTimerTask on this timer each time, because a
	 * java.util.TimerTask cannot be scheduled twice.
	 */
	Timer exitTimer = new Timer();

	TimerTask exitTask = new MarketExitTimerTask(this);

	/**
	 * Lets outside code check whether a first back press is still waiting for its confirming
	 * second press.
	 */
	public static Boolean getExitPending() {
		return exitPending;
	}

	/**
	 * Screen width is measured before initViews because initTabCursor needs it to centre the
	 * cursor in a quarter of the width.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_layout);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		initViews();

		// Without a network, both list pages show their error view and no request is made. Tapping
		// that view retries through onClick.
		if (!NetworkUtils.isNetworkAvailable(MarketActivity.this)) {
			pageOneView.findViewById(R.id.neterror_view).setVisibility(
					View.VISIBLE);
			pageTwoView.findViewById(R.id.neterror_view).setVisibility(
					View.VISIBLE);
		} else {
			// currentTab starts at 1, so this fetches page 1 of the recommend list.
			loadStoryList(pageNumberOne + 1, currentTab);
		}
		handler.postDelayed(new MarketShortcutRunnable(this), 200);

	}

	/**
	 * Both footers are inflated without a parent and attached later by showLoadMore, one for each
	 * list.
	 */
	private void createLoadMoreViews() {
		loadMoreViewOne = getLayoutInflater().inflate(
				R.layout.listfooter_autoload_item, null);
		loadMoreViewTwo = getLayoutInflater().inflate(
				R.layout.listfooter_autoload_item, null);
	}

	/**
	 * Slides the cursor from the tab in currentTab to currentItem. currentTab is read as the
	 * starting tab, so callers must animate before saving the new tab. Tab N sits at x =
	 * itemWidth*(N-1), but tab 1 starts at cursorOffset. For example, with screenWidth 480 and
	 * cursorWidth 40, cursorOffset is 40 and itemWidth is 120, so going from tab 1 to tab 3 moves
	 * from x 40 to 240. When from and to are the same tab, it only re-pins the cursor.
	 */
	private void animateCursor(int currentItem) {
		int itemWidth = cursorOffset * 2 + cursorWidth; // 宽度

		Animation animation = null;
		switch (currentItem) {
		case 1:
			// 滑向第1
			if (currentTab == 2) {
				animation = new TranslateAnimation(itemWidth, 0, 0, 0);
			} else if (currentTab == 3) {
				animation = new TranslateAnimation(itemWidth * 2, 0, 0, 0);
			} else if (currentTab == 4) {
				animation = new TranslateAnimation(itemWidth * 3, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			break;
		case 2:
			// 滑向第2
			if (currentTab == 1) {
				animation = new TranslateAnimation(cursorOffset, itemWidth, 0, 0);
			} else if (currentTab == 3) {
				animation = new TranslateAnimation(itemWidth * 2, itemWidth, 0,
						0);
			} else if (currentTab == 4) {
				animation = new TranslateAnimation(itemWidth * 3, itemWidth, 0,
						0);
			} else {
				animation = new TranslateAnimation(itemWidth, itemWidth, 0, 0);
			}
			break;
		case 3:
			// 滑向第3
			if (currentTab == 1) {
				animation = new TranslateAnimation(cursorOffset, itemWidth * 2, 0,
						0);
			} else if (currentTab == 2) {
				animation = new TranslateAnimation(itemWidth, itemWidth * 2, 0,
						0);
			} else if (currentTab == 4) {
				animation = new TranslateAnimation(itemWidth * 3, itemWidth * 2,
						0, 0);
			} else {
				animation = new TranslateAnimation(itemWidth * 2,
						itemWidth * 2, 0, 0);
			}
			break;
		case 4:
			// 滑向第4
			if (currentTab == 1) {
				animation = new TranslateAnimation(cursorOffset, itemWidth * 3, 0,
						0);
			} else if (currentTab == 2) {
				animation = new TranslateAnimation(itemWidth, itemWidth * 3, 0,
						0);
			} else if (currentTab == 3) {
				animation = new TranslateAnimation(itemWidth * 2,
						itemWidth * 3, 0, 0);
			} else {
				animation = new TranslateAnimation(itemWidth * 3,
						itemWidth * 3, 0, 0);
			}
			break;

		default:
			break;
		}
		animation.setFillAfter(true); // True:图片移动后停留在最后一个位置
		animation.setDuration(300);
		tabCursor.startAnimation(animation);
	}

	/**
	 * The drawable is decoded only to read its width. With screenWidth 320 and a 40 px cursor, the
	 * offset is (80-40)/2 = 20, which centres the cursor in the first quarter.
	 */
	private void initTabCursor() {
		tabCursor = (ImageView) findViewById(R.id.market_tab_cursor_img);
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.market_tab_cursor_img).getWidth();
		cursorOffset = (screenWidth / 4 - cursorWidth) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		tabCursor.setImageMatrix(matrix); // 设置动画偏移初始位置
	}

	/**
	 * The tab cursor and footer views are prepared first. Each page is inflated and added to
	 * pageViews in tab order before the pager adapter is set.
	 */
	private void initViews() {
		initTabCursor();

		createLoadMoreViews();

		LayoutInflater inflater = LayoutInflater.from(MarketActivity.this);

		// Both list pages use the same layout, so ids such as neterror_view, loading_view and
		// index_item_list are looked up inside each page view and not on the activity.
		pageOneView = inflater.inflate(R.layout.index_item_view, null);
		pageTwoView = inflater.inflate(R.layout.index_item_view, null);
		rankView = inflater.inflate(R.layout.ranklist_view, null);
		searchView = (SearchView) inflater.inflate(R.layout.search_view, null);

		searchView.attachActivity(MarketActivity.this);
		// 每个页面的view数据
		pageViews.add(pageOneView);
		pageViews.add(pageTwoView);
		pageViews.add(rankView);
		pageViews.add(searchView);

		// Both error views share one id, so onClick uses currentTab to decide which list to
		// reload.
		pageOneView.findViewById(R.id.neterror_view).setOnClickListener(this);
		pageTwoView.findViewById(R.id.neterror_view).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.market_vp);
		viewPager.setOnPageChangeListener(new MarketPageChangeListener(this));
		viewPager.setAdapter(new MarketPagerAdapter(this));

		listOne = (ListView) pageOneView.findViewById(R.id.index_item_list);
		// The banner header has to be added before listOne gets its adapter below, because
		// older Android versions reject addHeaderView once an adapter is set.
		initHeadView();

		// Further adapter setup runs through the handler after a 2 s delay, not during onCreate.
		handler.postDelayed(new MarketAdapterSetupRunnable(this), 2000);

		// An empty placeholder adapter. handleMessage replaces it when the first page of data
		// arrives.
		listOne.setAdapter(new StoryListAdapter(getParent(),
				new ArrayList<BaseBean>(), listOne));
		listOne.setOnItemClickListener(new MarketRecommendItemClickListener(this));

		// listTwo gets no adapter here; its first one is set when the newest tab's first page
		// arrives or resetListForTab runs.
		listTwo = (ListView) pageTwoView.findViewById(R.id.index_item_list);

		listTwo.setOnItemClickListener(new MarketNewestItemClickListener(this));

		listOne.setOnScrollListener(new MarketRecommendScrollLoader(this));

		listTwo.setOnScrollListener(new MarketNewestScrollLoader(this));

		findViewById(R.id.market_tab4_view_1).setOnClickListener(this);
		findViewById(R.id.market_tab4_view_2).setOnClickListener(this);
		findViewById(R.id.market_tab4_view_3).setOnClickListener(this);
		findViewById(R.id.market_tab4_view_4).setOnClickListener(this);

		// Each rank entry's tag is the listtype sent in onClick, and its title TextView is tagged
		// with that value plus "_tv".
		rankView.findViewById(R.id.ranklist_daily_rl).setOnClickListener(this);
		rankView.findViewById(R.id.ranklist_total_rl).setOnClickListener(this);

		autoScrollTask = new MarketAutoScrollTask(this);
	}

	/**
	 * The no-data tips are inflated before the early return, so they exist even when no banner is
	 * set up. The header is added as not selectable, so taps on it go to the gallery's own click
	 * listener and not to the list's item listener.
	 */
	private void initHeadView() {
		LayoutInflater inflater = LayoutInflater.from(MarketActivity.this);
		View headView = inflater
				.inflate(R.layout.market_head_view, null);

		loadHeadData();
		// 获取没有内容的提示
		noDataView = inflater.inflate(R.layout.market_nodata_tip, null);
		noDataViewTwo = inflater.inflate(R.layout.market_nodata_tip, null);

		if (headItems == null || headItems.size() <= 0) {
			return;
		}
		headGallery = (Gallery) headView.findViewById(R.id.market_gallery);
		selectorImage = (ImageView) headView
				.findViewById(R.id.market_selector_imageview);
		// These two point bitmaps are drawn by createPointIndicator, which reads their sizes, so
		// they must be loaded before the indicator is built.
		normalPointBitmap = ((BitmapDrawable) (getResources()
				.getDrawable(R.drawable.product_point_normal))).getBitmap();
		selectedPointBitmap = ((BitmapDrawable) (getResources()
				.getDrawable(R.drawable.product_point_selected))).getBitmap();
		headGallery
				.setAdapter(new MarketBannerAdapter(
						MarketActivity.this, headItems, headGallery));
		headGallery.setSelection(0);
		headGallery.setOnItemSelectedListener(new MarketBannerSelectListener(this));
		headGallery.setOnItemClickListener(new MarketAdItemClickListener(this));

		listOne.addHeaderView(headView, null, false);
	}

	/**
	 * Reads banner rows from the "home" table. A row is kept when its image is one of the two
	 * built-in names or when its cached file exists under AppConfig.imageDir, and "image_3" rows
	 * have their title and params overwritten. For example, rows for "image_3", a cached file and
	 * a missing file leave two entries. If nothing survives, two built-in entries are added, so
	 * headItems always ends up non-empty.
	 */
	private void loadHeadData() {
		MetadataDatabaseHelper sqlite = new MetadataDatabaseHelper(
				MarketActivity.this);
		headItems = sqlite
				.queryTable("home");
		if (headItems == null) headItems = new ArrayList<BaseBean>();
		ArrayList<BaseBean> itemList = new ArrayList<BaseBean>();
		for (int i = 0; i < headItems.size(); i++) {
			String image = headItems.get(i).getStr("image");
			if ("image_2".equals(image) || "image_3".equals(image)) {
				if ("image_3".equals(image)) {
					headItems.get(i).set("title", "妈妈讲故事");
					headItems.get(i).set("params", "cate_id|10205");
				}
				itemList.add(headItems.get(i));
			} else {
				File imgFile = new File(AppConfig.imageDir + StorageUtils.getFileName(image));
				if (imgFile.exists()) {
					itemList.add(headItems.get(i));
				}
			}
		}
		headItems = itemList;

		if (headItems.size() == 0) {
			BaseBean item2 = new BaseBean();
			item2.set("aid", "2");
			item2.set("title", "家长讲故事");
			item2.set("image", "image_2");
			item2.set("target", "local_list");
			item2.set("params", "cate_id|10205");
			headItems.add(item2);
			BaseBean item3 = new BaseBean();
			item3.set("aid", "3");
			item3.set("title", "妈妈讲故事");
			item3.set("image", "image_3");
			item3.set("target", "local_list");
			item3.set("params", "cate_id|10205");
			headItems.add(item3);
		}
	}

	/**
	 * Only tabs 1 and 2 have a loading view; any other tab is ignored.
	 */
	private void setLoadingVisible(boolean visible, int tab) {
		switch (tab) {
		case 1:
			pageOneView.findViewById(R.id.loading_view).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			break;
		case 2:
			pageTwoView.findViewById(R.id.loading_view).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a tab that got no data. On the first page it installs an empty adapter and adds the
	 * no-data tip, but only when the list has no footer, so the tip is never stacked twice. On a
	 * later page it just removes the load-more footer.
	 */
	private void resetListForTab(int tab) {
		switch (tab) {
		case 1:
			if (pageNumberOne == 0) {
				listOne.setAdapter(new StoryListAdapter(getParent(),
						new ArrayList<BaseBean>(), listOne));
				if (listOne.getFooterViewsCount() == 0) {
					listOne.addFooterView(noDataView, null, false);
				}
			} else {
				hideLoadMore(tab);
			}
			break;
		case 2:
			if (pageNumberTwo == 0) {
				listTwo.setAdapter(new StoryListAdapter(getParent(),
						new ArrayList<BaseBean>(), listTwo));
				if (listTwo.getFooterViewsCount() == 0) {
					listTwo.addFooterView(noDataViewTwo, null, false);
				}
			} else {
				hideLoadMore(tab);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 处理各种消息
	 */
	private void handleMessage(Message msg) {

		// msg.arg1 holds the tab the response belongs to and msg.obj its list of BaseBean.
		switch (msg.arg1) {
		case 1:
			/**
			 * 推荐列表
			 * */
			if (pageOneView.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE) {
				pageOneView.findViewById(R.id.neterror_view).setVisibility(
						View.GONE);
			}
			// The first page replaces the list. listOneItems then becomes the adapter's backing
			// list, so later pages appended to it show up after notifyDataSetChanged.
			if (pageNumberOne == 0) {
				if (listOne.getFooterViewsCount() > 0) {
					listOne.removeFooterView(noDataView);
				}
				listOneItems = (ArrayList<BaseBean>) msg.obj;
				// A full page of 20 means more may exist. A first page shorter than that leaves
				// any existing footer alone.
				if (listOneItems.size() >= 20) {
					pageOneHasMore = true;
					showLoadMore(1);
				} else{
					pageOneHasMore=false;
				}
				listAdapter = new StoryListAdapter(getParent(), listOneItems, listOne);
				listOne.setAdapter(listAdapter);
			} else {
				// Example: a first response of 20 sets hasMore and adds the footer; a second
				// response of 12 clears hasMore, removes the footer and leaves pageNumberOne at 2.
				List<BaseBean> pageItems = (List<BaseBean>) msg.obj;
				if (pageItems.size() >= 20) {
					pageOneHasMore = true;
					showLoadMore(1);
				} else {
					pageOneHasMore = false;
					hideLoadMore(1);
				}
				listOneItems.addAll(pageItems);
				if (listAdapter == null)
					listAdapter = new StoryListAdapter(getParent(), listOneItems, listOne);
				listAdapter.notifyDataSetChanged();
			}
			// The counter rises after every response, so the next request asks for pageNumberOne +
			// 1.
			pageNumberOne += 1;
			break;
		case 2:
			if (pageTwoView.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE) {
				pageTwoView.findViewById(R.id.neterror_view).setVisibility(
						View.GONE);
			}
			if (pageNumberTwo == 0) {
				if (listTwo.getFooterViewsCount() > 0) {
					listTwo.removeFooterView(noDataViewTwo);
				}
				listTwoItems = (ArrayList<BaseBean>) msg.obj;
				if (listTwoItems.size() >= 20) {
					showLoadMore(2);
					pageTwoHasMore = true;
				} else {
					pageTwoHasMore=false;
				}
				listAdapterTwo = new StoryListAdapter(getParent(), listTwoItems, listTwo);
				listTwo.setAdapter(listAdapterTwo);
			} else {
				List<BaseBean> pageItems = (List<BaseBean>) msg.obj;
				// The size check runs before appending. With full pages, the response that finds
				// 100 items already loaded is the last one flagged, so the newest list stops at
				// 120 items.
				if (pageItems.size() >= 20 && listTwoItems.size() < 100) {
					pageTwoHasMore = true;
					showLoadMore(2);
				} else {
					pageTwoHasMore = false;
					hideLoadMore(2);
				}
				listTwoItems.addAll(pageItems);
				if (listAdapterTwo == null)
					listAdapterTwo = new StoryListAdapter(getParent(), listTwoItems, listTwo);
				listAdapterTwo.notifyDataSetChanged();
			}
			pageNumberTwo += 1;
			break;
		default:
			break;
		}

	}

	/**
	 * 按分组类型加载数据
	 * */
	private void loadStoryList(int pageNumber, int tab) {
		switch (tab) {
		case 1:
			pageOneLoading = true;
			break;
		case 2:
			pageTwoLoading = true;
			break;
		default:
			break;
		}
		exitPending = false;
		if (tab == 1) {
			pageOneView.findViewById(R.id.neterror_view).setVisibility(
					View.GONE);
		} else if (tab == 2) {
			pageTwoView.findViewById(R.id.neterror_view).setVisibility(
					View.GONE);
		}
		if (pageNumber == 1) {
			setLoadingVisible(true, tab);
		}

		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("pagesize", String.valueOf(20));
		sendData.put("page", String.valueOf(pageNumber));
		sendData.put("token", "");
		sendData.put("age", MyAppliction.getInstance().getAgeYears());
		sendData.put("listtype", (tab == 1 ? "sysrecommend" : "update"));
		String method = getString(R.string.interface_getStoryList);
		new Thread(new MarketDataRequestTask(this, method, sendData, tab)).start();

	}

	/**
	 * The daily rank case has no break, so both rank entries share the code that opens the story
	 * list with the entry's tag as listtype.
	 */
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.ranklist_daily_rl:
			// 开始详细页
		case R.id.ranklist_total_rl:
			String rankTag = clickView.getTag().toString();
			System.out.println("rankTag = " + rankTag);
			String title = ((TextView) clickView
					.findViewWithTag(rankTag + "_tv")).getText().toString();
			AppAgent.onEvent(this, "click_rank", title);
			Intent intent = new Intent();
			intent.setClass(this, StoryListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("from", title);
			bundle.putBoolean("isFix", true);
			bundle.putBoolean("isSort", false);
			// This second putString for "from" overwrites the first, so the extra carries "rank".
			bundle.putString("from", "rank");
			Map<String, String> sendData = new HashMap<String, String>();
			sendData.put("pagesize", String.valueOf(20));
			sendData.put("listtype", rankTag);
			String age = MyAppliction.getInstance().getAgeYears();
			// Ages above 10 are sent as "10": "12" becomes "10" while "7" is sent as is. An empty
			// age is passed through unchanged.
			if (!TextUtils.isEmpty(age)) {
				if (Integer.parseInt(age) > 10) {
					sendData.put("age", "10");
				} else {
					sendData.put("age", age);
				}
			} else {
				sendData.put("age", age);
			}
			bundle.putSerializable("sendData", (Serializable) sendData);
			String method = getString(R.string.interface_getStoryList);
			bundle.putString("method", method);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Tabs 1 to 3 first hide the soft keyboard if the search page holds focus. Tab 4 skips
		// this because it shows the search page itself.
		case R.id.market_tab4_view_1:
			if (currentTab != 1) {
				if (searchView.findFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchView.findFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.market_tab4_view_2:
			if (currentTab != 2) {
				if (searchView.findFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchView.findFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.market_tab4_view_3:
			if (currentTab != 3) {
				if (searchView.findFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchView.findFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.market_tab4_view_4:
			if (currentTab != 4) {
				viewPager.setCurrentItem(3);
			}
			break;
		case R.id.neterror_view:
			/**
			 * 重新加载
			 * */
			if (NetworkUtils.isNetworkAvailable(MarketActivity.this)) {
				if (currentTab == 1) {
					pageNumberOne = 0;
					loadStoryList(pageNumberOne + 1, currentTab);
				} else if (currentTab == 2) {
					pageNumberTwo = 0;
					loadStoryList(pageNumberTwo + 1, currentTab);
				}
			} else {
				if (currentTab == 1) {
					pageOneView.findViewById(R.id.neterror_tip).setVisibility(
							View.INVISIBLE);
					handler.postDelayed(new MarketRecommendNetErrorRunnable(this), 200);
				} else if (currentTab == 2) {
					pageTwoView.findViewById(R.id.neterror_tip)
							.setVisibility(View.INVISIBLE);
					handler.postDelayed(new MarketNewestNetErrorRunnable(this), 200);
				}
			}
			break;
		default:
			break;
		}
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open search list by posting HIDE_SEARCH_LIST. Otherwise
		// the first press sets exitPending, shows a toast and schedules a reset after 2 s. A
		// second press while exitPending is still set exits the app and finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SearchView.listShowing) {
				EventPayload eventPayload = new EventPayload(
						EventKind.HIDE_SEARCH_LIST);
				AppEventBus.getInstance().post(eventPayload);
				return true;
			}else if (!exitPending) {
				exitPending = true;
				MyAppliction.showToast("再按一次退出程序",Toast.LENGTH_SHORT);
				if (!exitTimerPaused) {
					exitTimer.schedule(new MarketExitTimerTask(this), 2000);
				}
				return false;
			} else {
				MyAppliction.getInstance().exit();
				this.finish();
			}
		}
		return false;
	}

	/**
	 * 显示加载更多
	 */
	private void showLoadMore(int tab) {
		switch (tab) {
		case 1:
			listOne.removeFooterView(noDataView);
			if (listOne.getFooterViewsCount() <= 0) {
				listOne.addFooterView(loadMoreViewOne);
			}
			break;
		case 2:
			listTwo.removeFooterView(noDataViewTwo);
			if (listTwo.getFooterViewsCount() <= 0) {
				listTwo.addFooterView(loadMoreViewTwo);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 隐藏加载更多
	 */
	private void hideLoadMore(int tab) {
		if (tab == 1) {
			listOne.removeFooterView(noDataView);
			if (listOne.getFooterViewsCount() > 0) {
				listOne.removeFooterView(loadMoreViewOne);
			}
		} else if (tab == 2) {
			listTwo.removeFooterView(noDataViewTwo);
			if (listTwo.getFooterViewsCount() > 0) {
				listTwo.removeFooterView(loadMoreViewTwo);
			}
		}
	}

	/**
	 * 返回指定数量 的Bitmap对象，使用指定的selIndex作为选择项
	 */
	public Bitmap createPointIndicator(int count, int selIndex) {
		if (count <= 0) {
			count = 1;
		}
		Bitmap bitmap = Bitmap
				.createBitmap(screenWidth, selectedPointBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int leftDistance = (screenWidth - (count - 1) * 20
				- selectedPointBitmap.getWidth()) / 2;
		int step = 20;
		for (int i = 0; i < count; i++) {
			if (i == selIndex) {
				canvas.drawBitmap(selectedPointBitmap, leftDistance, 0, null);
			} else {
				canvas.drawBitmap(normalPointBitmap, leftDistance, 0, null);
			}
			leftDistance += step;
		}
		return bitmap;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Auto-scroll is stopped while the activity is not in front; onResume restarts it.
		handler.removeCallbacks(autoScrollTask);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (searchView != null) {
			searchView.requestPrewordsFocus();
		}
		// Any pending step is removed before posting, so only one auto-scroll chain runs at a
		// time.
		handler.removeCallbacks(autoScrollTask);
		if (headItems != null && headItems.size() > 1) {
			handler.postDelayed(autoScrollTask, 3000);
		}
		// If openRankTab is not set, the cursor is redrawn at the current tab with a zero-length
		// slide.
		if (openRankTab && currentTab != 4 && viewPager != null) {
			viewPager.setCurrentItem(3);
			openRankTab = false;
		} else if (viewPager != null) {
			animateCursor(currentTab);
		}

		applyPendingRefresh();
	}

	/** 按标志刷新列表 */
	private void applyPendingRefresh() {
		if (AppConfig.networkReady && AppConfig.loggedIn && AppConfig.autoPlay) {
			MyAppliction.showToast("读读已根据年龄过滤故事",Toast.LENGTH_LONG);
		}
		if (AppConfig.networkReady) {
			AppConfig.networkReady = false;
			pageNumberOne = 0;
			loadStoryList(pageNumberOne + 1, 1);
		}
		if (AppConfig.loggedIn) {
			AppConfig.loggedIn = false;
			pageNumberTwo = 0;
			loadStoryList(pageNumberTwo + 1, 2);
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (firstLaunch) {
			firstLaunch = false;
		}
	}

	/**
	 * Sends the launcher's install-shortcut broadcast only when hasShortcut finds none, and sets
	 * "duplicate" to false so the launcher is asked not to create a second copy.
	 */
	public void createShortcut() {
		if (!hasShortcut(MarketActivity.this)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			// 快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));

			// 快捷方式的图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					MarketActivity.this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClass(MarketActivity.this, WelcomeActivity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			sendBroadcast(shortcut);
		}
	}

	/**
	 * Queries the launcher's favorites provider, picking the authority by SDK level, for a title
	 * equal to the app name or the second literal. The cursor is closed on both paths, and a null
	 * cursor counts as no shortcut.
	 */
	public boolean hasShortcut(Context context) {
		String url = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // 2.1
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else { // 2.2
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse(url), null,
				"title=? or title=?", new String[] { context.getString(R.string.app_name),
						" 口袋故事" }, null);

		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		if (cursor != null)
			cursor.close();
		return false;
	}

	/**
	 * Both adapters are told their data changed, so list rows are redrawn after any launched
	 * screen returns.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		if (listAdapterTwo != null) {
			listAdapterTwo.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 供外部监听器和任务访问的方法
	public static int getAutoScrollCount(MarketActivity a) { return a.autoScrollCount; }
	public static void setAutoScrollCount(MarketActivity a, int count) { a.autoScrollCount = count; }
	public static void incrementAutoScrollCount(MarketActivity a) { a.autoScrollCount++; }
	public static long getAutoScrollDelay(MarketActivity a) { return a.autoScrollDelay; }
	public static Runnable getAutoScrollTask(MarketActivity a) { return a.autoScrollTask; }
	public static Handler getHandler(MarketActivity a) { return a.handler; }
	public static Gallery getHeadGallery(MarketActivity a) { return a.headGallery; }
	public static ArrayList<BaseBean> getBannerList(MarketActivity a) { return a.headItems; }
	public static ImageView getBannerIndicator(MarketActivity a) { return a.selectorImage; }
	/**
	 * Needs headItems and selectorImage to be set, which holds only after initHeadView gets past
	 * its early return. It draws the indicator with the first point selected.
	 */
	public static void initBannerIndicator(MarketActivity a) {
		a.selectorImage.setImageBitmap(a.createPointIndicator(a.headItems.size(), 0));
	}
	public static int getCurrentTab(MarketActivity a) { return a.currentTab; }
	public static void saveCurrentTab(MarketActivity a, byte tab) { a.currentTab = tab; }
	public static void animateCursorTo(MarketActivity a, int tab) { a.animateCursor(tab); }
	public static int getRecommendPage(MarketActivity a) { return a.pageNumberOne; }
	public static void setRecommendPage(MarketActivity a, int page) { a.pageNumberOne = page; }
	public static int getNewestPage(MarketActivity a) { return a.pageNumberTwo; }
	public static void setNewestPage(MarketActivity a, int page) { a.pageNumberTwo = page; }
	public static View getRecommendView(MarketActivity a) { return a.pageOneView; }
	public static View getNewestView(MarketActivity a) { return a.pageTwoView; }
	public static List<BaseBean> getRecommendList(MarketActivity a) { return a.listOneItems; }
	public static List<BaseBean> getNewestList(MarketActivity a) { return a.listTwoItems; }
	public static SearchView getSearchView(MarketActivity a) { return a.searchView; }
	public static List<View> getPageViews(MarketActivity a) { return a.pageViews; }
	/**
	 * Only tab 2 gets its own footer; tabs 1, 3 and 4 all get the recommend list's footer.
	 */
	public static View getFooterView(MarketActivity a) { return a.currentTab == 2 ? a.loadMoreViewTwo : a.loadMoreViewOne; }
	public static boolean isPageOneHasMore(MarketActivity a) { return a.pageOneHasMore; }
	public static boolean isPageOneLoading(MarketActivity a) { return a.pageOneLoading; }
	public static boolean isPageTwoHasMore(MarketActivity a) { return a.pageTwoHasMore; }
	public static boolean isPageTwoLoading(MarketActivity a) { return a.pageTwoLoading; }
	public static void setRecommendLoading(MarketActivity a, boolean loading) { a.pageOneLoading = loading; }
	public static void setNewestLoading(MarketActivity a, boolean loading) { a.pageTwoLoading = loading; }
	/**
	 * These wrappers change list and footer views, so call them on the main thread.
	 */
	public static void setLoading(MarketActivity a, boolean visible, int tab) { a.setLoadingVisible(visible, tab); }
	public static void handleStories(MarketActivity a, Message msg) { a.handleMessage(msg); }
	public static void handleNoData(MarketActivity a, int tab) { a.resetListForTab(tab); }
	public static void restorePage(MarketActivity a, int tab) { a.hideLoadMore(tab); }
	public static void requestPage(MarketActivity a, int page, int tab) { a.loadStoryList(page, tab); }
	/**
	 * Lets the exit timer task and other outside code set the shared back-press flag.
	 */
	public static void setExitPending(boolean pending) { exitPending = pending; }
}

/*
 * Search results screen. It starts from a keyword passed in the intent extras and finishes when
 * the extras or the keyword are missing. loadPage builds the keyword, page, page size and optional
 * order parameters and starts a SearchStoryThread. The loading flag, request counter, page number,
 * results, adapter and sort order live in fields that code outside the class reads and sets
 * through the static accessors. New searches from the search view are saved to history, reset the
 * page and sort order, and request page 1. The sort dialog opens only after sortEnabled has been
 * set from outside.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.SearchItemClickListener;
import com.evmeria.android.ilisten.SearchScrollListener;
import com.evmeria.android.ilisten.SearchHandler;
import com.evmeria.android.ilisten.SearchStoryThread;
import com.evmeria.android.ilisten.SortDialogListener;
import com.evmeria.android.ilisten.StoryListAdapter;
import com.evmeria.android.ilisten.SearchRecord;
import com.evmeria.android.ilisten.SortMode;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.istory.controls.SearchViewSecond;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchViewSecond.SearchListener {

	private String keyword;// 查询关键字

	/**
	 * Null until set from outside through setResults.
	 */
	private ArrayList<BaseBean> results;
	private StoryListAdapter searchAdapter;
	private View footerView;
	/**
	 * Set by loadPage and cleared only from outside through setLoading, so further pages are
	 * blocked until that happens.
	 */
	private boolean loading;
	/** Numbers each page request; a reply to an older one is dropped. */
	private int requestNo = 0;
	/**
	 * Static, so one flag serves every instance. onResume reloads page 1 when the flag is set and
	 * nothing is loading, and onCreate clears it.
	 */
	public static boolean reloadOnResume = false;

	/**
	 * Reset to 0 before each fresh load, which then asks for page + 1, so 1.
	 */
	private int page = 0;

	/**
	 * DEFAULT sends no orderby parameter; the other two modes each map to a string resource.
	 */
	private SortMode sortOrder = SortMode.DEFAULT;// 排序方式
	private boolean sortEnabled = false;

	// 控件
	private ListView resultList;
	private ListView associationList;
	private View noDataTip;
	public SearchViewSecond searchView;
	public EditText searchEditor;

	private boolean fromAssociation = false;
	/**
	 * Saved in onPause. The field is public, so other classes can restore the scroll position.
	 */
	public int firstVisiblePosition = 0;

	/**
	 * Replaced in onCreate by the "from" extra, which is null when that extra is absent.
	 */
	private String fromSource = "";

	public Handler handler = new SearchHandler(this);

	@Override
	protected void onResume() {
		// The reload is started before super.onResume runs.
		if (reloadOnResume && !loading) {
			reloadOnResume = false;
			page = 0;
			loadPage(page + 1);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// resultList is null when onCreate finished early without building the views.
		if (resultList != null)
			firstVisiblePosition = resultList.getFirstVisiblePosition();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		reloadOnResume = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			keyword = extras.getString("keyword");
			fromSource = extras.getString("from");

			TextView title = (TextView) findViewById(R.id.showTitle);
			title.setText("搜索结果");

			if (!StringUtils.isEmpty(keyword)) {
				// init ui
				initViews();
				page = 0;
				sortOrder = SortMode.DEFAULT;
				// Page goes to 0 and 1 is requested, so loadPage treats it as a fresh search and
				// shows the progress dialog.
				loadPage(page + 1);
			} else
				finish();
		} else
			finish();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		footerView = getLayoutInflater().inflate(
				R.layout.listfooter_autoload_item, null);

		// init ui
		searchView = (SearchViewSecond) findViewById(R.id.search_view);
		searchView.init(this);
		searchView.setSearchListener(this);
		resultList = searchView.getListView();
		searchEditor = searchView.getSearchEditor();
		associationList = searchView.getAssociationalwordList();
		noDataTip = searchView.getNoDataTip();

		searchEditor.setText(keyword);

		// init event
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		resultList.setOnScrollListener(new SearchScrollListener(this));
		findViewById(R.id.close_tv).setOnClickListener(this);
		findViewById(R.id.title_filter_btn).setOnClickListener(this);
	}

	/**
	 * 启动子线程开始加载列表数据
	 * 
	 * @param pageNo 页码，从1开始
	 */
	private void loadPage(int pageNo) {
		// With no network a message is shown and loading stays false, so a later call can retry.
		// Page 1 (a new keyword or sort order) replaces a request still loading.
		if (!NetworkUtils.isNetworkAvailable(this))
			showNetError();
		else if (!loading || pageNo == 1) {
			// Each request raises requestNo by one, say from 4 to 5, so a reply carrying 4 can be
			// told apart.
			loading = true;
			requestNo++;

			// Only the first page shows the progress dialog; later pages load behind the list
			// footer.
			if (pageNo == 1)
				showProgressDialog(null, null, dialogCancelable);

			HashMap<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("keyword", keyword);
			queryParams.put("page", String.valueOf(pageNo));
			// The page size comes from an integer resource, so every request asks for the same
			// number of rows.
			queryParams.put("pagesize", String.valueOf(getResources()
					.getInteger(R.integer.cfg_data_pagesize)));

			// sort order
			if (sortOrder == SortMode.RATE_DESC)
				queryParams.put("orderby",
						getString(R.string.sort_story_custom_rated_desc));
			else if (sortOrder == SortMode.AGE_ASC)
				queryParams.put("orderby",
						getString(R.string.sort_story_age_asc));

			// The thread gets the activity and the parameters; what it does with the reply is
			// handled outside this class.
			new SearchStoryThread(this, queryParams).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_tv:
			goBack();
			break;
		case R.id.title_filter_btn:
			// While sorting is disabled the filter button does nothing.
			if (sortEnabled) {
				// 0-默认，1-评分降序，2-年龄升序
				int which = 0;
				if (sortOrder == SortMode.DEFAULT)
					which = 0;
				else if (sortOrder == SortMode.RATE_DESC)
					which = 1;
				else if (sortOrder == SortMode.AGE_ASC)
					which = 2;
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setSingleChoiceItems(new String[] { "默认排序",
								"评分高到低", "年龄从小到大" }, which, new SortDialogListener(this));
				builder.setTitle("排序");
				builder.show();
			}
			break;
		}
	}

	/**
	 * 添加列表底部布局
	 */
	private void addFooter() {
		// The check keeps the same footer from being added twice when this is called on several
		// replies.
		if (resultList.getFooterViewsCount() <= 0)
			resultList.addFooterView(footerView);
	}

	/**
	 * 移除列表底部布局
	 */
	private void removeFooter() {
		if (resultList.getFooterViewsCount() != 0)
			resultList.removeFooterView(footerView);
	}

	@Override
	public void onSearch(String query) {
		// The query is stored and saved to history before the empty check, so an empty query is
		// saved but starts no load.
		this.keyword = query;
		MetadataDatabaseHelper dbHelper = new MetadataDatabaseHelper(context);
		SearchRecord searchRecord = new SearchRecord();
		searchRecord.setPosition(0);
		searchRecord.setContent(this.keyword);
		// The summary holds the current time in milliseconds as text, and the position is always
		// 0.
		searchRecord.setSummary(System.currentTimeMillis() + "");
		dbHelper.saveSearch(searchRecord);

		// A failure while hiding the keyboard is printed and the search goes on.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditor.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!StringUtils.isEmpty(this.keyword)) {
			SearchViewSecond.restoreFlag = true;

			searchEditor.setText(keyword);
			// The result list replaces the association list once a non-empty query is searched.
			resultList.setVisibility(View.VISIBLE);
			associationList.setVisibility(View.GONE);

			page = 0;
			// A new keyword always drops back to default order and page 1.
			sortOrder = SortMode.DEFAULT;
			loadPage(page + 1);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Unlike ReadActivity, the event is not consumed here: goBack runs on release and super
		// still gets the event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP)
			goBack();
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// Same rule as in ReadActivity: a group parent steps back, another parent does nothing, no
		// parent finishes the activity.
		Activity parent = getParent();
		if (parent != null) {
			if (parent instanceof BaseGroupActivity) {
				BaseGroupActivity act = (BaseGroupActivity) getParent();
				act.showPreviousActivity();
			}
		} else
			finish();
	}

	public static StoryListAdapter getSearchAdapter(final SearchActivity activity) {
		return activity.searchAdapter;
	}

	public static void addFooterOf(final SearchActivity activity) {
		activity.addFooter();
	}

	public static void removeFooterOf(final SearchActivity activity) {
		activity.removeFooter();
	}

	public static ListView getResultList(final SearchActivity activity) {
		return activity.resultList;
	}

	/**
	 * Like the other setters, this returns the value just stored.
	 */
	public static boolean setLoading(final SearchActivity activity,
			final boolean loading) {
		activity.loading = loading;
		return activity.loading;
	}

	/**
	 * Returns the page before the increment; with page at 2 this returns 2 and leaves 3.
	 */
	public static int getAndIncrementPage(final SearchActivity activity) {
		activity.page++;
		return activity.page - 1;
	}

	public static void loadPageOf(final SearchActivity activity, final int pageNo) {
		activity.loadPage(pageNo);
	}

	public static int getPage(final SearchActivity activity) {
		return activity.page;
	}

	public static int setPage(final SearchActivity activity, final int page) {
		activity.page = page;
		return activity.page;
	}

	public static ArrayList getResults(final SearchActivity activity) {
		return activity.results;
	}

	public static ArrayList setResults(final SearchActivity activity,
			final ArrayList results) {
		activity.results = results;
		return activity.results;
	}

	public static boolean setSortEnabled(final SearchActivity activity,
			final boolean enabled) {
		activity.sortEnabled = enabled;
		return activity.sortEnabled;
	}

	public static SortMode setSortOrder(final SearchActivity activity, final SortMode mode) {
		activity.sortOrder = mode;
		return activity.sortOrder;
	}

	public static StoryListAdapter setSearchAdapter(final SearchActivity activity,
			final StoryListAdapter adapter) {
		activity.searchAdapter = adapter;
		return activity.searchAdapter;
	}

	public static View getFooterView(final SearchActivity activity) {
		return activity.footerView;
	}

	public static boolean setFromAssociation(final SearchActivity activity,
			final boolean fromAssociation) {
		activity.fromAssociation = fromAssociation;
		return activity.fromAssociation;
	}

	public static boolean isFromAssociation(final SearchActivity activity) {
		return activity.fromAssociation;
	}

	public static String getFromSource(final SearchActivity activity) {
		return activity.fromSource;
	}

	public static boolean isLoading(final SearchActivity activity) {
		return activity.loading;
	}

	/**
	 * Gives outside code the number of the latest request, so a reply can be compared with it.
	 */
	public static int getRequestNo(final SearchActivity activity) {
		return activity.requestNo;
	}

	/**
	 * The no-data tip comes from the search view and is null when initViews never ran.
	 */
	public static View getNoDataTip(final SearchActivity activity) {
		return activity.noDataTip;
		
	}
}

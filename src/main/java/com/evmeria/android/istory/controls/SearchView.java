/*
 * A search panel that shows paged hot words in a grid, a history or suggestion list while typing,
 * and voice input through an iFlytek RecognizerDialog. init must run once with the host activity
 * first: it opens the search database, subscribes to AppEventBus, builds the recognizer, wires
 * every listener, shows cached hot words and starts loading suggestion words on a background
 * thread. The listener, runnable and handler classes hold this view and reach its private state
 * through the static accessors. A chosen keyword is saved to history and opens SearchActivity,
 * directly or through a parent group activity.
 */
package com.evmeria.android.istory.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.ilisten.AutoCompleteLoader;
import com.evmeria.android.ilisten.VoiceSearchClickListener;
import com.evmeria.android.ilisten.EditorEnterListener;
import com.evmeria.android.ilisten.EnterKeyListener;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventSubscriber;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.FilterKeywordsRunnable;
import com.evmeria.android.ilisten.HotKeywordsFetcher;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.PresetItemClickListener;
import com.evmeria.android.ilisten.ReplaceClickListener;
import com.evmeria.android.ilisten.ResultRefreshRunnable;
import com.evmeria.android.ilisten.SearchButtonClickListener;
import com.evmeria.android.ilisten.SearchMessageHandler;
import com.evmeria.android.ilisten.SearchRecord;
import com.evmeria.android.ilisten.SearchViewClearClickListener;
import com.evmeria.android.ilisten.SearchViewExpandListener;
import com.evmeria.android.ilisten.SearchViewTextWatcher;
import com.evmeria.android.ilisten.SearchViewTouchListener;
import com.evmeria.android.ilisten.SearchWordAdapter;
import com.evmeria.android.ilisten.SuggestItemClickListener;
import com.evmeria.android.ilisten.TouchHideKeyboardListener;
import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.BaseGroupActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.SearchActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchView extends RelativeLayout implements EventSubscriber, RecognizerDialogListener{

	/**
	 * Static, so one value is shared by every SearchView: showWordsList sets it true when the list
	 * appears and showPrewords sets it false when the grid returns.
	 */
	public static boolean listShowing = false;

	/**
	 * Filled by showWordsList with the row layout chosen by the type it is given.
	 */
	public ListView hotwordsList;
	
	private ImageView errorIconImg;
	private RelativeLayout errorTipView;
	private Button replaceBtn;
	/**
	 * 清除按钮
	 */
	private ImageView cleanImg;
	/**
	 * 查询按钮
	 */
	private ImageView searchBtn;
	
	private EditText searchEdt;
	
	/**
	 * resultFlag and listFlag are only read and written through the static accessors
	 * isResultShown/setResultShown and isHotWordsShown/setHotWordsShown.
	 */
	private boolean resultFlag = false;

	/**
	 * Replaced as a whole through setAssociationalWords; getAssociationalWords hands out this live
	 * list, not a copy.
	 */
	private ArrayList<String> associationalWords = new ArrayList<String>();
	/**
	 * 当前屏的热点词
	 */
	private ArrayList<String> screenWords = new ArrayList<String>();
	/**
	 * Shows one page of hot words; it turns INVISIBLE, still taking layout space, while the word
	 * list is shown.
	 */
	private GridView prewordsGrid;
	
	/**
	 * 是否已拉下
	 */
	private boolean isDropped = false;
	
	private boolean listFlag=false;
	
	/** 历史记录 Code*/
	private final int historyCode = 0x1000;

	/** 热词code*/
	private final int hotwordCode = 0x1001;

	/**
	 * The type last passed to showWordsList; only historyCode (0x1000) switches to the history row
	 * layout, any other value uses the hot word row.
	 */
	private int listType;
	/** 热点词最后一屏的序号*/
	private int lastPage=0;
	/** 当前热点词页数*/
	private int currentPage = -1;
	/** 热点词屏个数*/
	private int pageSize = 12;
	
	
	
	/** 热点词数据*/
	private ArrayList<String> hotWords;
	
	/**
	 * Becomes true at the start of init and is not reset in this class; isInitialized reports it.
	 */
	private boolean initialized = false;

	/**
	 * Created in init; search builds its own separate MetadataDatabaseHelper instead of using this
	 * one.
	 */
	private MetadataDatabaseHelper dbHelper;

	/**
	 * 语音搜索
	 */
	private ImageView voiceSearchBtn;
	
	private SharedPreferences preferences;

	private RecognizerDialog recognizerDialog;
	/**
	 * Set true when voice input starts; this class never sets it back to false.
	 */
	public boolean voiceSearching = false;

	/**
	 * Built as a field initialiser, before the constructor body runs, so it exists even before
	 * init.
	 */
	public Handler handler = new SearchMessageHandler(this);

	/**
	 * These static accessors give the listener, runnable and handler classes access to private
	 * members; each one only reads, writes or forwards to the member it names.
	 */
	public static BaseActivity getActivity(SearchView searchView) {
		return searchView.activity;
	}

	public static ImageView getErrorIconImg(SearchView searchView) {
		return searchView.errorIconImg;
	}

	public static RelativeLayout getErrorTipView(SearchView searchView) {
		return searchView.errorTipView;
	}

	public static ImageView getSearchButton(SearchView searchView) {
		return searchView.searchBtn;
	}

	public static ImageView getSearchCleanImg(SearchView searchView) {
		return searchView.cleanImg;
	}

	public static EditText getSearchEditor(SearchView searchView) {
		return searchView.searchEdt;
	}

	public static RecognizerDialog getRecognizerDialog(SearchView searchView) {
		return searchView.recognizerDialog;
	}

	public static MetadataDatabaseHelper getHistoryManager(SearchView searchView) {
		return searchView.dbHelper;
	}

	/**
	 * Returns null rather than an empty list when there are no records; showWordsWithMode turns
	 * that null into an empty list.
	 */
	public static List<String> parseWords(SearchView searchView, List<SearchRecord> records) {
		return searchView.getContents(records);
	}

	public static void showWordsWithMode(SearchView searchView, List<String> words, int type) {
		searchView.showWordsList(words, type);
	}

	public static int getListType(SearchView searchView) {
		return searchView.listType;
	}

	public static ArrayList<String> getAssociationalWords(SearchView searchView) {
		return searchView.associationalWords;
	}

	public static void setAssociationalWords(SearchView searchView, ArrayList<String> words) {
		searchView.associationalWords = words;
	}

	public static void setKeyWords(SearchView searchView, ArrayList<String> words) {
		searchView.hotWords = words;
	}

	public static void refreshWordViews(SearchView searchView) {
		searchView.showHotWords();
	}

	public static void refreshHotWords(SearchView searchView) {
		searchView.getHotWords();
	}

	public static ArrayList<String> getHotWordList(SearchView searchView) {
		return searchView.screenWords;
	}

	public static void showResults(SearchView searchView, List<String> words) {
		searchView.showPrewords(words);
	}

	public static void startSearch(SearchView searchView, String keyword) {
		searchView.search(keyword);
	}

	public static void startVoiceInput(SearchView searchView) {
		searchView.startVoiceSearch();
	}

	public static void triggerSearch(SearchView searchView, String text) {
		searchView.filterWords(text);
	}

	public static boolean isHotWordsShown(SearchView searchView) {
		return searchView.listFlag;
	}

	public static void setHotWordsShown(SearchView searchView, boolean shown) {
		searchView.listFlag = shown;
	}

	public static boolean isResultShown(SearchView searchView) {
		return searchView.resultFlag;
	}

	public static void setResultShown(SearchView searchView, boolean shown) {
		searchView.resultFlag = shown;
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public boolean isInitialized() {
		return initialized;
	}
	/**
	 * prewordsGrid is null until init has run, hence the check; focus moves only while the grid is
	 * visible.
	 */
	public void requestPrewordsFocus(){
		if(prewordsGrid!=null&&prewordsGrid.getVisibility()==View.VISIBLE) prewordsGrid.requestFocus();
	}
	private BaseActivity activity;
	/**
	 * Sets only the activity; views, database and recognizer stay null until init, so methods
	 * touching them still need init.
	 */
	public void attachActivity(BaseActivity activity){
		this.activity = activity;
	}
	/**
	 * The order is needed: activity must be set before the database helper and recognizer are
	 * built from it, and initViews must run before loadHotWords because showHotWords changes
	 * replaceBtn and prewordsGrid.
	 */
	public void init(BaseActivity activity){
    	initialized = true;
    	this.activity = activity;
    	dbHelper = new MetadataDatabaseHelper(this.activity);
    	// Subscribing here is what lets onEvent receive HIDE_SEARCH_LIST events.
    	AppEventBus.getInstance().register(this);
    	initRecognizer();
    	initViews();
    	loadHotWords();
    	//词库进行初始化
		AutoCompleteLoader loader = new AutoCompleteLoader(this);
		// The loader runs on its own thread, so init returns without waiting for it.
		new Thread(loader).start();
	}
	
	/**
	 * Every view is looked up inside this layout and handed a listener holding this SearchView; an
	 * id missing from the inflated layout leaves a null view and the next setter call throws a
	 * NullPointerException.
	 */
	private void initViews(){
		voiceSearchBtn=(ImageView)findViewById(R.id.voice_search_btn);
		voiceSearchBtn.setOnClickListener(new VoiceSearchClickListener(this));
		errorIconImg=(ImageView)findViewById(R.id.error_icon_img);
		errorTipView=(RelativeLayout)findViewById(R.id.error_tip_view);
		replaceBtn=(Button)findViewById(R.id.replace_btn);
		replaceBtn.setOnClickListener(new ReplaceClickListener(this));
		
		cleanImg=(ImageView)findViewById(R.id.search_edt_clean_img);
		searchBtn=(ImageView)findViewById(R.id.searchview_btn);
		searchEdt=(EditText)findViewById(R.id.searchview_edt);
		searchEdt.setOnKeyListener(new EnterKeyListener(this));
		searchEdt.setOnEditorActionListener(new EditorEnterListener(this));
		//添加文本改变事件
		searchEdt.addTextChangedListener(new SearchViewTextWatcher(this));
		searchEdt.setOnClickListener(new SearchViewExpandListener(this));
		
		searchEdt.setOnTouchListener(new SearchViewTouchListener(this));
		cleanImg.setOnClickListener(new SearchViewClearClickListener(this));	
		
		hotwordsList=(ListView)findViewById(R.id.searchview_hotwords_list);
		hotwordsList.setOnItemClickListener(new SuggestItemClickListener(this));
		hotwordsList.setOnTouchListener(new TouchHideKeyboardListener(this));
		searchBtn.setOnClickListener(new SearchButtonClickListener(this));
		prewordsGrid=(GridView)findViewById(R.id.searchview_prewords_gv);
		prewordsGrid.setOnItemClickListener(new PresetItemClickListener(this));
	}


	/**
	 * 过滤热词
	 */
	private void filterWords(String text){
		// Each call starts a new thread, so fast typing can have several filters running at once.
		new Thread(new FilterKeywordsRunnable(this,text)).start();
	}
	
	
	
	
	/**
	 * The words cached under "keyword" are shown at once; the network fetch runs on a background
	 * thread and is not awaited here.
	 */
	private void loadHotWords(){
		String keyWord="keyword";
    	hotWords=dbHelper.loadWords(keyWord);
    	if(NetworkUtils.isNetworkAvailable(activity)) getKeyWord();
    	showHotWords();
	}
	private void showHotWords(){
		// With no cached words the grid keeps what it had and only the replace button is updated.
		if(hotWords!=null&&hotWords.size()>0){
			// lastPage is the index of the last, possibly partial page: 30 words give 30/12 = 2
			// with 6 left over, so pages 0..2, while 24 words give 2 minus 1 = 1 since nothing is
			// left over. Resetting currentPage to -1 makes getHotWords start at page 0.
			lastPage = hotWords.size()/pageSize;
			if(hotWords.size()%pageSize==0)lastPage--;
			currentPage = -1;
			getHotWords();
			showPrewords(screenWords);
		}
		// The button shows only when there is more than one page, that is more than 12 words.
		if(hasMorePages()) replaceBtn.setVisibility(View.VISIBLE);
		else replaceBtn.setVisibility(View.GONE);
	}
	
	
	private void getKeyWord() {
		Map<String,String> params = new HashMap<String,String>();
	    params.put("keyword_type", "story-search");
	    // The story-search keyword request runs on a new thread and this method returns before it
	    // completes.
	    Runnable fetcher = new HotKeywordsFetcher(this,params) ;
	    new Thread(fetcher).start();
	}
	
	/**
	 * Saves the keyword as a history record, hides the keyboard, then opens SearchActivity with
	 * the keyword in the "keyword" extra.
	 */
	private void search(String keyword){
		MetadataDatabaseHelper historyDb = new MetadataDatabaseHelper(activity);
		SearchRecord record = new SearchRecord();
		record.setPosition(0);
		record.setContent(keyword);
		// The summary stores the save time from System.currentTimeMillis() as a decimal string.
		record.setSummary(""+System.currentTimeMillis());
		historyDb.saveSearch(record);
		// Hiding the keyboard is best effort: any exception is printed and ignored so navigation
		// still happens.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent=new Intent(activity, SearchActivity.class);
		// CLEAR_TOP makes an already running SearchActivity come to the top by finishing the
		// activities above it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 Bundle bundle = new Bundle();
		 bundle.putString("keyword", keyword);
		 intent.putExtras(bundle);
		 
		// When the activity has a parent, that parent must be a BaseGroupActivity; the child is
		// started there under SearchActivity's class name, otherwise the activity starts it
		// itself.
		Activity parent=activity.getParent();
		if(parent==null){
			activity.startActivity(intent);
		}else {
			((BaseGroupActivity)parent).startChildActivity(intent, SearchActivity.class.getName());
		}
	}
	/**
	 * Hides the error tip, replace button and grid before filling hotwordsList; a null list
	 * becomes empty so the list is cleared rather than left stale.
	 */
	private void showWordsList(List<String> words,int type){
		errorIconImg.setVisibility(View.GONE);
		errorTipView.setVisibility(View.GONE);
		replaceBtn.setVisibility(View.GONE);
		prewordsGrid.setVisibility(View.INVISIBLE);
		
		
		hotwordsList.setVisibility(View.VISIBLE);
		listShowing=true;
		listType=type;
		if(words==null) words=new ArrayList<String>();
		int layout = R.layout.search_hotword_item;
		if(type==historyCode) layout = R.layout.search_historyword_item;
		// Both row layouts must contain a TextView with id search_hotword_item_name_tv, since
		// ArrayAdapter binds each word to it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				layout, R.id.search_hotword_item_name_tv,words);
		hotwordsList.setAdapter(adapter);
	}
	private List<String> getContents(List<SearchRecord> records) {
		List<String> contents=null;
		if(records!=null&&records.size()>0)  {
			contents = new ArrayList<String>();
			for(SearchRecord record:records)
				contents.add(record.getContent());
		}
		return contents;
	}
	
	/**
	 * True only for more than pageSize words; exactly 12 fit on one page and give false.
	 */
	private boolean hasMorePages(){
		return hotWords!=null&&hotWords.size()>pageSize?true:false;
	}
	private void  showPrewords(List<String> words){
			// Clearing searchEdt reaches its text watcher like any other edit.
			searchEdt.getText().clear();
			hotwordsList.setVisibility(View.INVISIBLE);
			listShowing = false;
			prewordsGrid.setVisibility(View.VISIBLE);
			// The replace button is only ever made visible here, never hidden; hiding is done by
			// showWordsList and showHotWords.
			if(hasMorePages()) replaceBtn.setVisibility(View.VISIBLE);
			prewordsGrid.setAdapter(new SearchWordAdapter(LayoutInflater.from(activity), words));
	}
	
	
	/**
	 * 取下一屏热点词，到最后一屏后重新从第一屏开始
	 */
	private void getHotWords(){
		
		// Each call moves to the next page and copies it into screenWords. With 30 words and
		// lastPage 2, calls give items 0-11, 12-23, then 24-29; the last page resets currentPage
		// to -1, so the fourth call shows 0-11 again.
		if(hotWords!=null&&hotWords.size()>0){
			currentPage++;
			int start=0,end=0;
			if(currentPage==lastPage){
				start=pageSize*currentPage;
				end=hotWords.size();
				currentPage = -1;
			}else{
				currentPage%=lastPage;
				start=pageSize*currentPage;
				end=pageSize*(currentPage+1);
			}
			
			// screenWords is refilled in place, so a reference taken through getHotWordList sees
			// the new page.
			screenWords.clear();
			for(int i=start;i<end;i++){
				screenWords.add(hotWords.get(i));
			}
		}
	}
	
	
	
	@Override
	public boolean onEvent(Object bus, EventPayload payload) {
		switch (payload.getType()) {
		// Only HIDE_SEARCH_LIST is handled; the refresh is posted with runOnUiThread because view
		// changes must run on the main thread, whichever thread published the event.
		case HIDE_SEARCH_LIST:
			activity.runOnUiThread(new ResultRefreshRunnable(this));
			break;
		default:
			break;
		}
		// Returns false for every event, handled or not.
		return false;
	}
	
	private void initRecognizer(){
		Activity aParent=activity.getParent();
		// When the activity is nested in a parent activity, the dialog is built on the parent as
		// its context.
		Activity aContext = aParent==null?activity:aParent;
		recognizerDialog = new RecognizerDialog(aContext, "appid=" + activity.getString(R.string.app_id));
		recognizerDialog.setListener(this);
		// startVoiceSearch reads the engine, area and rate settings from this private preference
		// file named after the package.
		preferences=activity.getSharedPreferences(activity.getPackageName(),
				Activity.MODE_PRIVATE);
	}
	/**
	 * The end of recognition, errors included, is ignored here.
	 */
	@Override
	public void onEnd(SpeechError aSpeechError) {
	}
	
	@Override
	public void onResults(ArrayList<RecognizerResult> aResults,
			boolean isLast) {
		// Joins the text of every result in this batch; isLast is not checked, so each batch is
		// appended as it arrives.
		StringBuilder resultBuffer = new StringBuilder();

		for (RecognizerResult result : aResults) {
			resultBuffer.append(result.text);
		}
		String resultStr = resultBuffer.toString();
		System.out.println("start resultStr = " + resultStr);
		// 去除标点
		resultStr = resultStr.replace(".", "");
		resultStr = resultStr.replace("。", "");
		resultStr = resultStr.replace(",", "");
		resultStr = resultStr.replace("，", "");
		resultStr = resultStr.replace("null", "");
		System.out.println("end resultStr = " + resultStr);
		// Appends rather than replaces, then puts the cursor after the recognised text.
		searchEdt.append(resultStr);
		searchEdt.setSelection(searchEdt.length());
	}
	private void startVoiceSearch(){
		AppAgent.onEvent(activity, "search", "voice");
		voiceSearching = true;
		// Clears typed text first so recognised words are not appended to it.
		searchEdt.getText().clear();

		String engine = preferences.getString(activity.getString(R.string.preference_key_iat_engine),
				activity.getString(R.string.preference_default_iat_engine));

		String engPref = null;
		// Only the "poi" engine gets an area: "search_area=" plus the province when it differs
		// from its default, with the city appended straight after only in that case and only when
		// it too differs. Province P and city C give "search_area=PC", which the next step turns
		// into "search_area=PC,".
		if ("poi".equals(engine)) {
			String provDefault = activity.getString(R.string.preference_default_poi_province);
			String prov = preferences.getString(activity.getString( R.string.preference_key_poi_province), provDefault);
			String cityDefault = activity.getString(R.string.preference_default_poi_city);
			String city = preferences.getString(activity.getString( R.string.preference_key_poi_city), cityDefault);

			engPref = null;
			if (! provDefault.equals(prov)) {
				engPref = "search_area=" + prov;
				if (! cityDefault.equals(city))
					engPref += city;
			}
		}

		// An empty or null parameter becomes "", any other gets a trailing comma.
		if (TextUtils.isEmpty(engPref))
			engPref = "";
		else
			engPref += ",";

		recognizerDialog.setEngine(engine, engPref, null);

		String rate = preferences.getString(activity.getString(R.string.preference_key_iat_rate),
				activity.getString(R.string.preference_default_iat_rate));
		// Only these four rate strings set the sample rate; any other stored value leaves the
		// dialog's rate unchanged.
		if (rate.equals("rate8k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		// The box is cleared a second time just before the dialog opens.
		searchEdt.setText("");
		recognizerDialog.show();
	}
}

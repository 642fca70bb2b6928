/*
 * A second search box variant with a history or suggestion word list, a results list, a no-data
 * tip and voice input through an iFlytek RecognizerDialog, without a hot word grid. init must run
 * with the host activity first: it sets the static restoreFlag, opens the search database, builds
 * the recognizer, wires all listeners and starts loading suggestion words on a background thread.
 * The listener, task and handler classes hold this view and use its static accessors to reach
 * private state. A host receives searches through the SearchListener given to setSearchListener.
 */
package com.evmeria.android.istory.controls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.ilisten.AutoSearchLoader;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.SearchFilterTask;
import com.evmeria.android.ilisten.SearchRecord;
import com.evmeria.android.ilisten.SearchResultHandler;
import com.evmeria.android.ilisten.SearchViewSecondClearClickListener;
import com.evmeria.android.ilisten.SearchViewSecondVoiceClickListener;
import com.evmeria.android.ilisten.SearchViewSecondEditorActionListener;
import com.evmeria.android.ilisten.SearchViewSecondHideKeyboardListener;
import com.evmeria.android.ilisten.SearchViewSecondItemClickListener;
import com.evmeria.android.ilisten.SearchViewSecondKeyListener;
import com.evmeria.android.ilisten.SearchViewSecondSearchClickListener;
import com.evmeria.android.ilisten.SearchViewSecondShowClickListener;
import com.evmeria.android.ilisten.SearchViewSecondTextWatcher;
import com.evmeria.android.ilisten.SearchViewSecondTouchListener;
import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SearchViewSecond extends RelativeLayout implements RecognizerDialogListener{
	/** 恢复联想词控件时使用**/
	public static boolean restoreFlag = false;
	/**
	 * errorIconImg and errorTipView are hidden whenever the word list is shown.
	 */
	private ImageView errorIconImg;
	private RelativeLayout errorTipView;
	
	private ImageView cleanImg;
	/**
	 * 查询按钮
	 */
	private ImageView searchBtn;
	
	private EditText searchEdt;
	/**联想词列表*/
	private ListView associationalList;
	/**
	 * resultFlag and listFlag are only read and written through the static accessors below.
	 */
	private boolean resultFlag = false;

	/**
	 * 搜索联想词集合
	 */
	private ArrayList<String> associationalWords = new ArrayList<String>();
	/**
	 * Only reachable through getHistoryWords; nothing in this class fills it.
	 */
	private ArrayList<String> searchWords = new ArrayList<String>();
	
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
	 * The type last given to showWordsList, returned by getDisplayMode; historyCode (0x1000) picks
	 * the history row layout.
	 */
	private int listType;
	
	private MetadataDatabaseHelper dbHelper;

	/**
	 * 语音搜索
	 */
	private ImageView voiceSearchBtn;
	
	private SharedPreferences preferences;

	private RecognizerDialog recognizerDialog;
	/**
	 * Set true by startVoiceSearch; isVoiceInputActive and setVoiceActive let other classes read
	 * and reset it.
	 */
	private boolean voiceSearching = false;
	
	public SearchViewSecond(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Stays null until setSearchListener is called; other classes reach it through
	 * getSearchListener.
	 */
	private SearchListener searchListener;
	public void setSearchListener(SearchListener aListener) {
		this.searchListener = aListener;
	}
	private BaseActivity activity;
	/**
	 * activity must be set before initViews, because initViews builds the recognizer from it.
	 * restoreFlag is static, so init on any instance sets it for all of them.
	 */
	public void init(BaseActivity activity){
		this.activity = activity;
    	restoreFlag = true;
    	dbHelper = new MetadataDatabaseHelper(this.activity);
    	initViews();
		//词库进行初始化
		AutoSearchLoader loader = new AutoSearchLoader(this);
		// init returns without waiting for the loader thread.
		new Thread(loader).start();
	}
	
	/**
	 * These getters return null until init has looked up the views.
	 */
	public ListView getListView() {
		return resultsList;
	}
	public EditText getSearchEditor() {
		return searchEdt;
	}
	public ListView getAssociationalwordList() {
		return associationalList;
	}
	
	public View getNoDataTip() {
		return noDataTipView;
	}
	
	/**
	 * resultsList and noDataTipView are hidden whenever the word list is shown.
	 */
	private ListView resultsList;
	
	
	private View noDataTipView;
	
	private void initViews(){
		// The recognizer is built before any view lookup; each listener gets this view so it can
		// use the static accessors.
		initRecognizer();
		voiceSearchBtn=(ImageView)findViewById(R.id.voice_search_btn);
		voiceSearchBtn.setOnClickListener(new SearchViewSecondVoiceClickListener(this));
		errorIconImg=(ImageView)findViewById(R.id.error_icon_img);
		errorTipView=(RelativeLayout)findViewById(R.id.error_tip_view);
		resultsList=(ListView)findViewById(R.id.list_searchresults);
		noDataTipView=findViewById(R.id.search_nodatatip_view);
		cleanImg=(ImageView)findViewById(R.id.search_edt_clean_img);
		searchBtn=(ImageView)findViewById(R.id.searchview_btn);
		searchEdt=(EditText)findViewById(R.id.searchview_edt);
		searchEdt.setOnKeyListener(new SearchViewSecondKeyListener(this));
		searchEdt.setOnEditorActionListener(new SearchViewSecondEditorActionListener(this));
		//添加文本改变事件
		searchEdt.addTextChangedListener(new SearchViewSecondTextWatcher(this));
		searchEdt.setOnClickListener(new SearchViewSecondShowClickListener(this));
		searchEdt.setOnTouchListener(new SearchViewSecondTouchListener(this));
		cleanImg.setOnClickListener(new SearchViewSecondClearClickListener(this));
		
		associationalList=(ListView)findViewById(R.id.searchview_hotwords_list);
		associationalList.setOnItemClickListener(new SearchViewSecondItemClickListener(this));
		associationalList.setOnTouchListener(new SearchViewSecondHideKeyboardListener(this));
		searchBtn.setOnClickListener(new SearchViewSecondSearchClickListener(this));
	}
	/**
	 * 过滤搜索词
	 * @param aText
	 */
	private void filterWords(String aText){
		// Each call starts a new thread, so several filters can run at once when the text changes
		// quickly.
		new Thread(new SearchFilterTask(this,aText)).start();
	}
	
	/**
	 * Besides the error tip, this also hides the results list and no-data tip, and sets no static
	 * showing flag; a null list becomes empty so the list is cleared.
	 */
	private void showWordsList(List<String> aList,int aType){
		errorIconImg.setVisibility(View.GONE);
		errorTipView.setVisibility(View.GONE);
		resultsList.setVisibility(View.GONE);
		noDataTipView.setVisibility(View.GONE);
		associationalList.setVisibility(View.VISIBLE);
		listType = aType;
		if(aList==null) aList=new ArrayList<String>();
		int layout = R.layout.search_hotword_item;
		if(aType==historyCode) layout = R.layout.search_historyword_item;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				layout, R.id.search_hotword_item_name_tv,aList);
		associationalList.setAdapter(adapter);
	}
	
	/**
	 * Built as a field initialiser, before the constructor body runs, so it exists before init.
	 */
	public Handler handler = new SearchResultHandler(this);

	/**
	 * These static accessors let the listener, task and handler classes use private members; each
	 * only reads, writes or forwards to the member it names.
	 */
	public static BaseActivity getActivity(SearchViewSecond view) {
		return view.activity;
	}

	public static ImageView getErrorIconImg(SearchViewSecond view) {
		return view.errorIconImg;
	}

	public static RelativeLayout getErrorTipView(SearchViewSecond view) {
		return view.errorTipView;
	}

	public static ImageView getSearchButton(SearchViewSecond view) {
		return view.searchBtn;
	}

	public static ImageView getSearchCleanImg(SearchViewSecond view) {
		return view.cleanImg;
	}

	public static RecognizerDialog getRecognizerDialog(SearchViewSecond view) {
		return view.recognizerDialog;
	}

	public static SearchListener getSearchListener(SearchViewSecond view) {
		return view.searchListener;
	}

	public static int getDisplayMode(SearchViewSecond view) {
		return view.listType;
	}

	public static boolean isVoiceInputActive(SearchViewSecond view) {
		return view.voiceSearching;
	}

	public static void setVoiceActive(SearchViewSecond view, boolean active) {
		view.voiceSearching = active;
	}

	public static boolean isHotWordsShown(SearchViewSecond view) {
		return view.listFlag;
	}

	public static void setHotWordsShown(SearchViewSecond view, boolean shown) {
		view.listFlag = shown;
	}

	public static boolean isResultShown(SearchViewSecond view) {
		return view.resultFlag;
	}

	public static void setResultShown(SearchViewSecond view, boolean shown) {
		view.resultFlag = shown;
	}

	public static MetadataDatabaseHelper getHistoryManager(SearchViewSecond view) {
		return view.dbHelper;
	}

	/**
	 * Returns null, not an empty list, for null or empty records; showWordsWithMode turns that
	 * null into an empty list.
	 */
	public static List<String> parseWords(SearchViewSecond view, List<SearchRecord> records) {
		return view.getContents(records);
	}

	public static void showWordsWithMode(SearchViewSecond view, List<String> words, int type) {
		view.showWordsList(words, type);
	}

	/**
	 * Replaces the list object rather than filling it, so getAssociationalWords returns the new
	 * list from then on.
	 */
	public static void onWordsLoaded(SearchViewSecond view, ArrayList<String> words) {
		view.associationalWords = words;
	}

	public static ArrayList<String> getAssociationalWords(SearchViewSecond view) {
		return view.associationalWords;
	}

	public static ArrayList<String> getHistoryWords(SearchViewSecond view) {
		return view.searchWords;
	}

	/**
	 * Forwards to hideWordsList, which clears the text and hides the word list without using the
	 * words.
	 */
	public static void showResults(SearchViewSecond view, List<String> words) {
		view.hideWordsList(words);
	}

	public static void triggerSearch(SearchViewSecond view, String text) {
		view.filterWords(text);
	}

	public static void startVoiceInput(SearchViewSecond view) {
		view.startVoiceSearch();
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
	

	private void  hideWordsList(List<String> aList){
			// Clearing the text reaches the text watcher like any other edit; INVISIBLE keeps the
			// list's layout space.
			searchEdt.getText().clear();
			associationalList.setVisibility(View.INVISIBLE);
	}
	private void initRecognizer(){
		Activity aParent=activity.getParent();
		// When the activity is nested in a parent activity, the dialog uses the parent as its
		// context.
		Activity aContext = aParent==null?activity:aParent;
		recognizerDialog = new RecognizerDialog(aContext, "appid=" + activity.getString(R.string.app_id));
		recognizerDialog.setListener(this);
		// startVoiceSearch reads engine, province, city and rate settings from this private
		// preference file named after the package.
		preferences=activity.getSharedPreferences(activity.getPackageName(),
				Activity.MODE_PRIVATE);
	}
	/**
	 * 语音搜索结果通知
	 * @param aResults
	 * @param isLast
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> aResults,
			boolean isLast) {
		// Joins every result text in the batch; isLast is not checked, so each batch is appended
		// as it comes.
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
		searchEdt.append(resultStr);
		// Placing the selection at the text length puts the cursor after the appended words.
		searchEdt.setSelection(searchEdt.length());
	}
	@Override
	public void onEnd(SpeechError error) {
	}
	private void startVoiceSearch(){
		voiceSearching = true;
		AppAgent.onEvent(activity, "search", "voice");
		// Clearing first keeps recognised words from being appended to earlier typing.
		searchEdt.getText().clear();

		String engine = preferences.getString(activity.getString(R.string.preference_key_iat_engine),
				activity.getString(R.string.preference_default_iat_engine));

		String engPref = null;
		// For "poi" the area parameter is "search_area=" plus the province when it differs from
		// its default, with the city added straight after only in that case and only when it also
		// differs; province P with the default city gives "search_area=P", then "search_area=P,"
		// below.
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

		// Empty or null becomes "", anything else gets a trailing comma before setEngine.
		if (TextUtils.isEmpty(engPref))
			engPref = "";
		else
			engPref += ",";

		recognizerDialog.setEngine(engine, engPref, null);

		String rate = preferences.getString(activity.getString(R.string.preference_key_iat_rate),
				activity.getString(R.string.preference_default_iat_rate));
		// Unrecognised rate strings leave the dialog's sample rate unchanged.
		if (rate.equals("rate8k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		// TextView treats null as empty text, so the box is cleared again before the dialog shows.
		searchEdt.setText(null);
		recognizerDialog.show();
	}
	/**
	 * Only setSearchListener and getSearchListener touch this in the class; the listener classes
	 * call onSearch with the search text.
	 */
	public interface SearchListener{
		public void onSearch(String aText);
	}
	
}

/*
 * Hosts the app's four-tab home screen and routes incoming push payloads to other screens.
 * onCreate builds one launch Intent per tab and picks the offline tab when there is no network,
 * otherwise the recommendation tab. It then posts a delayed network-check task, enables the push
 * service and dispatches any push map found in the launch extras; onNewIntent does the same for
 * later intents. Key events go to the deepest child activity, descending through nested
 * ActivityGroups. The rating dialog is gated by a use counter kept in the app-settings
 * preferences.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.push.PushManager;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.CommentDialogListener;
import com.evmeria.android.ilisten.FeedbackDialogListener;
import com.evmeria.android.ilisten.LaterDialogListener;
import com.evmeria.android.ilisten.NetworkCheckTask;

import java.util.HashMap;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	// TAG
	public static String tagMarket = "market_tab";
	/**
	 * Tab tags are the only handles used to switch tabs, so addTabs and every select method must
	 * use these same values.
	 */
	public static String tagCate = "cate_tab";
	public static String tagPocketGroup = "pocketGroup_tab";
	public static String tagMore = "more_tab";


	// ///////////////////////////////////////////////////////
	/* Variable */
	// ///////////////////////////////////////////////////////
	// Tab组件
	private TabHost tabHost;
	private Intent indexIntent;
	private Intent cateIntent;
	private Intent pocketIntent;
	private Intent moreIntent;
	/**
	 * Targets the listening screen by explicit package and class name. The same Intent object is
	 * reused by both start-play methods, and each call overwrites the same three extras.
	 */
	private Intent playIntent;
	private View tabIndicator;
	private TabHost.TabSpec tabSpec;

	
	/**
	 * Created when the activity is constructed, so its posted tasks run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private LocalActivityManager activityManager;
	
	
	private String weChatTips[] = { "听故事、找童书、玩应用，敬请关注官方微信","亲，想第一时间知道下周上架哪些新故事吗？敬请关注官方微信","通过微信，可以给我们反馈你最需要的故事，敬请关注","新科技、新教育，儿童教育资讯每日定点发布，敬请关注官方微信"};
    private int promptCounts[] = {2,3,5,10};
    /**
     * Delay in milliseconds before the network-check task runs: 5000 means 5 seconds after
     * onCreate.
     */
    private long ratingDelay = 5000L;
    private int promptSteps[] = {1,2,3,4};
    
	
	public TabWidget tabWidget;


	/**
	 * Static bridge that lets code outside this class reach the private showRatingDialog.
	 */
	public static void runShowRatingDialog(MainActivity activity) {
		activity.showRatingDialog();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_home);
		
		// The application singleton keeps a reference to this activity.
		MyAppliction.getInstance().mainActivity = this;
		// dispatchKeyEvent reads this manager to find the tab's current child, so it must be set
		// before any key arrives.
		this.activityManager=getLocalActivityManager();
		// initTabs assigns tabHost, so it must run before selectInitialTab or the tab selection
		// would hit a null host.
		initTabs();
		selectInitialTab();		
		scheduleDelayedTask();
		
		//启动友盟推送服务
		PushManager pushManager = new PushManager();
		pushManager.enable(getApplicationContext());
		LogUtils.i("UmengPush-----", new PushManager().getDeviceToken(getApplicationContext()));
		
		// Extras may be null, for example on a plain launcher start; handlePushParams checks for
		// that.
		Bundle b = getIntent().getExtras();
		handlePushParams(b);
	}
	
	private void handlePushParams(Bundle b){
		// The key is matched exactly as spelled. Its value is cast without a check to a
		// String-to-String map.
		if(b != null && b.containsKey("pramas_push")){
			HashMap<String, String> pushParams = (HashMap<String, String>) b.getSerializable("pramas_push");
			if(pushParams != null){
				dispatchPushParams(this, pushParams);
			}
		}
	}
	
	/**
	 * Static so any Activity can route a push map. A null or empty map only logs a warning. The
	 * "target" value picks the branch, and a missing or unknown target starts nothing.
	 */
	public static void dispatchPushParams(Activity ctx, HashMap<String, String> pushParams){
		if(pushParams != null && pushParams.size() != 0 ){
			LogUtils.i("push", "pushDistribution pramas is :" + pushParams.toString());
		}else{
			LogUtils.w("push", "pushDistribution pramas is empty :");
			return;
		}
		// 按 target 分发到对应页面
		String engageType = pushParams.get("target");
		// Opens the URL inside the app's own web screen, passing the push title with it. Any
		// exception from starting it is swallowed.
		if ("local_webview".equals(engageType)) {
			String url = pushParams.get("url");
			if(!StringUtils.isEmpty(url) && URLUtil.isValidUrl(url)	){
				try {
					Intent i = new Intent(ctx, Web2Activity.class);
					Bundle b = new Bundle();
					b.putString("title", pushParams.get("title"));
					b.putString("url", url);
					i.putExtras(b);
					ctx.startActivity(i);
				} catch (Exception e) {
				}
			}else{
				LogUtils.w("push", "local_webview url is invalidate :" + url);
			}
		}else if ("browser".equals(engageType)) {
			String url = pushParams.get("url");
			if(!StringUtils.isEmpty(url) && URLUtil.isValidUrl(url)	){
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse(url));
				// Hands the URL to whatever app handles ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK
				// puts it in its own task.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(in);
			}else{
				LogUtils.w("push", "browser url is invalidate :" + url);
			}
		}else if ("local_list_cate".equals(engageType)) {
			// obj_id acts as the category filter. The list screen receives a request for page 1
			// with 20 items, using the app's current age value.
			String cateFilter = pushParams.get("obj_id");
			if(!StringUtils.isEmpty(cateFilter)){
				Intent intent = new Intent(ctx, StoryListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", pushParams.get("title"));
				bundle.putString("from", "push");
				HashMap<String, String> tmpSendData = new HashMap<String, String>();		
				tmpSendData.put("catfilter", cateFilter);
				tmpSendData.put("page", "1");
				tmpSendData.put("age", MyAppliction.getInstance().getAgeYears());
				tmpSendData.put("listtype", "update");
				tmpSendData.put("pagesize", String.valueOf(20));
				bundle.putSerializable("sendData", tmpSendData);
				bundle.putString("method", ctx.getString(R.string.interface_getStoryList));
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		}else if ("local_detail".equals(engageType)) {
			String storyId = pushParams.get("obj_id");
			if(StringUtils.isEmpty(storyId)){
				LogUtils.w("push", "local_detail obj_id is invalidate :" + storyId);
			}else{
				HashMap<String, String> sendData = new HashMap<String,String>();
				// Only story_id reaches the detail screen, through the bundle.
				Intent i = new Intent(ctx,StoryDetailActivity.class);
				sendData.put("story_id", storyId);
				Bundle b = new Bundle();
				b.putString("story_id", storyId);
				i.putExtras(b);
				ctx.startActivity(i);
			}
		}else if ("local_list_tag".equals(engageType)) {
			String keyword = pushParams.get("tag");
			if(StringUtils.isEmpty(keyword)){
				LogUtils.w("push", "local_list_tag tag is invalidate :" + keyword);
			}else{
				Intent it = new Intent(ctx, SearchActivity.class);
	            Bundle b = new Bundle();
	            b.putString("keyword", keyword);
	            b.putBoolean("isDetail", true);
	            b.putString("type", "tag_detail");
	            it.putExtras(b);
	            ctx.startActivity(it);
			}
		}else if ("go_page".equals(engageType)) {
			// This branch reads the "tag" key, and only the value "feedback" leads anywhere.
			String page = pushParams.get("tag");
			if(!StringUtils.isEmpty(page) && "feedback".equals(page)){
				//意见反馈页面
				Intent intent = new Intent(ctx, GuestFeedbackActivity.class);
				ctx.startActivity(intent);
			}
		}
	}

	/**
	 * 往onCreate和onNewIntent中添加对智能提醒(本地Push)的处理
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		// The "from" extra picks the source. 1 calls the audio-panel hook and logs an event. 3
		// starts playback and then still handles push params. 5 starts playback and returns at
		// once, so push params and super.onNewIntent are skipped.
		int from = -1;
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			if(b!=null){
				from = b.getInt("from", -1);
			}
			
			if(1 == from){
				onAudioPanelToggled(false);
				AppAgent.onEvent(MainActivity.this, "show_playAct", "notificationBar");
			}else if(5 == from){
				startPlayFromUri("");
				return;
			}else if(3 == from){
				startPlayFromIstory("");
			}
			
			Bundle bundle = intent.getExtras();
			handlePushParams(bundle);
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * Empty hook; value 1 in onNewIntent reaches it but nothing happens here.
	 */
	public void onAudioPanelToggled(boolean init){}

	
	private void startPlayFromUri(String name){
		playIntent.putExtra("from", 5);
		playIntent.putExtra("audio_id", name);
		playIntent.putExtra("ismain", true);
		startActivity(playIntent);
		AppAgent.onEvent(MainActivity.this, "show_playAct", "uri");
	}
	
	private void startPlayFromIstory(String name){
		playIntent.putExtra("from", 3);
		playIntent.putExtra("audio_id", name);
		playIntent.putExtra("ismain", true);
		startActivity(playIntent);
		AppAgent.onEvent(MainActivity.this, "show_playAct", "istory");
	}
	
	
	// 延迟执行启动后的任务
	private void scheduleDelayedTask(){
		// The task gets this activity and runs on the handler's thread once ratingDelay has
		// passed.
		handler.postDelayed(new NetworkCheckTask(this), ratingDelay);
	}
	
	
	// 初始化4个Tab的Intent和TabSpec
	private void initTabs() {
		
		// 运营推荐
		indexIntent = new Intent(this, IndexGroupActivity.class);

		// 我想看(分类)
		cateIntent = new Intent(this, CateGroupActivity.class);
		
		// 我可以听(离线)
		pocketIntent = new Intent(this, PocketGroupActivity.class);
		
		//其它
		moreIntent = new Intent(this, MoreActivity.class);
		playIntent = new Intent().setClassName("com.evmeria.android.ilisten", "com.evmeria.android.ilisten.ListeningActivity");
		
		// SINGLE_TOP keeps the tab intents from stacking duplicate copies of the same activity.
		indexIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pocketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		moreIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Tab组件
		tabHost = this.getTabHost();
		// Listener is registered, but onTabChanged does nothing.
		tabHost.setOnTabChangedListener(this);
		tabWidget = getTabWidget();
		// 添加Tab及其属性
		addTabs();
	}


	// 初始化首次显示的Tab页
	private void selectInitialTab() {
		//判断是否有网络
		if(!NetworkUtils.isNetworkAvailable(this)){
			// Without a network, the offline tab is shown first.
			tabHost.setCurrentTabByTag(tagPocketGroup);	
		}else{
			tabHost.setCurrentTabByTag(tagMarket);
		}
	}

	// 添加Tab项到TabHost中
	private void addTabs() {
		// 运营推荐
		tabHost.addTab(createTabSpec(R.layout.screen_home_tabspec, tagMarket,
				R.drawable.navigation_index_img_selector, indexIntent));

		//我想听(分类)
		tabHost.addTab(createTabSpec(R.layout.screen_home_tabspec, tagCate,
				R.drawable.navigation_cate_img_selector, cateIntent));

		//我可以听(离线)
		tabHost.addTab(createTabSpec(R.layout.screen_home_tabspec, tagPocketGroup,
				R.drawable.navigation_pocket_img_selector, pocketIntent));
		
		//更多
		tabHost.addTab(createTabSpec(R.layout.screen_home_tabspec, tagMore,
				R.drawable.navigation_more_img_selector, moreIntent));

	}

	private TabHost.TabSpec createTabSpec(int layout, String tag, int iconResId,
			Intent intent) {
		// Each call inflates a fresh indicator view. The tabIndicator and tabSpec fields keep only
		// the most recent one.
		tabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(layout, null);
		((ImageView) tabIndicator.findViewById(R.id.tabspec_icon))
				.setImageResource(iconResId);
		tabSpec = tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(intent);
		return tabSpec;
	}

	/**
	 * No action on tab switches.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}

	/*
	 * 选中运营推荐的Tab
	 * */
	public void selectMarketTab() {
		tabHost.setCurrentTabByTag(tagMarket);
	}

	/*
	 * 选中我可听
	 * */
	public void selectPocketTab() {
		tabHost.setCurrentTabByTag(tagPocketGroup);
	}

	/*
	 * 选中我可听
	 * */
	public void selectPocketGroup() {
		// Same effect as selectPocketTab.
		tabHost.setCurrentTabByTag(tagPocketGroup);
	}
	
	/*
	 * 选中我想听
	 * */
	public void selectCateTab() {
		tabHost.setCurrentTabByTag(tagCate);
	}

	/*
	 * 拦截所有按键，不做处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key MainActivity itself receives. While a tab child exists,
		// dispatchKeyEvent forwards keys and never reaches this method.
		return true;
	}
	
	
	/**
	 * 评分Dialog
	 */
	private void showRatingDialog() {
		// Not cancelable, so the user must pick one of the three buttons: rate, remind later, or
		// feedback.
		if(shouldShowRating()){
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("感谢你和孩子多次使用听听。喜欢听听就打分支持下吧！");
			
			dialog.setPositiveButton("去支持下", new CommentDialogListener(this));
			dialog.setNegativeButton("稍后提醒", new LaterDialogListener(this));
			dialog.setNeutralButton("意见反馈", new FeedbackDialogListener(this));
			dialog.setCancelable(false);
			dialog.create().show();
		}
		
	}


	/**
	 * 使用次数未满6次时累加次数并返回false；
	 * 否则在未点击“稍后提醒”(或调试模式)且允许评论提示时返回true
	 * @return
	 */
	private boolean shouldShowRating() {
		// Each call to this method counts as one use.
		SharedPreferences spf = this.getSharedPreferences(this.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		SharedPreferences.Editor spfEditor = spf.edit();
		int useCount = spf.getInt("use_count", 0);
		
		// Trace: the first six calls store 1 through 6 and return false. From the seventh call on,
		// the count stays at 6 and the flags decide.
		if (useCount < 6) {
			spfEditor.putInt("use_count", useCount + 1);
			spfEditor.commit();
			return false;
		}
		boolean isNotClickedLater = !spf.getBoolean("isClickLater", false);
		// In debug mode, a stored "later" choice is ignored.
		if (AppConfig.debugEnabled) {
			isNotClickedLater = true;
		}
		// If isShowCommentFlag was never written, it defaults to true.
		return spf.getBoolean("isShowCommentFlag", true) && isNotClickedLater ;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		
		// The child activity currently shown by the selected tab, if any.
		Activity current= activityManager.getCurrentActivity();
		if(current != null) {
			
			// Forwards the event to the innermost activity and returns false without calling
			// super. MainActivity's own key handling runs only when no tab child exists.
			Activity top= resolveTopActivity(current);
			top.dispatchKeyEvent(event);
			return false;
			
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Recursively follows each ActivityGroup's current child until it reaches an activity that is
	 * not a group.
	 */
	private Activity resolveTopActivity(Activity ctx){
		
		Activity ret=null;
		//如果是group 则取出最顶层的activity
		if(ctx instanceof ActivityGroup){
			
			ActivityGroup group=(ActivityGroup) ctx;
			LocalActivityManager manager=group.getLocalActivityManager();
			Activity child=manager.getCurrentActivity();
			ret=resolveTopActivity(child);
			
		} else {
			
			ret=ctx;
		}
		
		return ret;
		
	}
	
}

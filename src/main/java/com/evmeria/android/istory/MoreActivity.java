/*
 * Builds the settings-style "more" screen, where one onClick switch sends each row to web pages,
 * feedback, sharing, store rating, the dialer, update checks or cache cleaning. Slow work runs on
 * threads built from helper runnables (CacheSizeCalculator, CacheCleaner, UpdateCheckTask) that
 * receive this activity and reach its private state through the static accessors at the end and
 * the public handler and cacheSize fields. The recommended-app grid depends on the
 * application-wide baseBeans list. If that list is missing at creation, initViews starts a load
 * and onResume fills the grid once the list exists. onAppItemClick hands an adapter view and
 * position to handleOtherAppClick, which chooses a download, update, install or info-page action.
 */
package com.evmeria.android.istory;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.AppGridAdapter;
import com.evmeria.android.ilisten.ApkUrlChecker;
import com.evmeria.android.ilisten.AppInstalledChecker;
import com.evmeria.android.ilisten.CacheCleaner;
import com.evmeria.android.ilisten.CacheSizeCalculator;
import com.evmeria.android.ilisten.LoadingDialog;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.MoreDialogCancelListener;
import com.evmeria.android.ilisten.MoreDialogDismissListener;
import com.evmeria.android.ilisten.MoreItemClickListener;
import com.evmeria.android.ilisten.PackageUtils;
import com.evmeria.android.ilisten.ShareUtils;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.ilisten.UpdateApkDialogListener;
import com.evmeria.android.ilisten.UpdateCheckHandler;
import com.evmeria.android.ilisten.UpdateCheckTask;
import com.evmeria.android.istory.controls.UpdateDilaogActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Public and unsynchronized; calculateCacheSize returns it without waiting for the size thread
	 * it starts.
	 */
	public int cacheSize = 0;
	
	// 缓存大小显示
	private TextView cleanTextView;
	private GridView appGridView;
	
	// 提示框
	private LoadingDialog loadingDialog;
	
	/**
	 * Created during construction on the main thread, so messages posted to it from worker threads
	 * are handled on the UI thread.
	 */
	public Handler handler = new UpdateCheckHandler(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		// Must exist before any click can reach startCleanCache, which shows it.
		loadingDialog = new LoadingDialog(this);
		initViews();
	}
	
	
	private void initViews(){
		findViewById(R.id.more_aboutme_rl).setOnClickListener(this);
		findViewById(R.id.more_feedback_rl).setOnClickListener(this);
		findViewById(R.id.more_share_rl).setOnClickListener(this);
		findViewById(R.id.more_commentapp_rl).setOnClickListener(this);
		findViewById(R.id.more_agreement_rl).setOnClickListener(this);
		
		((TextView)findViewById(R.id.more_update_rl_tv)).setText("软件更新 (V2.4.0727010)");
		((TextView)findViewById(R.id.more_versioninfo_rl_tv)).setText("V2.4.0727010 新功能介绍");
		
		// Both the label and its row call checkUpdate, so the text view gets its own listener as
		// well.
		findViewById(R.id.more_update_rl_tv).setOnClickListener(this);
		findViewById(R.id.more_update_rl).setOnClickListener(this);
		
		findViewById(R.id.more_copyright_rl).setOnClickListener(this);
		findViewById(R.id.more_layout_call_400).setOnClickListener(this);
		findViewById(R.id.more_versioninfo_rl_tv).setOnClickListener(this);
		findViewById(R.id.more_versioninfo_rl).setOnClickListener(this);
		findViewById(R.id.more_clean_rl).setOnClickListener(this);
		cleanTextView = (TextView) findViewById(R.id.more_clean_txt);
		// Starts the background size calculation and ignores the return value; the worker can
		// reach the label through getCleanTextView.
		calculateCacheSize();

		
		// On the first launch the app-wall row is hidden and never gets a listener, so it cannot
		// reach openAppWall.
		if(AppConfig.firstLaunch){
			// 无应用推荐
			findViewById(R.id.more_appwall_rl).setVisibility(View.GONE);
		}else{
			findViewById(R.id.more_appwall_rl).setOnClickListener(this);
		}
		
		// app推荐
		appGridView = (GridView)findViewById(R.id.more_app_gv);
		// When the list is not loaded yet, this only triggers a load. The grid stays hidden and is
		// filled by onResume once baseBeans is set.
		if(MyAppliction.getInstance().baseBeans==null){
			MyAppliction.getInstance().loadProducts();
		}else{
			showAppGrid();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the grid only once: the null-adapter check prevents a rebuild on every resume, and
		// baseBeans must be loaded because showAppGrid reads its size.
		if (appGridView.getAdapter() == null && MyAppliction.getInstance().baseBeans != null) {
			showAppGrid();
		}
	}

	private void showAppGrid() {
		// Item taps go to MoreItemClickListener, which is given this activity.
		appGridView.setOnItemClickListener(new MoreItemClickListener(MoreActivity.this));
		findViewById(R.id.more_app_lable).setVisibility(View.VISIBLE);
		appGridView.setVisibility(View.VISIBLE);
		// One column per product puts every item in a single row; for example, 4 products give 4
		// columns.
		appGridView.setNumColumns(MyAppliction.getInstance().baseBeans.size());
		AppGridAdapter adapter = new AppGridAdapter(this, MyAppliction.getInstance().baseBeans, appGridView);
		appGridView.setAdapter(adapter);
	}

	/**
	 *  处理应用列表点击事件
	 *  
	 */
	@SuppressWarnings("unchecked")
	private void handleOtherAppClick(AdapterView<?> av, final int position) {
		// The item is cast to BaseBean, and the logged event records its prd_code.
		final BaseBean baseBean = (BaseBean) av.getItemAtPosition(position);
		
		AppAgent.onEvent(MoreActivity.this,"click_otherapp",baseBean.getStr("prd_code"));
		
		// A non-empty download URL wins. prd_info_url is used only when there is no download URL,
		// and with neither the tap only logs the event.
		if(!StringUtils.isEmpty(baseBean.getStr("prd_download_url"))){
			// Maps product codes to package names so installed copies can be found. Codes outside
			// this map skip the installed-version check and go straight to the download dialog.
			final HashMap<String, String> apps = new HashMap<String, String>();
			apps.put("0003", "com.evmeria.android.ilisten");
			apps.put("3006", "com.evmeria.android.ibook");
			apps.put("0005", "com.cronlygames.hanzi");
			apps.put("0008", "com.evmeria.android.ihome");
			
			String msg="是否立即免费下载";
			String btnText="下载";
			
			String packageName = apps.get(baseBean.getStr("prd_code"));
			
			if(!StringUtils.isEmpty(packageName)){
				// 检查所需应用是否已安装在本机上
				PackageManager pm = getPackageManager();
				PackageInfo pi = null;
				try {
					// NameNotFoundException means the package is not installed, so pi stays null
					// and the default download prompt is kept.
					pi = pm.getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				if(pi!=null){
					String verName = pi.versionName;
					
					// 已安装的版本不低于线上版本
					if(PackageUtils.compareVersion(verName, baseBean.getStr("prd_version"))>=0){
						// For example, installed 2.1 against online 2.1 makes compareVersion
						// return 0, so the user is told it is installed and no download is
						// offered.
						new AlertDialog.Builder(MoreActivity.this).setMessage("您已安装该程序。")
								.setPositiveButton("知道了", new MoreDialogDismissListener(MoreActivity.this))
								.show();
						return;
					}
					
					// Reached only when the installed version is older, so only the message
					// changes and the button stays as download.
					if(PackageUtils.compareVersion(verName, baseBean.getStr("prd_version"))<0){
						msg="有新版本，是否下载更新?";
					}
					
				}
			}
			
			String downloadPath = baseBean.getStr("prd_download_url");
			
			// Checked last, so an APK URL whose apk is already downloaded gets the install prompt and
			// button, replacing the new-version text.
			if(ApkUrlChecker.isApkUrl(downloadPath)  && !AppInstalledChecker.needDownload(downloadPath) ){
				msg="是否立即安装?";
				btnText="安装";
			}
			
			
			// The positive button passes the URL and product name to UpdateApkDialogListener, with
			// the download or install label chosen above.
			new AlertDialog.Builder(MoreActivity.this).setMessage(msg)
			.setPositiveButton(btnText, new UpdateApkDialogListener(MoreActivity.this, downloadPath,baseBean.getStr("prd_name")))
			.setNegativeButton("取消", new MoreDialogCancelListener(MoreActivity.this))
			.show();
		}else if(!StringUtils.isEmpty(baseBean.getStr("prd_info_url"))){
			// Opens the product's info page in Web2Activity with title and url extras.
			Intent webIntent = new Intent(MoreActivity.this,Web2Activity.class);
			Bundle b = new Bundle();
			b.putString("title",baseBean.getStr("prd_name"));
			b.putString("url", baseBean.getStr("prd_info_url"));
			
			webIntent.putExtras(b);
			startActivity(webIntent);
		}
		
	}
	
	
	/**
	 * Static accessors like this let helper classes in other packages reach private fields of the
	 * activity.
	 */
	public static TextView getCleanTextView(MoreActivity activity) {
		return activity.cleanTextView;
	}
	
	/**
	 * 清除缓存
	 */
	private void startCleanCache(){
		// Without external storage the click is ignored: no event is logged and no dialog is
		// shown.
		if(StorageUtils.isExternalStorageAvailable()){
			AppAgent.onEvent(MoreActivity.this, "click_cleancache");
			loadingDialog.setMessage("清除中，请稍候");
			loadingDialog.show();
			// The loading dialog shown here is exposed through getLoadingDialog so the clean-up
			// side can reach it.
			new Thread(new CacheCleaner(MoreActivity.this)).start();
		}
	}
	
	public int calculateCacheSize() {
			// The thread is started but not joined, so the returned value does not wait for this
			// calculation.
			Thread sizeThread = new Thread(new CacheSizeCalculator(MoreActivity.this));
			sizeThread.start();
		return cacheSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_aboutme_rl:
			Bundle bundle = new Bundle();
			bundle.putString("title", "关于我们");
			bundle.putString("filePath", "file:///android_asset/about_us.html");
			Intent aboutmeIntent = new Intent(this, WebActivity.class);
			aboutmeIntent.putExtras(bundle);
			startActivity(aboutmeIntent);
			break;
		
		case R.id.more_feedback_rl:
			startActivity(new Intent(this, GuestFeedbackActivity.class));
			break;
		case R.id.more_commentapp_rl:
			openMarketComment();
			break;
		case R.id.more_share_rl:
			shareApp();
			break;
		case R.id.more_clean_rl:
			startCleanCache();
		break;
		case R.id.more_agreement_rl:
			Bundle agreementBundle = new Bundle();
			agreementBundle.putString("title", "网络服务协议");
			
			// If a saved agreement file exists under the app root, WebActivity is told to use the
			// online version; otherwise it gets the bundled asset path.
			if (new File(AppConfig.appRootDir + "/" + "appshare_agreement_ol.data")
					.exists()) {
				agreementBundle.putBoolean("online", true);
			} else {
				agreementBundle.putString("filePath", "file:///android_asset/appshare_agreement.html");
			}

			Intent agreementIntent = new Intent(this, WebActivity.class);
			agreementIntent.putExtras(agreementBundle);
			startActivity(agreementIntent);
			break;
		case R.id.more_appwall_rl:
			openAppWall();
			break;
		case R.id.more_update_rl_tv:
		case R.id.more_update_rl:
			checkUpdate();
			break;
		case R.id.more_copyright_rl:
			Bundle copyrightBundle = new Bundle();
			copyrightBundle.putString("title", "版权说明");
			copyrightBundle.putString("filePath", "file:///android_asset/copyright.html");
			Intent copyrightIntent = new Intent(this, WebActivity.class);
			copyrightIntent.putExtras(copyrightBundle);
			startActivity(copyrightIntent);
			break;

		case R.id.more_layout_call_400:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent.setData(Uri.parse("tel:400 000 0000"));
			//开启系统拨号器;
			startActivity(intent);
			break;
			
			
		case R.id.more_versioninfo_rl_tv:
		case R.id.more_versioninfo_rl:
			startActivity(new Intent(this, UpdateInfoActivity.class));
			break;		
		default:
			break;
		}
	}

	/**
	 *  打开应用商店评论页面
	 * 
	 */
	private void openMarketComment(){
		// 无网络时进行提示
		if(!NetworkUtils.isNetworkAvailable(MoreActivity.this)){
			showNetError();
			return;
		}
		
		// 获取market包名
		List<ResolveInfo> ps = MoreActivity.this.getPackageManager().queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.evmeria.android.istory")), 0);
		if(ps!=null && ps.size()>0){
			Intent mkIt = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.evmeria.android.istory"));
			startActivity(mkIt);
		}else{
			// 不带market的手机，则进入网页进行评论
			Intent mkIt = new Intent("android.intent.action.VIEW", Uri.parse("http://soft.3g.cn/CommentList.php?waped=9&cooid=512&fr=index&isbibei=&sysid=&Typelist=9&ftype=&tid=21394297263097088&title=%E6%95%85%E4%BA%8B%E5%8F%A3%E8%A2%8B-%E8%AF%BB%E8%AF%BB&bk=http%3a%2f%2fsoft.3g.cn%2fxuan%2fxuanInfo.php%3fwaped%3d9%26fr%3dindex%26Typelist%3d9%26id%3d38405%26cooid%3d512"));
			startActivity(mkIt);
		}
	}
	
	/**
	 * 开应用wall
	 */
	private void openAppWall(){
		Intent intent = new Intent(this, AppWallActivity.class);
		startActivity(intent);
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		BaseBean productBean = null;
		// Only the first row of product_info is used.
		List products = new MetadataDatabaseHelper(MoreActivity.this).queryTable("product_info");
		if (products!=null && products.size()>0) {
			productBean = (BaseBean) products.get(0);
		}

		// 判断当前版本是否低于线上版本; without a stored row the check goes online.
		if(productBean != null && PackageUtils.compareVersion(((MyAppliction)getApplicationContext()).getAppVersion(), productBean.getStr("prd_version")) < 0){
			// A newer stored version, such as 2.4 against an installed 2.3, shows the update
			// dialog with no network request. An equal or older stored version, or no stored row,
			// goes to the online check.
			showUpdateDialog(productBean);
			AppConfig.logEnabled = false;
		}else{
			startUpdateDownload();
		}
	}
	
	/**
	 * 显示更新提示框
	 */
	public void showUpdateDialog(BaseBean bean) {
		Intent intent = new Intent(this, UpdateDilaogActivity.class);
		intent.putExtra("updateHtml", bean.getStr("prd_description"));
		// isForce is true only when product_upgrade is exactly "1"; null or any other value gives
		// false.
		intent.putExtra("isForce", "1".equals(bean.getStr("product_upgrade")));
		intent.putExtra("url", bean.getStr("prd_download_url"));
		intent.putExtra("title", bean.getStr("prd_name"));
		startActivity(intent);
	}

	/**
	 * 启动更新检查任务
	 */
	private void startUpdateDownload(){
		// Offline, only a toast is shown and no task starts.
		if(!NetworkUtils.isNetworkAvailable(MoreActivity.this)){
			MyAppliction.showToast("暂无网络，请检查网络状态", Toast.LENGTH_SHORT);
		}else{
			// The loading view goes up before the thread starts, so it is visible for the whole
			// check.
			showLoadingView();
			Thread thread = new Thread(new UpdateCheckTask(MoreActivity.this));
			thread.start();
		}
	}

	/**
	 *  分享app
	 * 
	 */
	private void shareApp(){
		// The share text is fixed here, and the candidate target packages come from the
		// share_packagenames resource array.
		ShareUtils.shareViaApps(MoreActivity.this,"向您推荐故事口袋-读读，孩子身边的故事大王，立即下载：http://www.storyapp.example/product.html#storyread",MoreActivity.this.getResources().getStringArray(R.array.share_packagenames));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and switches the parent's tab instead of finishing; this relies on the
		// parent being a MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((MainActivity)getParent()).selectMarketTab();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static LoadingDialog getLoadingDialog(MoreActivity activity) {
		return activity.loadingDialog;
	}
	/**
	 * Public static entry that routes grid item taps into the private handler.
	 */
	public static void onAppItemClick(MoreActivity activity, AdapterView av, int position) {
		activity.handleOtherAppClick(av, position);
	}
}

/*
 * Shows a story as full-screen paged text, drawing pages into two off-screen bitmaps that the page
 * widget displays, with a popup menu for brightness, font size, day or night colours, comments,
 * sharing and audio playback. onCreate reads the screen size, builds the menu and bitmaps, and
 * registers a pre-draw listener on the page widget. The static methods below give the helper
 * listener and task classes access to this activity's private fields, and let them trigger bitmap
 * setup, loading and rendering. loadStory opens a cached story file or fetches the content on a
 * background thread, and renderStory builds the PageReader, applies colours and brightness, and
 * only then attaches the page's click and touch listeners. Reading settings live in one
 * SharedPreferences file that is also passed to PageReader, and finish releases the bitmaps and
 * views, so accessor calls made after it return null.
 */
package com.evmeria.android.istory.read;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.PageReader;
import com.evmeria.android.ilisten.NextPageAnimationListener;
import com.evmeria.android.ilisten.PrevPageAnimationListener;
import com.evmeria.android.ilisten.ReadLayoutPreDrawListener;
import com.evmeria.android.ilisten.ReadMessageHandler;
import com.evmeria.android.ilisten.ReadRequestTask;
import com.evmeria.android.ilisten.PageNavClickListener;
import com.evmeria.android.ilisten.TouchDownListener;
import com.evmeria.android.ilisten.BrightnessSeekBarListener;
import com.evmeria.android.ilisten.PopupDismissTouchListener;
import com.evmeria.android.ilisten.ShareUtils;
import com.evmeria.android.ilisten.PlayLauncher;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.CommentActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ReadActivity extends BaseActivity implements View.OnClickListener {
	private ImageView readAnimImage;
	private Animation leftOutAnim;
	private Animation rightOutAnim;

	private View toolsView;

	private PageWidget pageWidget;
	private Bitmap currentBitmap; // 当前页位图
	private Bitmap nextBitmap; // 下一页位图
	private Canvas currentCanvas; // 当前Canvas
	private Canvas nextCanvas; // 下一页Canvas
	private PageReader pageReader;
	private SharedPreferences settings; // 存放一些阅读模式，字体尺寸的配置信息
	private int oneThird; // 屏幕宽度的三分之一
	/**
	 * Right edge of the middle third of the screen; together with oneThird it splits the width
	 * into three tap zones, e.g. a width of 480 gives 160 and 320.
	 */
	private int twoThirds;
	/**
	 * Height in pixels of the top menu area, 53 scaled by the screen density, e.g. 106 at a scale
	 * of 2.
	 */
	private float topMenuBottom;
	
	private PopupWindow menuPopup; // 弹出菜单窗口
	private View menuView; // 弹出菜单View
	private View wordToolsView;

	private String storyName;
	private String storyId;
	private String audioId;
	private boolean toolsShown = false; // 工具条是否显示

	/**
	 * Start offset of the page that was shown when the settings panel was toggled; changeFontSize
	 * turns pages until this offset falls before the new page end, so the reader stays near the
	 * same text after reflowing.
	 */
	private int targetPage = 0; // 目标页
	private int fontStep = 2; // 字体大小每步改变的值

	/**
	 * Highest fraction of the book reached so far, from 0 to 1; it is reported as a percentage
	 * when the reader leaves through the back button or back key.
	 */
	private double readPercent = 0;

	/**
	 * Flag kept for the helper classes through isPageSizeInited and setPageSizeInited; this class
	 * only stores it.
	 */
	private boolean pageSizeInited = false;

	/**
	 * Added to the page widget's view tree in onCreate, but only when the intent carries extras.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ReadLayoutPreDrawListener(
			this);
	private Handler handler = new ReadMessageHandler(this);

	/**
	 * Last touch position, written and read by the helper listeners through the static setters and
	 * getters.
	 */
	private float touchX = 0;
	private float touchY = 0;

	/**
	 * Static accessors for the helper classes; each one reads or writes a single field of the
	 * given activity or forwards to a private method, and returns null for the views and bitmaps
	 * once finish has run.
	 */
	public static PageWidget getPageWidget(ReadActivity activity) {
		return activity.pageWidget;
	}

	public static String getStoryId(ReadActivity activity) {
		return activity.storyId;
	}

	public static PageReader getPageReader(ReadActivity activity) {
		return activity.pageReader;
	}

	public static Handler getHandler(ReadActivity activity) {
		return activity.handler;
	}

	public static SharedPreferences getSettings(ReadActivity activity) {
		return activity.settings;
	}

	public static void setBrightness(ReadActivity activity, float value) {
		activity.setScreenBrightness(value);
	}

	public static ImageView getFlipImage(ReadActivity activity) {
		return activity.readAnimImage;
	}

	public static Bitmap getCurPageBitmap(ReadActivity activity) {
		return activity.currentBitmap;
	}

	public static Canvas getCurPageCanvas(ReadActivity activity) {
		return activity.currentCanvas;
	}

	public static Animation getNextPageAnimation(ReadActivity activity) {
		return activity.leftOutAnim;
	}

	public static Animation getPrevPageAnimation(ReadActivity activity) {
		return activity.rightOutAnim;
	}

	public static double getMaxProgress(ReadActivity activity) {
		return activity.readPercent;
	}

	public static void setMaxProgress(ReadActivity activity, double percent) {
		activity.readPercent = percent;
	}

	public static int getMenuAreaLeft(ReadActivity activity) {
		return activity.oneThird;
	}

	public static int getMenuAreaRight(ReadActivity activity) {
		return activity.twoThirds;
	}

	public static PopupWindow getMenuPopup(ReadActivity activity) {
		return activity.menuPopup;
	}

	public static void setMenuShown(ReadActivity activity, boolean shown) {
		activity.toolsShown = shown;
	}

	public static boolean isBottomMenuShown(ReadActivity activity) {
		return activity.toolsShown;
	}

	public static View getBottomMenu(ReadActivity activity) {
		return activity.toolsView;
	}

	public static float getTopMenuBottom(ReadActivity activity) {
		return activity.topMenuBottom;
	}

	public static float getTouchX(ReadActivity activity) {
		return activity.touchX;
	}

	public static void setTouchX(ReadActivity activity, float x) {
		activity.touchX = x;
	}

	public static float getTouchY(ReadActivity activity) {
		return activity.touchY;
	}

	public static void setTouchY(ReadActivity activity, float y) {
		activity.touchY = y;
	}

	public static boolean isPageSizeInited(ReadActivity activity) {
		return activity.pageSizeInited;
	}

	public static void setPageSizeInited(ReadActivity activity, boolean inited) {
		activity.pageSizeInited = inited;
	}

	public static void setPageSize(ReadActivity activity, int width, int height) {
		activity.initBitmaps(width, height);
	}

	public static void loadStory(ReadActivity activity, int width, int height) {
		activity.loadStory(width, height);
	}

	public static void openStory(ReadActivity activity, String content, boolean isPath, int width, int height) {
		activity.renderStory(content, isPath, width, height);
	}

	/**
	 * Loads the two page-turn animations and gives each its own listener; leftOutAnim is exposed
	 * as the next-page animation and rightOutAnim as the previous-page one.
	 */
	private void initAnimations() {
		readAnimImage = (ImageView) this.findViewById(R.id.read_anim_img);
		leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
		rightOutAnim = AnimationUtils
				.loadAnimation(this, R.anim.anim_right_out);
		leftOutAnim.setAnimationListener(new NextPageAnimationListener(this));
		rightOutAnim.setAnimationListener(new PrevPageAnimationListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏显示
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.read_layout);

		MyAppliction app = MyAppliction.getInstance();
		// Only when the application still reports a width of 320 are the real display metrics read
		// and stored, so the thirds and the scale computed below use those values.
		if (MyAppliction.getInstance().getScreenWidth() == 320) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			app.setScreenWidth(metric.widthPixels);
			app.setScreenHeight(metric.heightPixels);
			app.setScale(metric.density);
		}
		// For example, a width of 720 gives tap-zone edges at 240 and 480.
		oneThird = MyAppliction.getInstance().getScreenWidth() / 3;
		twoThirds = oneThird * 2;
		topMenuBottom = 53 * MyAppliction.getInstance().getScale();
		settings = getSharedPreferences("istory_readSetting",
				MODE_PRIVATE);

		pageWidget = (PageWidget) findViewById(R.id.read_page);
		initMenu();
		initBitmaps(MyAppliction.getInstance().getScreenWidth(), MyAppliction.getInstance().getScreenHeight());
		// initBitmaps calls finish when it runs out of memory for the page bitmaps, so setup stops
		// here instead of using a null canvas.
		if (isFinishing())
			return;
		initAnimations();

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no story id and no pre-draw listener is added, so no story is
		// loaded.
		if (null != bundle) {
			storyId = bundle.getString("id");
			storyName = bundle.getString("name");
			audioId = bundle.getString("audio_id");
			((TextView) menuView.findViewById(R.id.showTitle))
					.setText(storyName);
			// The play button is shown and wired only when an audio id is present and is not "0".
			if (StringUtils.isEmpty(audioId) || "0".equals(audioId)){
				findViewById(R.id.read_play_btn).setVisibility(View.GONE);
			} else {
				findViewById(R.id.read_play_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.read_play_btn).setOnClickListener(this);
			}

			// The prompt image is shown only while the stored count is below 1; the count is
			// raised on the first showing, so later launches skip it.
			int times = settings.getInt("read_prompt", 0);
			if (times < 1) {
				findViewById(R.id.read_prompt_img).setOnClickListener(this);
				findViewById(R.id.read_prompt_img)
						.setVisibility(View.VISIBLE);
				settings.edit().putInt("read_prompt", times + 1).commit();
			}

			pageWidget.getViewTreeObserver().addOnPreDrawListener(
					preDrawListener);
		}
	}

	/**
	 * 开始阅读，打开故事书
	 * 
	 * @param width
	 * @param height
	 */
	private void loadStory(int width, int height) {
		// A cached file at appRootDir/data/<id>.story is rendered at once, and the content is then
		// requested again in the background with openAfterLoad false, so the page already shown
		// stays open.
		File fp = new File(AppConfig.appRootDir + "/data/"
				+ storyId + ".story");
		if (fp.exists()) {
			showLoadingView();
			renderStory(AppConfig.appRootDir + "/data/"
					+ storyId + ".story", true, width, height);
			hideLoadingView();
			Map<String, String> map = new HashMap<String, String>();
			map.put("story_id", storyId);
			requestStory(getString(R.string.interface_getStoryContent), map,
					false);
		} else {
			// With no cached file, the content is fetched and opened after it loads; offline, the
			// code checks for external storage and shows the failure view when the file is
			// missing.
			if (NetworkUtils.isNetworkAvailable(this)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("story_id", storyId);
				requestStory(getString(R.string.interface_getStoryContent), map,
						true);
			} else {
				if (!StorageUtils.isExternalStorageAvailable()) { // SD卡不存在
					MyAppliction.showToast("请装载SD卡", Toast.LENGTH_SHORT);
				} else {
					File file = new File(AppConfig.appRootDir + "/data/"
							+ storyId + ".story");
					if (!file.exists()) {
						showLoadFailedView();
					} else {
						showLoadingView();
						renderStory(AppConfig.appRootDir + "/data/"
								+ storyId + ".story", true, width, height);
						hideLoadingView();
					}
				}
			}
		}
	}

	/**
	 * 在后台线程请求故事内容
	 * 
	 * @param url
	 * @param params
	 * @param openAfterLoad
	 */
	private void requestStory(final String url,
			final Map<String, String> params, final boolean openAfterLoad) {
		// The loading view is shown only when the fetched content will be opened; a background
		// refresh leaves the screen as it is.
		if (openAfterLoad) {
			showLoadingView();
		}
		// ReadRequestTask runs on its own thread and receives the activity and the openAfterLoad
		// flag.
		new Thread(new ReadRequestTask(this, url, params, openAfterLoad))
				.start();
	}

	/**
	 * Sizes the page widget and allocates two RGB_565 bitmaps of that size; until renderStory
	 * draws into them, both widget slots are given the current bitmap.
	 */
	private void initBitmaps(int width, int height) {
		pageWidget.width = width;
		pageWidget.height = height;
		pageWidget.setSize(width, height);

		try {
			currentBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			nextBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			currentBitmap = null;
			nextBitmap = null;
			finish();
			return;
		}
		currentCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);

		pageWidget.setBitmaps(currentBitmap, currentBitmap);
	}

	/**
	 * 
	 * 渲染故事对象
	 * 
	 */
	private void renderStory(String bookPath, boolean isPath, int width,
			int height) {
		// A new PageReader is built on each call, using the stored settings and the app assets.
		pageReader = new PageReader(width, height, MyAppliction.getInstance().getScale(),
				settings, this.getAssets());
		try {
			// When isPath is true, bookPath is a file path. When it is false, bookPath holds the
			// story content itself.
			if (isPath) {
				File fp = new File(bookPath);
				if (fp.exists()) {
					pageReader.openBook(bookPath);
				} else {
					MyAppliction.showToast("该故事书不存在", Toast.LENGTH_SHORT);
					// A missing file or an IOException returns before the listeners at the end are
					// set, so the page then does not respond to taps or touches.
					return;
				}
			} else {
				pageReader.openContent(bookPath);
			}
			// Night mode and day mode each set their own text and background colours, with no
			// background bitmap; setNightMode uses the same values.
			if (this.settings.getBoolean("m_isNight", false)) {
				pageReader.setBackgroundBitmap(null);
				pageReader.setTextColor(-11908534);
				pageReader.setBackgroundColor(-16777216);
			} else {
				pageReader.setBackgroundBitmap(null);
				pageReader.setTextColor(-13421773);
				pageReader.setBackgroundColor(-266022);
			}
			// The current page is drawn into both canvases, so both widget slots start with the
			// same page.
			pageReader.drawPage(currentCanvas);
			pageReader.drawPage(nextCanvas);

			pageWidget.setBitmaps(currentBitmap, nextBitmap);
			pageWidget.postInvalidate();

			// -1 is the default that means no brightness was saved; only a saved value changes the
			// window brightness.
			if (this.settings.getFloat("m_brightness", -1f) != -1f)
				this.setScreenBrightness(this.settings.getFloat("m_brightness",
						0.6f));
		} catch (IOException e) {
			e.printStackTrace();
			MyAppliction.showToast("该故事书不存在。", Toast.LENGTH_SHORT);
			return;
		}

		pageWidget.setOnClickListener(new PageNavClickListener(this));
		pageWidget.setOnTouchListener(new TouchDownListener(this));
	}

	

	/**
	 * 初始化工具条
	 * 
	 * @param popView
	 */
	private void initMenuTools(View popView) {
		// Wires the brightness seek bar and sets its position from the saved brightness, with 0.6
		// as default, e.g. a max of 100 gives progress 60.
		toolsView = popView.findViewById(R.id.read_tools_view);
		SeekBar sb = (SeekBar) popView
				.findViewById(R.id.read_tools_brightness_sb);
		sb.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		sb.setProgress((int) (settings.getFloat("m_brightness", 0.6f) * sb
				.getMax()));

		// The day or night mode background is chosen from the saved night flag, so the menu
		// matches the current colours.
		menuView.findViewById(R.id.read_toolsmodel_View).setBackgroundResource(
				settings.getBoolean("m_isNight", false) ? R.drawable.black
						: R.drawable.white2);
	}

	private void initMenu() {
		menuView = getLayoutInflater().inflate(R.layout.read_menu, null);
		// The popup fills the screen. Because it is not focusable, key events keep reaching
		// onKeyDown, which opens and closes it.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		menuPopup.setFocusable(false);

		initMenuTools(menuView);

		menuView.findViewById(R.id.buttom_read_setting_item).setOnClickListener(
				this);
		menuView.findViewById(R.id.buttom_read_readed_item).setOnClickListener(
				this);
		menuView.findViewById(R.id.buttom_read_comment_item)
				.setOnClickListener(this);
		menuView.findViewById(R.id.buttom_read_share_item)
				.setOnClickListener(this);

		wordToolsView = menuView.findViewById(R.id.word_tools_view);

		// The menu view and its buttons route clicks to this activity's onClick, and touches on
		// the menu view go to PopupDismissTouchListener.
		menuView.setFocusableInTouchMode(true);
		menuView.findViewById(R.id.read_tools_fontSizeAdd_btn)
				.setOnClickListener(this);
		menuView.findViewById(R.id.read_tools_fontSizeReduce_btn)
				.setOnClickListener(this);
		menuView.findViewById(R.id.read_tools_day_btn)
				.setOnClickListener(this);
		menuView.findViewById(R.id.read_tools_night_btn).setOnClickListener(
				this);

		menuView.findViewById(R.id.back_tv).setOnClickListener(this);

		menuView.setOnTouchListener(new PopupDismissTouchListener(this));
	}

	/**
	 * Builds the share text from the story name and lets ShareUtils offer the apps to send it
	 * with.
	 */
	private void shareStory() {
		String message = "我正在用“故事口袋读读”给孩子读《" + storyName
				+ "》，你也可以下载：http://www.storyapp.example/product.html#storyread";
		ShareUtils.shareViaApps(this, message);
	}

	@Override
	public void onClick(View v) {
		// Handles every menu button, the play button and the prompt image; each case ends with
		// break.
		switch (v.getId()) {
		case R.id.back_tv:
			if (pageReader != null) {
				// Fraction read is page end over book length, e.g. 500 of 2000 gives 0.25, logged
				// as "25%"; it replaces readPercent only when larger, or when the end of the book
				// is reached.
				double perc = pageReader.getPageEnd() * 1.0 / pageReader.getBookLength();
				if (readPercent < perc || perc == 1)
					readPercent = perc;
				AppAgent.onEvent(
						this,
						"percent_view",
						new DecimalFormat("#0").format(readPercent * 100.0) + "%");
			}
			this.finish();
			break;

		case R.id.buttom_read_setting_item:
			// The panel's visibility and toolsShown are toggled separately, and the current page
			// start is saved as the target for later font changes.
			if (toolsView != null) {
				toolsShown = !toolsShown;
				toolsView
						.setVisibility(toolsView.getVisibility() == View.INVISIBLE ? View.VISIBLE
								: View.INVISIBLE);
			}
			if (pageReader != null)
				targetPage = pageReader.getPageBegin();
			break;

		case R.id.buttom_read_readed_item:
			// Opening the story details also closes the reader; offline, only a toast is shown.
			if (NetworkUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent();
				intent.setClass(this, StoryDetailActivity.class);
				intent.putExtra("story_id", storyId);
				startActivity(intent);
				this.finish();
			} else {
				MyAppliction.showToast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
			}
			break;

		case R.id.buttom_read_comment_item:
			// Without a session key the user is asked to log in before commenting.
			if (StringUtils.isEmpty(((MyAppliction) this.getApplication())
					.getSessionKey())) {
				PlayLauncher.showLoginDialog(this, "请登录后点评");
			} else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("story_id", storyId);
				bundle.putString("name", storyName);
				intent.putExtras(bundle);
				intent.setClass(ReadActivity.this, CommentActivity.class);
				this.startActivityForResult(intent, 1211);
			}
			break;

		case R.id.buttom_read_share_item:
			shareStory();
			break;
			
		case R.id.read_play_btn:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				MyAppliction.showToast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
			} else {
				// Audio playback needs a network connection; the audio id comes from the intent
				// extras.
				PlayLauncher.playAudio(context, audioId, String.valueOf(3));
			}
			break;

		case R.id.read_prompt_img:
			// The prompt fades out over one second, is then set invisible and disabled, so it
			// cannot be tapped again.
			AlphaAnimation animation = new AlphaAnimation(
					1, 0);
			animation.setDuration(1000);
			findViewById(R.id.read_prompt_img).startAnimation(animation);

			findViewById(R.id.read_prompt_img).setVisibility(View.INVISIBLE);
			v.setEnabled(false);
			break;

		case R.id.read_tools_fontSizeReduce_btn: // 字体减小
			// 未达到最小字号时才减小
			if (pageReader != null && pageReader.getFontSize() > 13.4f * MyAppliction.getInstance().getScale()) {
				wordToolsView
						.setBackgroundResource(R.drawable.read_tools_font_left);
				changeFontSize(pageReader.getFontSize() - fontStep);
			}
			break;

		case R.id.read_tools_fontSizeAdd_btn: // 字体增大
			// 未达到最大字号时才增大
			if (pageReader != null && pageReader.getFontSize() < 40.0f * MyAppliction.getInstance().getScale()) {
				wordToolsView
						.setBackgroundResource(R.drawable.read_tools_font_right);
				changeFontSize(pageReader.getFontSize() + fontStep);
			}
			break;
		case R.id.read_tools_day_btn: // 白天阅读模式
			menuView.findViewById(R.id.read_toolsmodel_View)
					.setBackgroundResource(R.drawable.white2);
			setNightMode(false);
			break;
		case R.id.read_tools_night_btn: // 夜间阅读模式
			menuView.findViewById(R.id.read_toolsmodel_View)
					.setBackgroundResource(R.drawable.black);
			setNightMode(true);
			break;
		}
	}

	/**
	 * Applies the new size and turns pages forward until the saved targetPage lies before the page
	 * end, then redraws only the current bitmap.
	 */
	private void changeFontSize(int size) {
		pageReader.setFontSize(size);
		// The loop always turns at least once, and errors from nextPage are printed and the loop
		// goes on.
		do {
			try {
				pageReader.nextPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (targetPage >= pageReader.getPageEnd());

		pageReader.drawPage(currentCanvas);

		pageWidget.setBitmaps(currentBitmap, nextBitmap);
		pageWidget.invalidate();
	}

	/**
	 * 设置阅读器屏幕亮度
	 */
	private void setScreenBrightness(float value) {
		// The value is kept between 0.1 and 0.9, e.g. 0.05 becomes 0.1 and 0.95 becomes 0.9.
		float brightness = value;
		if (brightness < 0.1)
			brightness = 0.1f;
		else if (brightness > 0.9)
			brightness = 0.9f;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = brightness;

		getWindow().setAttributes(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup and always hides the tools panel; the back key logs
		// reading progress and consumes the event only when it closes an open popup.
		boolean menuClosed = false;
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (menuPopup != null) {
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();

					if (toolsView != null)
						toolsView.setVisibility(View.INVISIBLE);
					toolsShown = false;
				} else {
					menuPopup.showAtLocation(
							(View) findViewById(R.id.read_page),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 在底部显示

					if (toolsView != null)
						toolsView.setVisibility(View.INVISIBLE);
					toolsShown = false;
				}
			}

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pageReader != null) {
				// Same progress rule as the back button in onClick.
				double perc = pageReader.getPageEnd() * 1.0 / pageReader.getBookLength();
				if (readPercent < perc || perc == 1)
					readPercent = perc;
				AppAgent.onEvent(this, "percent_view",
						new DecimalFormat("#0").format(readPercent * 100.0)
								+ "%");
			}
			if (menuPopup != null && menuPopup.isShowing()) {
				if (toolsView != null)
					toolsView.setVisibility(View.INVISIBLE);
				toolsShown = false;
				menuPopup.dismiss();
				menuClosed = true;
			}

			if (menuClosed)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The preference is saved before the null check, so renderStory picks up the mode even when no
	 * book is open yet.
	 */
	private void setNightMode(boolean mode) {
		this.settings.edit().putBoolean("m_isNight", mode).commit();
		if (pageReader == null)
			return;

		// New bitmaps of the widget's size are allocated and the current page is drawn into one of
		// them, which fills both widget slots.
		currentBitmap = Bitmap.createBitmap(pageWidget.width,
				pageWidget.height, Bitmap.Config.RGB_565);
		nextBitmap = Bitmap.createBitmap(pageWidget.width, pageWidget.height,
				Bitmap.Config.RGB_565);
		currentCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);

		if (mode) {
			pageReader.setBackgroundBitmap(null);
			pageReader.setTextColor(-11908534);
			pageReader.setBackgroundColor(-16777216);
			pageReader.drawPage(currentCanvas);
			pageWidget.setBitmaps(currentBitmap, currentBitmap);
			pageWidget.postInvalidate();
		} else {
			pageReader.setBackgroundBitmap(null);
			pageReader.setTextColor(-13421773);
			pageReader.setBackgroundColor(-266022);
			pageReader.drawPage(currentCanvas);
			pageWidget.setBitmaps(currentBitmap, currentBitmap);
			pageWidget.postInvalidate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves the current font size under m_fontSize whenever the activity pauses with a book
		// open.
		if (settings != null && pageReader != null) {
			int currentFontSize = pageReader.getFontSize();
			settings.edit().putInt("m_fontSize", currentFontSize).commit();
		}
	}

	/**
	 * Reached when the back key is not consumed by onKeyDown; the activity closes directly.
	 */
	@Override public void onBackPressed() {
		this.finish();
	}

	@Override
	public void finish() {
		// Dismisses the popup, recycles both bitmaps if not already recycled, and nulls the views
		// and canvases before the platform finish.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
		}
		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
		}
		menuPopup = null;
		menuView = null;
		currentBitmap = null;
		currentCanvas = null;
		nextBitmap = null;
		nextCanvas = null;
		pageWidget = null;
		wordToolsView = null;

		// Requests garbage collection after the references are dropped.
		System.gc();
		super.finish();
	}

	@Override protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}

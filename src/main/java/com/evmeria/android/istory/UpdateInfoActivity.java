/*
 * Builds a full-screen welcome pager and draws its page indicator as a row of dot bitmaps.
 * initPages picks the pages from SharedPreferences flags: three intro pages when none of the
 * listed keys is present and is_olduser is false, otherwise a single page with a close button. Its
 * adapter and page-change listener are built with this activity, and the static accessors expose
 * the page list, the indicator view and the dot drawing to code outside the class.
 */
package com.evmeria.android.istory;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evmeria.android.ilisten.UpdateInfoCloseListener;
import com.evmeria.android.ilisten.UpdateInfoBackListener;
import com.evmeria.android.ilisten.UpdateInfoPageChangeListener;
import com.evmeria.android.ilisten.UpdateInfoPagerAdapter;

import java.util.ArrayList;

/**
 * 初始页面
 */

public class UpdateInfoActivity extends BaseActivity
{
	private ArrayList<View> pages;
	private ImageView indicatorImage;
	private IntentFilter filter = null;
	private Bitmap normalDot;
	private Bitmap selectedDot;

	// 供外部监听器和适配器访问的方法
	public static Bitmap createIndicator(UpdateInfoActivity activity,
			int size, int selected)
	{
		// Static wrapper so code outside the class can redraw the indicator, for example for a
		// newly selected page.
		return activity.drawIndicator(size, selected);
	}

	public static ArrayList<View> getPages(UpdateInfoActivity activity)
	{
		return activity.pages;
	}

	public static ImageView getIndicatorImage(UpdateInfoActivity activity)
	{
		return activity.indicatorImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_layout);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initPages();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	/**
	 * @category 初始化页面
	 */
	private void initPages()
	{
		findViewById(R.id.wecome_View).setVisibility(View.VISIBLE);
		findViewById(R.id.wecome_logoView).setVisibility(View.GONE);
		indicatorImage = (ImageView) findViewById(R.id.welcome_ad_selector_imageview);
		// Both resources must be BitmapDrawables, or the cast throws; h2 is the normal dot and h1
		// the selected dot.
		normalDot = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h2)).getBitmap();
		selectedDot = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h1)).getBitmap();
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The do/while(false) block is left through break as soon as any listed key is found or
		// is_olduser is true, and in that case no intro pages are added.
		do
		{
			if (sp.contains("update_1.4.08300"))
			{
				break;
			}
			if (sp.contains("update_1.5.09130"))
			{
				break;
			}
			if (sp.contains("update_1.6.09280"))
			{
				break;
			}
			if (sp.contains("update_1.7.10220"))
			{
				break;
			}
			if (sp.contains("update_1.8.11020"))
			{
				break;
			}
			if (sp.contains("update_1.9.11200"))
			{
				break;
			}
			if (sp.contains("update_2.0.12210"))
			{
				break;
			}
			boolean oldUser = sp.getBoolean("is_olduser", false);
			if (oldUser)
			{
				break;
			}

			pages.add(inflater.inflate(R.layout.welcome_item2, null));
			pages.add(inflater.inflate(R.layout.welcome_item4, null));
			// The last intro page is the only one whose button is shown, and it gets
			// UpdateInfoBackListener.
			View v = inflater.inflate(R.layout.welcome_item7, null);
			v.findViewById(R.id.welcome_item_last_comein_btn).setVisibility(
					View.VISIBLE);
			v.findViewById(R.id.welcome_item_last_comein_btn)
					.setOnClickListener(new UpdateInfoBackListener(this));
			pages.add(v);
			break;
		} while (false);
		// The list holds either three pages or none at this point, so this branch runs only when
		// the intro pages were skipped, giving a single page with UpdateInfoCloseListener.
		if (pages.size() <= 1)
		{
			View v = inflater.inflate(R.layout.welcome_item6, null);
			v.findViewById(R.id.welcome_item_last_comein_btn).setVisibility(
					View.VISIBLE);
			v.findViewById(R.id.welcome_item_last_comein_btn)
					.setOnClickListener(new UpdateInfoCloseListener(this));
			pages.add(v);

		}
		ViewPager vp = (ViewPager) findViewById(R.id.welcome_vp);
		vp.setOnPageChangeListener(new UpdateInfoPageChangeListener(this));
		vp.setAdapter(new UpdateInfoPagerAdapter(this));
		// The first indicator marks index 0, matching the pager's starting page.
		indicatorImage.setImageBitmap(drawIndicator(pages.size(), 0));
	}

	/**
	 * @category 介绍页面的指示器
	 * @param size
	 *            页面的总数
	 * @param selected
	 *            当前页面在集合中的索引号
	 * @return Bitmap 绘制好的指示器图片
	 */
	private Bitmap drawIndicator(int size, int selected)
	{
		// A size of 0 or less is drawn as one dot.
		if (size <= 0)
		{
			size = 1;
		}
		// Dots are 15 px apart from left edge to left edge, so the width is (size - 1) * 15 plus
		// one dot width. For example, three pages and a 10 px dot give a 40 px bitmap with dots at
		// x 0, 15 and 30.
		Bitmap icon = Bitmap.createBitmap(
				(size - 1) * 15 + normalDot.getWidth(),
				normalDot.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon); // 建立画布

		// 画点
		// ---------------------------------------------------------------------
		int left = 0;
		for (int i = 0; i < size; i++)
		{
			// A selected index outside 0..size-1 matches no dot, so every dot is drawn as normal.
			if (i == selected)
			{
				canvas.drawBitmap(selectedDot, left, 0, null);
			} else
			{
				canvas.drawBitmap(normalDot, left, 0, null);
			}
			left += 15;
		}
		// ---------------------------------------------------------------------
		return icon;
	}

}

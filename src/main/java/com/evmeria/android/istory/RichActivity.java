/*
 * Shows the user's wealth value from the user-info SharedPreferences in the title and lists credit
 * rules read from the "credit_info" table. One more_item row is inflated per rule, with a
 * background chosen by the row's position. The back text finishes the activity through
 * FinishClickListener.
 */
package com.evmeria.android.istory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.FinishClickListener;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;

import java.util.List;

public class RichActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout creditContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_layout);
		showCredits();

		findViewById(R.id.back_tv).setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * 展示财富值及财富值规则
	 */
	private void showCredits() {
		TextView title = (TextView) findViewById(R.id.showTitle);
		SharedPreferences preferences = getSharedPreferences(
				getString(R.string.key_pre_USERINFO),
				Context.MODE_PRIVATE);
		// Reads an int preference and shows 0 when it is absent.
		title.setText("财富：" + preferences.getInt(getString(R.string.key_EXT_3), 0));
		creditContainer = (LinearLayout) findViewById(R.id.rich_credit_ll);
		// 展示积分规则信息
		List<BaseBean> beans = loadCreditRules();
		// A null result adds no rows; an empty list also adds none, because the loop runs zero
		// times.
		if (beans != null) {
			// 构造财富值规则
			LinearLayout itemLayout = null;
			LayoutInflater inflater = LayoutInflater.from(this);
			// 只有一条时,构造一条
			if (beans.size() == 1) {
				LinearLayout item = (LinearLayout) inflater.inflate(
						R.layout.more_item, null);
				// The row layout must have a RelativeLayout first, whose first two children are
				// TextViews for the rule name and the credit. A different layout breaks these
				// casts.
				RelativeLayout ratingLayout = (RelativeLayout) item
						.getChildAt(0);
				ratingLayout
						.setBackgroundResource(R.drawable.more_item_middle_num);
				((TextView) ratingLayout.getChildAt(0)).setText(beans.get(0).getStr("rulename"));
				((TextView) ratingLayout.getChildAt(1)).setText(beans.get(0).getStr("credit"));
				creditContainer.addView(item);
			} else {
				for (int i = 0; i < beans.size(); i++) {
					BaseBean bean = beans.get(i);
					itemLayout = (LinearLayout) inflater.inflate(
							R.layout.more_item, null);
					RelativeLayout ratingLayout = (RelativeLayout) itemLayout
							.getChildAt(0);

					// 顶部修改背景
					if (i == 0) {
						ratingLayout
								.setBackgroundResource(R.drawable.more_item_top_num);
					}
					// 底部修改背景
					else if (i == beans.size() - 1) {
						ratingLayout
								.setBackgroundResource(R.drawable.more_item_bottom_num);
					}

					// 读取积分规则
					((TextView) ratingLayout.getChildAt(0)).setText(bean
							.getStr("rulename"));
					((TextView) ratingLayout.getChildAt(1)).setText(bean
							.getStr("credit"));

					creditContainer.addView(itemLayout);
				}
			}
		}
	}

	/**
	 * 加载积分规则数据
	 */
	private List<BaseBean> loadCreditRules() {
		// A new helper is created on every call, and its query result is returned as is.
		MetadataDatabaseHelper dbHelper = new MetadataDatabaseHelper(this);
		return dbHelper.queryTable("credit_info");
	}

}

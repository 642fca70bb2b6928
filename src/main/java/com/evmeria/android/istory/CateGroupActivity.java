/*
 * Hosts CateActivity as the group's first child: it loads the group layout, assigns the inherited
 * container and activity manager, then starts CateActivity.
 */
package com.evmeria.android.istory;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

public class CateGroupActivity extends BaseGroupActivity
{
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.group_layout);

		// 顶级菜单容器
		contentContainer = (LinearLayout) findViewById(R.id.main_container);

		// 初始化Activity管理类来管理顶级菜单
		localActivityManager = getLocalActivityManager();

		// 初始化第一个
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 不打开新的窗口
		intent.setClass(this, CateActivity.class);
		// Using the class name as the tag keeps the manager id the same as the one
		// showPreviousActivity uses when it restarts a child by class name.
		startChildActivity(intent, CateActivity.class.getName());
	}

}

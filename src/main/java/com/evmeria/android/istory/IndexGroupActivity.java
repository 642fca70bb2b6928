/*
 * Hosts the market screen as an embedded child: after the base group's setup it sets a title-less
 * layout, records its container and LocalActivityManager in the inherited fields, then starts
 * MarketActivity under its class name.
 */
package com.evmeria.android.istory;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Group host whose first child is MarketActivity.
 */
public class IndexGroupActivity extends BaseGroupActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Has to come before setContentView, which would make this call throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_layout);

		contentContainer = (LinearLayout) findViewById(R.id.main_container);

		localActivityManager = getLocalActivityManager();

		// Both fields above are set before startChildActivity runs.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(this, MarketActivity.class);
		startChildActivity(intent, MarketActivity.class.getName());
	}

}

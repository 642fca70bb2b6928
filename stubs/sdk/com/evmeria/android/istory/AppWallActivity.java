package com.evmeria.android.istory;

import android.app.Activity;
import android.os.Bundle;

import com.evmeria.android.ilisten.AppWallCloseListener;

/**
 * Stand-in for the ad SDK's app wall (no ad service here): a plain screen that a tap closes.
 */
public class AppWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwall_layout);
		findViewById(R.id.appwall_view).setOnClickListener(new AppWallCloseListener(this));
	}
}

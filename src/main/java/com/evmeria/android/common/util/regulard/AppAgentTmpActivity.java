/*
 * Each time it comes to the foreground it reports a resume and then finishes, which makes onPause
 * report the matching pause.
 */
package com.evmeria.android.common.util.regulard;

import android.app.Activity;

import com.evmeria.android.common.bean.stat.AppAgent;

/**
 * Started by the regular check: registers one analytics session, then closes.
 */
public class AppAgentTmpActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		AppAgent.onResume(this);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAgent.onPause(this);
	}
}

/*
 * Shows a single-title group screen whose first child is PersonalActivity, placed in the layout's
 * main container. The back key is routed to whichever child is currently shown. The container and
 * the local activity manager must be set before startChildActivity runs, because that call needs
 * them.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

public class PocketGroupActivity extends BaseGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_layout);
		this.contentContainer = (LinearLayout) findViewById(R.id.main_container);
		this.localActivityManager = getLocalActivityManager();
		Intent intent = new Intent();
		// REORDER_TO_FRONT makes a PersonalActivity that already exists move to the front instead
		// of being created again.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(this, PersonalActivity.class);
		startChildActivity(intent, PersonalActivity.class.getName());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键交给当前子界面处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The key-down half of a back press is swallowed here, so the current child gets only
			// the release, once per press.
			if (event.getAction() != KeyEvent.ACTION_UP)
				return true;
			Activity current = currentActivity();
			if (current != null)
				current.dispatchKeyEvent(event);
			// Back is always consumed, even when no child is shown, so the group itself never
			// reacts to it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}

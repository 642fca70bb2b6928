/*
 * Shows the story list activity's network-error tip view when run; because it changes a view, it
 * has to be run on the main thread.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryListActivity;

public class NetErrorTipRunnable implements Runnable {
	
	final StoryListActivity activity;
	
	
	public NetErrorTipRunnable(StoryListActivity activity){
		
		this.activity =activity;
		
	}

	@Override
	public void run() {
		activity.findViewById(R.id.neterror_tip).setVisibility(View.VISIBLE);
	}
}

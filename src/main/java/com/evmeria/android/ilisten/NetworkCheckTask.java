/*
 * Shows the rating dialog through MainActivity only when a network connection is available;
 * otherwise the run does nothing.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.istory.MainActivity;

public class NetworkCheckTask implements Runnable{
	final MainActivity activity;

	public NetworkCheckTask(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(this.activity))
			MainActivity.runShowRatingDialog(this.activity);
	}
}

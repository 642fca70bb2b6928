/*
 * Wraps FavoriteActivity.reloadFavorites in a Runnable so a reload can be posted or handed to
 * another thread.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.FavoriteActivity;

public class FavoriteRefreshTask implements Runnable {

	final FavoriteActivity activity;

	public FavoriteRefreshTask(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FavoriteActivity.reloadFavorites(this.activity);
	}
}

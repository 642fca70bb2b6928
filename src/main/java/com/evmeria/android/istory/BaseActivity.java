/*
 * Common base for the screens: it reports resume and pause to AppAgent, owns at most one loading
 * dialog, and offers loading-view, error-toast and alert helpers. The public flags are shared
 * state for subclasses and helper classes: showProgressDialog clears canceled and loadFinished,
 * dismissProgressDialog sets loadFinished, and onDestroy sets destroyed and dismisses any dialog.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.BackKeyListener;
import com.evmeria.android.ilisten.DialogCloseListener;
import com.evmeria.android.ilisten.DialogDismissListener;
import com.evmeria.android.ilisten.HideLoadingRunnable;
import com.evmeria.android.ilisten.LoadingDialog;
import com.evmeria.android.ilisten.ShowLoadingRunnable;

/**
 * Base of the app's screens: loading dialog and loading view, network notices and alerts.
 * Dialogs are owned by context, the parent group when the screen is embedded in one.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	public boolean destroyed;
	public boolean canceled;
	public boolean dialogCancelable = true;
	public boolean loadFinished;
	public Activity context;

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved once in onCreate; dialogs built on context then use the parent's window when
		// the screen is embedded.
		context = getParent() != null ? getParent() : this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// AppAgent is told before super.onPause, the mirror of onResume where it is told after
		// super.
		AppAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Dismissing here keeps a showing dialog from outliving the activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * A null message shows the default loading text.
	 */
	public void showProgressDialog(String title, String message, boolean cancelable) {
		// Only one dialog at a time: any previous one is dismissed and replaced.
		dismissProgressDialog();
		canceled = false;
		// Reset after the dismiss above, which has just set loadFinished to true.
		loadFinished = false;
		progressDialog = new LoadingDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message != null ? message : getString(R.string.str_loading_content));
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Set even when no dialog is showing; the field is nulled so the next show builds a fresh
		// dialog.
		loadFinished = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void showLoadingView() {
		// Posted through runOnUiThread, so this and hideLoadingView can be called from worker
		// threads.
		runOnUiThread(new ShowLoadingRunnable(this));
	}

	public void hideLoadingView() {
		runOnUiThread(new HideLoadingRunnable(this));
	}

	public void showLoadFailedView() {
		hideLoadingView();
		// Unlike the two methods above, this touches views directly, so it has to be called on the
		// UI thread; layouts without neterror_view get a toast instead.
		View errorView = findViewById(R.id.neterror_view);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		} else {
			MyAppliction.showToast(getString(R.string.str_page_err_load), Toast.LENGTH_SHORT);
		}
	}

	public void showNetError() {
		runOnUiThread(new Runnable() {
			public void run() {
				MyAppliction.showToast(getString(R.string.str_neterr), Toast.LENGTH_SHORT);
			}
		});
	}

	public void showNetworkErrorDialog() {
		// Built on context, so from an embedded screen the dialog appears on the parent.
		new AlertDialog.Builder(context).setTitle(R.string.str_loading_title).setMessage(R.string.str_neterr)
				.setPositiveButton("确定", new DialogDismissListener(this)).show();
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogCloseListener(this)).show();
	}

	@Override
	public void onClick(View v) {
	}
}

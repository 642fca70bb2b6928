/*
 * An AlertDialog that replaces its content with the dialog_progress_layout view and shows its
 * message in that layout's text view.
 */
package com.evmeria.android.ilisten;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.istory.R;

/**
 * 对话框
 */
public class LoadingDialog extends AlertDialog  {
	/**
	 * Inflated once, by whichever of onCreate or setMessage runs first, so a message set before
	 * the dialog is shown is kept.
	 */
	private View progressView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context) {
    	super(context, R.style.loading_dialog_progress);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (progressView == null) {
			progressView = getLayoutInflater().inflate(
					R.layout.dialog_progress_layout, null);
		}
		setContentView(progressView);
	}

	@Override
	public void setMessage(CharSequence message) {
		if (progressView == null) {
			progressView = getLayoutInflater().inflate(
					R.layout.dialog_progress_layout, null);
		}
		TextView loadingText = (TextView) progressView
				.findViewById(R.id.dialog_progress_message);
		loadingText.setText(message);
		// Keeps AlertDialog's own message in step with the custom text.
		super.setMessage(message);
	}
}

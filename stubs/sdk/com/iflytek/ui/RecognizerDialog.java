// Stand-in for the iFlytek speech SDK, which can't be had. No speech service is here: when shown,
// the dialog closes and ends the recognition with its listener's onEnd carrying a SpeechError.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (listener != null)
			listener.onEnd(new SpeechError("no speech service"));
	}
}

/*
 * Ties a reading-screen seek bar to screen brightness. Moving the thumb applies the level straight
 * away, and letting go stores the level in the reader's settings.
 */
package com.evmeria.android.ilisten;

import android.widget.SeekBar;

import com.evmeria.android.istory.read.ReadActivity;

public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ReadActivity activity;
	public BrightnessSeekBarListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The level is stored only when the drag ends, so each gesture causes one write, and
		// commit writes synchronously. Progress 40 is stored as 0.4f.
		ReadActivity.getSettings(activity).edit().putFloat("m_brightness", seekBar.getProgress()/100f).commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Applied on every change, including changes made by code, because fromUser is not
		// checked.
		ReadActivity.setBrightness(activity,progress/100f);
	}

}

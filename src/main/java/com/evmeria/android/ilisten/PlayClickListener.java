/*
 * Plays the audio whose id bindView stored in the play button's tag, reporting the source as
 * "listitem".
 */
package com.evmeria.android.ilisten;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final StoryListAdapter adapter;
	PlayClickListener(StoryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    public void onClick(View v) {
        String audioId = v.getTag().toString();
        PlayLauncher.playAudio(adapter.context, audioId, "listitem");
    }
}

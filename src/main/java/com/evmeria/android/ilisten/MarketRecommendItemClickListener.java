/*
 * Opens the story detail screen for a tapped row in the recommend list. The click is logged before
 * the network check; offline taps show the network error.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class MarketRecommendItemClickListener implements AdapterView.OnItemClickListener {
    final MarketActivity activity;

    public MarketRecommendItemClickListener(MarketActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppAgent.onEvent(activity, "story_click", "recommend");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showNetError();
        } else {
            // The shared footer view is skipped before the item is cast to BaseBean and its id is
            // read.
            if (view == MarketActivity.getFooterView(activity))
                return;
            // Only the story's "id" field is passed on, as "story_id".
            String storyId = ((BaseBean) parent.getItemAtPosition(position)).getStr(
                    "id");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("story_id", storyId);
            intent.setClass(activity, StoryDetailActivity.class);
            intent.putExtras(bundle);
            // Request code 1, the same as the newest list, so results from both lists come back
            // the same way.
            activity.startActivityForResult(intent, 1);
        }
    }
}

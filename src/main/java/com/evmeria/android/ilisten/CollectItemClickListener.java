/*
 * Opens story details from the collection list. In edit mode taps do nothing, and when no network
 * is available the network error dialog is shown instead.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.istory.CollectListActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class CollectItemClickListener implements AdapterView.OnItemClickListener {
    final CollectListActivity activity;
    public CollectItemClickListener(CollectListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!CollectListActivity.isEditMode(activity)) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                activity.showNetworkErrorDialog();
            } else {
                BaseBean story = (BaseBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(activity, StoryDetailActivity.class);
                Bundle bundle = new Bundle();
                // Only the story id is passed, taken from the item's "id" field.
                bundle.putString("story_id", story.getStr("id"));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }
}

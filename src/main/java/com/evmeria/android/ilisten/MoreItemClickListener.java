/*
 * Forwards item clicks from the More screen's app list to MoreActivity.onAppItemClick with the
 * adapter view and position; the view and id are dropped.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.istory.MoreActivity;

public class MoreItemClickListener implements AdapterView.OnItemClickListener {

    final MoreActivity activity;

    public MoreItemClickListener(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MoreActivity.onAppItemClick(activity, parent, position);
    }
}

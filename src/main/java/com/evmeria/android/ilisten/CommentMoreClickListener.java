/*
 * Handles a click on the comment list footer by starting a load of the next page. The click is
 * ignored while a request is in flight.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.MyCommendListActivity;

public class CommentMoreClickListener implements View.OnClickListener {

    final MyCommendListActivity activity;

    public CommentMoreClickListener(MyCommendListActivity myCommendListActivity) {
        activity = myCommendListActivity;
    }

    @Override
    public void onClick(View v) {
        // The activity's loading flag is cleared by CommentListHandler after any result, so a
        // second click before then does nothing.
        if (!MyCommendListActivity.isLoading(activity)) {
            MyCommendListActivity.getFooterTextView(activity).setText("加载数据中，请稍后...");
            MyCommendListActivity.getFooterProgressBar(activity).setVisibility(View.VISIBLE);
            MyCommendListActivity.requestPage(activity, MyCommendListActivity.getPage(activity) + 1);
        }
    }
}

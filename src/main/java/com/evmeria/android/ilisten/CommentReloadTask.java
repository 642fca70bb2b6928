/*
 * Restarts the comment list from page 1 and marks the request as a reload, so its result replaces
 * the list instead of appending to it.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MyCommendListActivity;

public class CommentReloadTask implements Runnable {

    final MyCommendListActivity activity;

    public CommentReloadTask(MyCommendListActivity myCommendListActivity) {
        activity = myCommendListActivity;
    }

    @Override
    public void run() {
        // The flag must be set before the request, because CommentListFetchTask reads it to choose
        // message 1008.
        MyCommendListActivity.setLoadingComments(true);
        MyCommendListActivity.setPage(activity, 1);
        MyCommendListActivity.requestPage(activity, MyCommendListActivity.getPage(activity));
    }
}

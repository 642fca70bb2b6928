/*
 * Fetches one page of the user's comments with the given request parameters and reports the
 * outcome to MyCommendListActivity's handler as a message code. 222 means success with no
 * comments, 333 means a failed request, 111 carries an appended page, and 1008 carries a reload.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MyCommendListActivity;
import com.evmeria.android.istory.R;

import java.util.Map;

public class CommentListFetchTask implements Runnable {

    final MyCommendListActivity activity;
    final Map params;

    public CommentListFetchTask(MyCommendListActivity myCommendListActivity, Map map) {
        activity = myCommendListActivity;
        params = map;
    }

    @Override
    public void run() {
        Response response = MyAppliction.getInstance().getHttpTools()
                .requestToParse(activity.getString(R.string.interface_getCommentList), params);
        // Any status other than NORMAL is reported as 333, whatever the body contains.
        if (response.status == ResponseState.NORMAL) {
            // Missing data and a null comments entry are both reported as empty (222).
            if (!response.isHasData() || response.getMap().get("comments") == null) {
                MyCommendListActivity.getHandler(activity).sendEmptyMessage(222);
            } else {
                Message data = new Message();
                data.obj = response.getMap().get("comments");
                // The static reload flag set by CommentReloadTask picks 1008 over 111; it is
                // cleared here, so only the first successful response after a reload replaces the
                // list.
                if (MyCommendListActivity.isLoadingCommentsState()) {
                    data.what = 1008;
                    MyCommendListActivity.setLoadingComments(false);
                } else {
                    data.what = 111;
                }
                MyCommendListActivity.getHandler(activity).sendMessage(data);
            }
        } else {
            // The handler shows a network alert for 333.
            MyCommendListActivity.getHandler(activity).sendEmptyMessage(333);
        }
    }
}

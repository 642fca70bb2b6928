/*
 * Applies comment-list fetch results on the UI thread for MyCommendListActivity. Message codes
 * come from CommentListFetchTask: 111 delivers a page, 222 no data, 333 a failed request, and 1008
 * a reload. The page counter in the activity decides between first-load and load-more behaviour.
 * After any message, the loading view is hidden and the loading flag is cleared, as long as the
 * activity is not destroyed.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.istory.MyCommendListActivity;
import com.evmeria.android.istory.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListHandler extends Handler {

    final MyCommendListActivity activity;

    public CommentListHandler(MyCommendListActivity myCommendListActivity) {
        activity = myCommendListActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the activity is destroyed are dropped entirely, including the
        // loading-flag reset.
        if (!activity.destroyed) {
            switch (msg.what) {
                case 111:
                    // Page 0 is the first load: the received list becomes the activity's comments
                    // list instead of being appended.
                    if (MyCommendListActivity.getPage(activity) == 0) {
                        MyCommendListActivity.setComments(activity, (List) msg.obj);
                        // The footer is added only for a full page; with a page size of 20, a
                        // first page of 20 gets the "more" footer and a page of 19 does not.
                        if (MyCommendListActivity.getComments(activity).size() >= activity.getResources().getInteger(
                                R.integer.cfg_data_pagesize)) {
                            MyCommendListActivity.addFooter(activity);
                        }
                        // The adapter is created over the current comments list only when none
                        // exists, and is reused afterwards.
                        if (MyCommendListActivity.getCommentAdapter(activity) == null) {
                            MyCommendListActivity.setCommentAdapter(activity,
                                    new CommentAdapter(activity, MyCommendListActivity.getComments(activity),
                                            MyCommendListActivity.getListView(activity), false));
                        }
                        MyCommendListActivity.getListView(activity).setAdapter(
                                MyCommendListActivity.getCommentAdapter(activity));
                    } else {
                        // On load-more with no adapter yet, one is built before appending so that
                        // notifyDataSetChanged has a target.
                        if (MyCommendListActivity.getCommentAdapter(activity) == null) {
                            MyCommendListActivity.setCommentAdapter(activity,
                                    new CommentAdapter(activity, MyCommendListActivity.getComments(activity),
                                            MyCommendListActivity.getListView(activity), false));
                        }
                        // Later pages append to the existing list.
                        MyCommendListActivity.getComments(activity).addAll((List) msg.obj);
                        // The adapter is notified after the append so the list shows the new rows.
                        MyCommendListActivity.getCommentAdapter(activity).notifyDataSetChanged();
                        // The footer views may not exist when the first page was short, so each is
                        // null-checked before being reset from its loading state.
                        if (MyCommendListActivity.getFooterProgressBar(activity) != null) {
                            MyCommendListActivity.getFooterProgressBar(activity).setVisibility(View.GONE);
                        }
                        if (MyCommendListActivity.getFooterTextView(activity) != null) {
                            MyCommendListActivity.getFooterTextView(activity).setText("查看更多...");
                        }
                    }
                    // The title shows the adapter's row count, which grows as pages are appended.
                    if (MyCommendListActivity.getCommentAdapter(activity) != null) {
                        ((TextView) activity.findViewById(R.id.showTitle)).setText("我点评("
                                + MyCommendListActivity.getCommentAdapter(activity).getCount() + ")");
                    }
                    // The page advances only on 111, so empty or failed responses leave the
                    // counter unchanged for a retry.
                    MyCommendListActivity.incrementPage(activity);
                    break;
                case 222:
                    // Empty on first load shows the "no comments" text. Empty
                    // on a later page removes the footer, ending load-more.
                    if (MyCommendListActivity.getPage(activity) == 0) {
                        MyCommendListActivity.getTipTextView(activity).setVisibility(View.VISIBLE);
                        MyCommendListActivity.getTipTextView(activity).setText("你还没有点评任何内容");
                        break;
                    }
                    MyCommendListActivity.getListView(activity).removeFooterView(
                            MyCommendListActivity.getFooterView(activity));
                    break;
                // A failed request always shows the alert; on later pages the footer is removed as
                // well.
                case 333:
                    activity.showAlert("", activity.getString(R.string.str_neterr));
                    if (MyCommendListActivity.getPage(activity) != 0) {
                        MyCommendListActivity.getListView(activity).removeFooterView(
                                MyCommendListActivity.getFooterView(activity));
                        break;
                    }
                    break;
                case 1008:
                    // A reload can arrive before any list exists, so an empty one is created for
                    // the adapter to wrap.
                    if (MyCommendListActivity.getComments(activity) == null) {
                        MyCommendListActivity.setComments(activity, new ArrayList());
                    }
                    // After an empty first load there is no adapter yet, and the "no comments" text
                    // shows; the reloaded list takes its place.
                    if (MyCommendListActivity.getCommentAdapter(activity) == null) {
                        MyCommendListActivity.setCommentAdapter(activity,
                                new CommentAdapter(activity, MyCommendListActivity.getComments(activity),
                                        MyCommendListActivity.getListView(activity), false));
                        MyCommendListActivity.getListView(activity).setAdapter(MyCommendListActivity.getCommentAdapter(activity));
                        MyCommendListActivity.getTipTextView(activity).setVisibility(View.GONE);
                    }
                    // The reload replaces the contents in place, keeping the same list object the
                    // adapter holds.
                    MyCommendListActivity.getComments(activity).clear();
                    MyCommendListActivity.getComments(activity).addAll((List) msg.obj);
                    MyCommendListActivity.getCommentAdapter(activity).notifyDataSetChanged();
                    // After a reload, the title is refreshed with the replaced row count.
                    if (MyCommendListActivity.getCommentAdapter(activity) != null) {
                        ((TextView) activity.findViewById(R.id.showTitle)).setText("我点评("
                                + MyCommendListActivity.getCommentAdapter(activity).getCount() + ")");
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message code, including unknown ones, so a new load-more click is
            // accepted again.
            activity.hideLoadingView();
            MyCommendListActivity.setLoading(activity, false);
        }
    }
}

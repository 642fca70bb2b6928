/*
 * Applies the category loading result to CateActivity on its handler. The success code stores the
 * full list and shows the children of parent id "0" in the category grid. Failure codes show the
 * network error view and an empty-data tip. Messages are ignored once the activity is canceled;
 * otherwise the loading view is hidden first for every message.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.R;

import java.util.ArrayList;

public class CateHandler extends Handler {
    final CateActivity activity;
    public CateHandler(CateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (!activity.canceled) {
            activity.hideLoadingView();
            switch (msg.what){
                case 0x6f: {
                    CateActivity.getTipView(activity).setVisibility(View.GONE);
                    // The error view may still be visible from an earlier failed attempt, so a
                    // successful retry hides it.
                    if (activity.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE) {
                        activity.findViewById(R.id.neterror_view).setVisibility(View.GONE);
                    }
                    CateActivity.setAllCategories(activity, (ArrayList) msg.obj);
                    // Only direct children of "0" are shown here. Deeper levels are shown by
                    // CateListItemClickListener when a category with children is tapped.
                    CateActivity.setCategoryAdapter(activity, new CategoryAdapter(LayoutInflater.from(activity), CateActivity.childCategoriesOf(activity, "0"), CateActivity.getCategoryGrid(activity)));
                    CateActivity.getCategoryGrid(activity).setAdapter(CateActivity.getCategoryAdapter(activity));
                    break;
                }case 0xde:
                case 0x14d: {
                    // 0xde (a bad or empty reply) and 0x14d (a non-normal status), both sent by
                    // CateRequestRunnable, share this path, which shows both the error view and
                    // the tip.
                    activity.findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(R.id.neterror_tip)).setText(activity.getString(R.string.str_page_err_message));
                    CateActivity.getTipView(activity).setVisibility(View.VISIBLE);
                    CateActivity.getTipView(activity).setText("抱歉,暂无数据！");
                    break;
                }default: {
                    // Any other code shows only the tip, without the network error view.
                    CateActivity.getTipView(activity).setVisibility(View.VISIBLE);
                    CateActivity.getTipView(activity).setText("抱歉,暂无数据！");
                    break;
                }
            }
        }
    }
}

/*
 * Handles taps on the market banner. It always logs an analytics event with the banner index. When
 * the network is available, it reads the tapped BaseBean's "params" and "target" fields and opens
 * a web page, a story detail screen, or a filtered story list. Only the second '|'-separated piece
 * of params is used, as the URL, story id or category filter. An unmatched target, a null bean or
 * no network starts nothing.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.StoryListActivity;
import com.evmeria.android.istory.Web2Activity;

import java.util.HashMap;

public class MarketAdItemClickListener implements AdapterView.OnItemClickListener {
    final MarketActivity activity;

    public MarketAdItemClickListener(MarketActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced modulo the banner count; for example, position 7 with 3 banners
        // logs "1", so the logged index always falls inside the list.
        AppAgent.onEvent(activity, "clickAD_market", "" + position % MarketActivity.getBannerList(activity).size());
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            MyAppliction.showToast("暂无网络,请检查网络连接状态", Toast.LENGTH_SHORT);
        } else {
            BaseBean bean = (BaseBean) parent.getItemAtPosition(position);
            if (bean != null) {
                // split takes a regular expression, so the pipe is escaped; for example, "a|42"
                // yields ["a", "42"], and "42" is then the URL, id or filter.
                String value[] = bean.getStr("params").split("\\|");
                // value[1] is read below
                if (value.length < 2) {
                    return;
                }
                if ("web".equals(bean.getStr("target"))) {
                    String url = value[1];
                    String title = bean.getStr("title");
                    // Only this branch catches exceptions from building or starting the web
                    // activity; a failure is printed and nothing opens.
                    try {
                        Intent intent = new Intent(activity, Web2Activity.class);
                        Bundle b = new Bundle();
                        b.putString("title", title);
                        b.putString("url", url);
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("local_detail".equals(bean.getStr("target"))) {
                    Intent intent = new Intent();
                    intent.setClass(activity, StoryDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("story_id", value[1]);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if ("local_list".equals(bean.getStr("target"))) {
                    Intent intent = new Intent();
                    intent.setClass(activity, StoryListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title", bean.getStr("title"));
                    // The list screen is opened as a fixed list, with the interface method name
                    // taken from resources and a query map for the first page of 20 stories in the
                    // tapped category, filtered by the app's stored age.
                    b.putBoolean("isFix", true);
                    b.putString("method", activity.getString(R.string.interface_getStoryList));
                    // A HashMap can go into the Bundle as Serializable, which is how the list
                    // screen receives its query as "sendData".
                    HashMap params = new HashMap();
                    params.put("listtype", "update");
                    params.put("catfilter", value[1]);
                    params.put("page", "1");
                    params.put("age", MyAppliction.getInstance().getAgeYears());
                    params.put("pagesize", String.valueOf(20));
                    b.putSerializable("sendData", params);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                }
            }
        }
    }
}

/*
 * Opens the story list for a tapped category. It builds request parameters for the first page of
 * that category and passes them, with the list method name and display title, to StoryListActivity
 * started inside the parent group activity.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.BaseGroupActivity;
import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryListActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CateItemClickListener implements AdapterView.OnItemClickListener {
    final CateActivity activity;
    public CateItemClickListener(CateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseBean item = (BaseBean) parent.getItemAtPosition(position);
        // A null item, such as a position with no backing data, is ignored.
        if (item != null) {
            Map params = new HashMap();
            params.put("catfilter", item.getStr("cat_id"));
            params.put("page", "1");
            // Page size is fixed at 20 here and no age is sent, unlike CateListItemClickListener,
            // which reads the page size from a resource and adds the child's age.
            params.put("pagesize", String.valueOf(20));
            params.put("listtype", "update");
            Intent intent = new Intent();
            intent.setClass(activity, StoryListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getStr("cat_name"));
            bundle.putBoolean("isFix", true);
            bundle.putString("cate_id", item.getStr("cat_id"));
            // The params map has to be Serializable to go into the bundle, which HashMap is.
            bundle.putSerializable("sendData", (Serializable) params);
            bundle.putString("method", activity.getString(R.string.interface_getStoryList));
            bundle.putBoolean("isCate", true);
            // The intent is launched through the parent with the class name as key, so the
            // activity must be hosted in a BaseGroupActivity; otherwise the cast fails.
            intent.putExtras(bundle);
            ((BaseGroupActivity) activity.getParent()).startChildActivity(intent, StoryListActivity.class.getName());
        }
    }
}

/*
 * Handles taps in the category grids by either opening stories or drilling down. A category with
 * no children is a leaf: the click is logged and StoryListActivity is started in the parent group
 * activity with a first-page request filtered by category and by the child's age. A category with
 * children becomes the current parent and its name becomes the title. Its children are then shown
 * in the sub-category grid, which replaces the top grid, and a back control appears.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.BaseGroupActivity;
import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CateListItemClickListener implements AdapterView.OnItemClickListener {
    final CateActivity activity;
    public CateListItemClickListener(CateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseBean item = (BaseBean) parent.getItemAtPosition(position);
        // The size check needs a non-null list; a size of zero means the tapped category is a
        // leaf.
        ArrayList list = CateActivity.childCategoriesOf(activity, item.getStr("cat_id"));
        if (list.size() == 0) {
            AppAgent.onEvent(activity, "story_click", "cate_" + item.getStr("cat_id"));
            Intent intent = new Intent();
            intent.setClass(activity, StoryListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getStr("cat_name"));
            bundle.putBoolean("isFix", true);
            Map sendData = new HashMap();
            sendData.put("listtype", "update");
            sendData.put("catfilter", item.getStr("cat_id"));
            sendData.put("page", "1");
            // The age from the application is sent alongside the category filter, and the page
            // size comes from the cfg_data_pagesize integer resource.
            sendData.put("age", MyAppliction.getInstance().getAgeYears());
            sendData.put("pagesize", String.valueOf(activity.getResources().getInteger(R.integer.cfg_data_pagesize)));
            bundle.putSerializable("sendData", (Serializable) sendData);
            bundle.putString("method", activity.getString(R.string.interface_getStoryList));
            intent.putExtras(bundle);
            ((BaseGroupActivity) activity.getParent()).startChildActivity(intent, StoryListActivity.class.getName());
        } else {
            CateActivity.setCurrentParentId(activity, item.getStr("cat_id"));
            ((TextView) activity.findViewById(R.id.showTitle)).setText(item.getStr("cat_name"));
            // The adapter stored on the activity is replaced by the sub-category one, so it no
            // longer refers to the top grid's adapter.
            CateActivity.setCategoryAdapter(activity, new CategoryAdapter(LayoutInflater.from(activity), list, CateActivity.getSubCategoryGrid(activity)));
            CateActivity.getSubCategoryGrid(activity).setAdapter(CateActivity.getCategoryAdapter(activity));
            // Showing the back control and swapping grid visibility leaves the sub-category grid
            // as the only grid on screen.
            activity.findViewById(R.id.back_tv).setVisibility(View.VISIBLE);
            CateActivity.getSubCategoryGrid(activity).setVisibility(View.VISIBLE);
            CateActivity.getCategoryGrid(activity).setVisibility(View.GONE);
        }
    }
}

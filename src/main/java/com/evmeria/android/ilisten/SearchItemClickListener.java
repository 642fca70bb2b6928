/*
 * Item click listener for search results that opens the story detail screen for the clicked story.
 * Before opening it, it logs a story_click event tagged with the screen's from source, or with
 * search when that source is empty.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchActivity activity;

    public SearchItemClickListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BaseBean bean;
        // A bad position, an item that is not a bean or a null entry ends the click quietly, with
        // no event logged.
        try
        {
            bean = (BaseBean) SearchActivity.getResults(activity).get(position);
            if(bean == null)
                return;
        }
        catch (Exception e){
            return;
        }

        if(!StringUtils.isEmpty(SearchActivity.getFromSource(activity)))
            AppAgent.onEvent(activity, "story_click", SearchActivity.getFromSource(activity));
        else
            AppAgent.onEvent(activity, "story_click", "search");

        Intent intent = new Intent();
        intent.setClass(activity, StoryDetailActivity.class);
        intent.putExtra("story_id", bean.getStr("id"));
        // Request code 47 identifies this launch when the detail screen returns its result.
        activity.startActivityForResult(intent, 47);
    }
}

/*
 * Item click listener on the story detail tags that opens the search screen with the clicked tag
 * as the keyword, flagged as coming from a detail page, with detail_tag as the source.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class TagClickListener implements AdapterView.OnItemClickListener
{
    final StoryDetailActivity activity;

    public TagClickListener(StoryDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        Bundle bundle = new Bundle();
        // The tag text comes from the item's toString, so an item of any type yields a keyword.
        String tag = parent.getItemAtPosition(position).toString();
        bundle.putString("keyword", tag);
        bundle.putBoolean("isDetail", true);
        bundle.putString("from", "detail_tag");
        intent.putExtras(bundle);
        // Request code 45 identifies this launch in the detail screen's result callback.
        activity.startActivityForResult(intent, 45);
    }

}

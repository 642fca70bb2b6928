/*
 * Sort dialog listener that maps the chosen index to a sort order and reloads the search from the
 * start: 0 gives DEFAULT, 1 gives RATE_DESC and 2 gives AGE_ASC, while any other index only
 * dismisses the dialog.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.SearchActivity;

public class SortDialogListener implements DialogInterface.OnClickListener
{
    final SearchActivity activity;

    public SortDialogListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(which == 0)
        {
            // Resetting the page to 0 first makes the reply count as a fresh first page;
            // loadPageOf then receives 0 + 1, which is 1.
            SearchActivity.setPage(activity, 0);
            SearchActivity.setSortOrder(activity, SortMode.DEFAULT);
            SearchActivity.loadPageOf(activity, SearchActivity.getPage(activity) + 1);
        }
        else
        {
            if(which == 1)
            {
                SearchActivity.setPage(activity, 0);
                SearchActivity.setSortOrder(activity, SortMode.RATE_DESC);
                SearchActivity.loadPageOf(activity, SearchActivity.getPage(activity) + 1);
            }
            else
            {
                if(which == 2)
                {
                    SearchActivity.setPage(activity, 0);
                    SearchActivity.setSortOrder(activity, SortMode.AGE_ASC);
                    SearchActivity.loadPageOf(activity, SearchActivity.getPage(activity) + 1);
                }
            }
        }
    }
}

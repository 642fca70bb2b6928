/*
 * Handler on the search screen that applies search replies to the result list while dropping stale
 * ones. Code 0x6F carries a page of stories: page 0 replaces the results and builds a new adapter,
 * and later pages are appended and the adapter is notified. The footer and the fromAssociation
 * flag together mark whether more pages can load. Code 222 ends paging and shows the no-data tip
 * on an empty first page, and 333 ends paging and shows an error toast.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler extends Handler
{
    final SearchActivity activity;

    public SearchHandler(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Replies that arrive after the activity is destroyed are dropped, leaving the dialog and
        // the loading flag untouched.
        if(!activity.destroyed)
        {
            // these codes pass always, the rest only while a search is loading and only from its latest request
            if((message.what == 0x73) || (message.what == 0x72) || (message.what == 0x6C) || (message.what == 55) || (!activity.destroyed) && (SearchActivity.isLoading(activity)) && message.arg1 == SearchActivity.getRequestNo(activity) )
            {
                switch (message.what)
                {
                    case 0x6F:
                        SearchActivity.setSortEnabled(activity, true);
                        // Page 0 means a fresh search, so the list is replaced rather than
                        // appended to.
                        if(SearchActivity.getPage(activity) == 0)
                        {
                            SearchActivity.setResults(activity, (ArrayList) message.obj);
                            SearchActivity.removeFooterOf(activity);
                            // A full first page suggests more results exist, so the footer stays
                            // and paging is enabled; with a page size of 20, for example, 20
                            // results keep paging on and 12 end it.
                            if(SearchActivity.getResults(activity).size() >= activity.getResources().getInteger(R.integer.cfg_data_pagesize))
                            {
                                SearchActivity.setFromAssociation(activity, true);
                                SearchActivity.addFooterOf(activity);
                            }
                            else
                            {
                                SearchActivity.setFromAssociation(activity, false);
                            }

                            // The adapter uses the parent activity as its context when this screen
                            // is embedded, and this activity otherwise.
                            SearchActivity.setSearchAdapter(activity, new StoryListAdapter(activity.getParent() == null ? activity : activity.getParent(), SearchActivity.getResults(activity), SearchActivity.getResultList(activity)));
                            SearchActivity.getResultList(activity).setAdapter(SearchActivity.getSearchAdapter(activity));
                        }
                        else
                        {
                            // A later page can arrive before any adapter exists, so one is built
                            // over the current results before the new stories are appended.
                            if(SearchActivity.getSearchAdapter(activity) == null)
                            {
                                SearchActivity.setSearchAdapter(activity, new StoryListAdapter(activity.getParent() == null ? activity : activity.getParent(), SearchActivity.getResults(activity), SearchActivity.getResultList(activity)));
                            }

                            List stories = (List)message.obj;
                            // Paging continues only if this page was full and fewer than 100
                            // results were held before it is added; with 100 held and a full page,
                            // paging stops after that page is appended.
                            if(stories.size() >= activity.getResources().getInteger(R.integer.cfg_data_pagesize) && SearchActivity.getResults(activity).size() < 100)
                            {
                                SearchActivity.setFromAssociation(activity, true);
                            }
                            else
                            {
                                SearchActivity.setFromAssociation(activity, false);
                                SearchActivity.removeFooterOf(activity);
                            }

                            SearchActivity.getResults(activity).addAll(stories);
                            SearchActivity.getSearchAdapter(activity).notifyDataSetChanged();
                        }

                        // The page counter advances only after a 0x6F reply; 222 and 333 leave it
                        // unchanged.
                        SearchActivity.getAndIncrementPage(activity);
                        break;
                    case 222:
                        SearchActivity.setFromAssociation(activity, false);
                        SearchActivity.getResultList(activity).removeFooterView(SearchActivity.getFooterView(activity));
                        if(SearchActivity.getPage(activity) == 0)
                        {
                            // Sorting is turned off and the tip shown only when the first page is
                            // empty; a 222 on a later page just ends paging.
                            SearchActivity.setSortEnabled(activity, false);
                            SearchActivity.getNoDataTip(activity).setVisibility(View.VISIBLE);
                        }
                        break;
                    case 333:
                        SearchActivity.setFromAssociation(activity, false);
                        SearchActivity.removeFooterOf(activity);
                        MyAppliction.showToast(activity.getString(R.string.str_alter_err_message),Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }

                // The dialog and the loading flag are reset for every accepted message, including
                // codes the switch ignores.
                activity.dismissProgressDialog();
                SearchActivity.setLoading(activity, false);
            }
        }
    }
}

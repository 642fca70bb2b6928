/*
 * Thread that runs one search request and posts the outcome to the search screen's handler,
 * putting the request number in each message's arg1. 0x6F carries the stories object, 222 reports
 * missing data or no stories key, and 333 reports a failed status.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.SearchActivity;

import java.util.HashMap;

public class SearchStoryThread extends Thread
{
    final SearchActivity activity;
    final HashMap params;
    final int requestNo;

    public SearchStoryThread(SearchActivity activity, HashMap params)
    {
        this.activity
                = activity;
        this.params = params;
        // The number is captured on the creating thread, so a reply can be matched to the search
        // that started it; SearchHandler drops loading replies whose number is no longer the
        // current one.
        this.requestNo = SearchActivity.getRequestNo(activity);
    }

    @Override
    public void run()
    {
        Response response = MyAppliction.getInstance().getHttpTools().requestToParse(activity.getString(R.string.interface_getSearchStory), params);
        if(response.status == ResponseState.NORMAL)
        {
            if(!response.isHasData() || response.getMap().get("stories") == null)
            {
                activity.handler.obtainMessage(222, requestNo, 0).sendToTarget();
            }
            else
            {
                Message message = new Message();
                message.what = 0x6F;
                message.arg1 = requestNo;
                message.obj = response.getMap().get("stories");
                activity.handler.sendMessage(message);
            }
        }
        else
        {
            activity.handler.obtainMessage(333, requestNo, 0).sendToTarget();
        }
    }
}

/*
 * Background job that fetches one story through the given API and reports to the story detail
 * handler. It sends 0x6F with the map's story object when retcode is 0, 0xDE when data is missing
 * or retcode differs, and 0x14D when the status is not normal.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.StoryDetailActivity;

import java.util.Map;

public class StoryLoadTask implements Runnable
{
    final String apiName;
    final StoryDetailActivity activity;
    final Map params;

    public StoryLoadTask(StoryDetailActivity activity, String apiName, Map params)
    {
        this.activity = activity;
        this.apiName = apiName;
        this.params = params;
    }

    @Override
    public void run()
    {
        Response response = MyAppliction.getInstance().getHttpTools().requestToParse(apiName, params);
        if(response.status == ResponseState.NORMAL)
        {
            // A retcode of exactly 0 is required; a missing retcode fails the equals test and
            // takes the 0xDE path.
            if(!response.isHasData() || !"0".equals(response.getMap().getStr("retcode")))
            {
                StoryDetailActivity.getHandler(activity).sendEmptyMessage(0xDE);
            }
            else
            {
                Message message = new Message();
                message.what = 0x6F;
                // Only the story entry is passed on; the rest of the response map is not sent.
                message.obj = response.getMap().get("story");
                StoryDetailActivity.getHandler(activity).sendMessage(message);
            }
        }
        else
        {
            StoryDetailActivity.getHandler(activity).sendEmptyMessage(0x14D);
        }
    }
}

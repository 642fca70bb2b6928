/*
 * Background job that calls a named API with the given parameters and reports the outcome to the
 * personal screen's handler. A normal response with data and a non-empty user_id posts code 1101
 * carrying the response map, with arg1 marking the favorite variant. A normal response without
 * them posts 223, and any other status posts 334.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.PersonalActivity;

import java.util.Map;

public class PersonalInfoLoader implements Runnable
{
    final String apiName;
    final Map params;
    final PersonalActivity activity;
    /**
     * Copied into arg1 of the success message as 1 for true and 0 for false.
     */
    final boolean isFavorite;
    
    public PersonalInfoLoader(PersonalActivity activity, String apiName, Map params, boolean isFavorite)
    {
        this.activity = activity;
        this.apiName = apiName;
        this.params = params;
        this.isFavorite = isFavorite;
    }

    @Override
    public void run()
    {
        Response response = MyAppliction.getInstance().getHttpTools().requestToParse(apiName, params);
        if(response.status == ResponseState.NORMAL)
        {
            // Both checks must pass; data without a user_id is treated the same as no data.
            if(response.isHasData() && !StringUtils.isEmpty(response.getMap().getStr("user_id")))
            {
                Message message = new Message();
                message.obj = response.getMap();
                message.arg1 = isFavorite ? 1 : 0;
                message.what = 1101;
                PersonalActivity.getHandler(activity).sendMessage(message);
                // Returning here keeps each run to exactly one posted message.
                return;
            }
            PersonalActivity.getHandler(activity).sendEmptyMessage(223);
            return;
        }
        PersonalActivity.getHandler(activity).sendEmptyMessage(334);
    }
}

/*
 * Background job run after registration that calls the given API and reports to the registration
 * screen's handler. When a normal response's map has a user_id, that map becomes the activity's
 * user bean and 113 is sent. Code -2001 or a response without data sends 224, and any other case,
 * including a failed status, sends 335.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.RegUserActivity;

import java.util.Map;

public class RegisterResultTask implements Runnable
{
    final String apiName;
    final RegUserActivity activity;
    final Map params;

    public RegisterResultTask(RegUserActivity activity, String apiName, Map params)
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
            if(response.isHasData())
            {
                if(!StringUtils.isEmpty(response.getMap().getStr("user_id")))
                {
                    // The bean is set before 113 is sent because the handler's 113 branch reads
                    // user_id and token from it.
                    RegUserActivity.setUserBean(activity, response.getMap());
                    activity.handler.sendEmptyMessage(113);
                }
                else if("-2001".equals(response.getMap().getStr("code")))
                {
                    activity.handler.sendEmptyMessage(224);
                }
                else
                {
                    activity.handler.sendEmptyMessage(335);
                }
            }
            else
            {
                activity.handler.sendEmptyMessage(224);
            }
        }
        else
        {
            activity.handler.sendEmptyMessage(335);
        }
    }
}

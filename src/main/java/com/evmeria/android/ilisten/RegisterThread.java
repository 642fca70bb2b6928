/*
 * Thread that posts the typed username and password to the register API and reports to the
 * registration screen's handler. It sends 111 for a result code of 0, 221 for -2001, 222 for any
 * other code or when there is no data, and 333 when the response status is not normal.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.RegUserActivity;

import java.util.HashMap;

public class RegisterThread extends Thread
{
    final RegUserActivity activity;

    public RegisterThread(RegUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        String code;
        // Thread.run does nothing when no Runnable was passed in, as here, so this call has no
        // effect.
        super.run();
        HashMap<String,String> params = new HashMap<>();
        // Values are sent exactly as typed, without trimming.
        params.put("username", RegUserActivity.getUsernameInput(activity).getText().toString());
        params.put("password", RegUserActivity.getPasswordInput(activity).getText().toString());
        Response response = MyAppliction.getInstance().getHttpTools().requestToParse(activity.getString(R.string.interface_register), params);
        if(response.status == ResponseState.NORMAL)
        {
            if(response.isHasData())
            {
                // The result code is read from retcode when that key is present and from code
                // otherwise; whatever it holds is compared only against 0 and -2001.
                if(response.getMap().containKey("retcode"))
                {
                    code = response.getMap().getStr("retcode");
                }
                else
                {
                    code = response.getMap().getStr("code");
                }

                if("0".equals(code))
                {
                    activity.handler.sendEmptyMessage(111);
                }
                else
                {
                    if("-2001".equals(code))
                    {
                        activity.handler.sendEmptyMessage(221);
                        return;
                    }
                    activity.handler.sendEmptyMessage(222);
                }
                return;
            }
            activity.handler.sendEmptyMessage(222);
        }
        else {
            activity.handler.sendEmptyMessage(333);
        }

        return;
    }
}

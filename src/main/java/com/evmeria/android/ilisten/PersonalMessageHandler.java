/*
 * Handles results of the personal screen's user-info request on the UI thread and clears the
 * activity's requesting flag afterwards.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.PersonalActivity;

public class PersonalMessageHandler extends Handler {

    final PersonalActivity activity;

    public PersonalMessageHandler(PersonalActivity personalActivity) {
        activity = personalActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden even when the activity is destroyed; the rest is skipped in
        // that case.
        activity.hideLoadingView();
        if (!activity.destroyed) {
            switch (msg.what) {
                case 1101:
                    BaseBean user = (BaseBean) msg.obj;
                    // User info is applied only when arg1 is 1; other values end the request
                    // without changing the screen.
                    if (msg.arg1 == 1) {
                        PersonalActivity.applyUserInfo(activity, user);
                    }
                    break;
                default:
                    break;
            }
            PersonalActivity.setRequesting(activity, false);
        }
    }
}

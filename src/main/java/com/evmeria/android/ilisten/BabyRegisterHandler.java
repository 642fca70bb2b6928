/*
 * Handles the message codes that drive baby registration on the activity's handler. One code
 * starts the server request. The success code saves the kid and schedules a delayed finish, and
 * the remaining codes show alerts. Once the activity is marked canceled, every message is dropped,
 * so a late network reply cannot act on a dismissed screen. Every handled code except the
 * request-starting one ends by dismissing the progress dialog.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.BabyRegisterActivity;
import com.evmeria.android.istory.R;

import java.util.Map;

public class BabyRegisterHandler extends Handler {
    final BabyRegisterActivity activity;
    public BabyRegisterHandler(BabyRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (!activity.canceled) {
            switch (msg.what){
                case 0x141: {
                    // The params map travels in msg.obj. Returning here skips the
                    // dismissProgressDialog call below, so the dialog stays up while the request
                    // runs.
                    BabyRegisterActivity.sendRequest(activity, activity.getString(R.string.interface_setKidInfo), (Map) msg.obj);
                    return;
                }
                case 0x6f: {
                    AppConfig.statEnabled = true;
                    AppConfig.updateEnabled = true;
                    AppAgent.onEvent(activity, "reg_baby");
                    BabyRegisterActivity.saveKidInfo(activity);
                    // The 300 ms delay lets this branch finish, with the dialog dismissed and the
                    // keyboard hidden, before the 0x56cd case closes the screen.
                    BabyRegisterActivity.getHandler(activity).sendEmptyMessageDelayed(0x56cd, 300);
                    activity.dismissProgressDialog();
                    // Failures while hiding the soft keyboard, such as a missing service or window
                    // token, are printed and swallowed so registration still completes.
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(BabyRegisterActivity.getNickNameView(activity).getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }case 0x56cd: {
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("date", BabyRegisterActivity.getBirthdayView(activity).getText().toString());
                    bundle.putString("gender", BabyRegisterActivity.getGender(activity) == 2 ? "" : BabyRegisterActivity.getGender(activity) == 1 ? "" : "");
                    bundle.putString("nickName", BabyRegisterActivity.getNickNameView(activity).getText().toString());
                    intent.putExtras(bundle);
                    // The caller receives result code 4567 with the birthday, gender and nickname
                    // extras. The finish that follows delivers that result.
                    activity.setResult(4567, intent);
                    activity.finish();
                    break;
                }
                case 0xde:
                    activity.showAlert(activity.getString(R.string.str_alter_err_title), "");
                    break;
                // Reached by 0x14d, which BabyRegisterRequestRunnable sends when the HTTP status
                // is not normal, and by any other unmatched code. commit writes the flag
                // synchronously before the alert is shown.
                default:
                    final SharedPreferences sp = BabyRegisterActivity.getPreferences(activity);
                    final Editor ed = sp.edit();
                    ed.putBoolean("", true);
                    ed.commit();
                    activity.showAlert(activity.getString(R.string.str_alter_err_title), activity.getString(R.string.str_alter_err_message));
                    break;
            }
            activity.dismissProgressDialog();
        }
    }
}

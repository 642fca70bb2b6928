/*
 * UI-thread handler for the read-stories screen: code 111 hides the no-data view and gives the
 * activity's read stories to its adapter, and code 222 shows the no-data view.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evmeria.android.istory.ReadActivity;

public class ReadHandler extends Handler
{
    final ReadActivity activity;

    public ReadHandler(ReadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 111:
                ReadActivity.getNoDataView(activity).setVisibility(View.INVISIBLE);
                ReadActivity.getAdapter(activity).setData(ReadActivity.getReadStories(activity));
                break;
            case 222:
                ReadActivity.getNoDataView(activity).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs for every message, unknown codes included, so the progress dialog is closed after
        // any reply.
        activity.dismissProgressDialog();
    }
}

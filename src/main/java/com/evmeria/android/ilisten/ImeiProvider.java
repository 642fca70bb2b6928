/*
 * Supplies the device id from TelephonyManager under the name "imei". It returns null when
 * READ_PHONE_STATE is not granted or the call throws.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiProvider extends InfoProvider
{
    private static final String NAME = "imei";
    private Context context;

    public ImeiProvider(Context context)
    {
        super(NAME);
        this.context = context;
    }

    @Override
    public String read()
    {
        String imei = null;
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            // Checking the permission first avoids the SecurityException getDeviceId raises
            // without it. Any other exception also leaves the result null.
            if(SystemUtils.hasPermission(context,"android.permission.READ_PHONE_STATE"))
                imei = telephony.getDeviceId();
        } catch (Exception ex) { }
        return imei;
    }
}

/*
 * Supplies the value from SystemUtils.getMacAddress under the name "mac", and any exception from
 * that call gives a null result.
 */
package com.evmeria.android.ilisten;

import android.content.Context;

public class MacProvider extends InfoProvider
{
    private static final String NAME = "mac";
    private Context context;

    public MacProvider(Context context)
    {
        super(NAME);
        this.context = context;
    }

    @Override
    public String read()
    {
        String mac = null;
        try {
            mac = SystemUtils.getMacAddress(context);
        } catch (Exception ex) { }
        return mac;
    }
}

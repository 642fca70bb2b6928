/*
 * Supplies Build.SERIAL under the name "serial" on GINGERBREAD (API 9) and later, and null on
 * older releases, which lack that field.
 */
package com.evmeria.android.ilisten;

import android.os.Build;

public class SerialProvider extends InfoProvider
{
    private static final String NAME = "serial";

    public SerialProvider()
    {
        super(NAME);
    }

    @Override
    public String read()
    {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            serial = Build.SERIAL;
        return serial;
    }
}

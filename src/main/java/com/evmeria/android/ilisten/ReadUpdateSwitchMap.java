/*
 * Lookup table from EventKind ordinal to a case number, where UPDATE_READ maps to 1 and every
 * other kind stays 0.
 */
package com.evmeria.android.ilisten;

public class ReadUpdateSwitchMap
{
    public static final int[] EVENT_KIND = new int[EventKind.values().length];

    static
    {
        // a constant missing at runtime is skipped
        try
        {
            EVENT_KIND[EventKind.UPDATE_READ.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

package com.evmeria.android.ilisten;

public class ReadUpdateSwitchMap
{
    public static final int[] $SwitchMap$com$appshare$android$ilisten$UpdateType = new int[EventKind.values().length];

    static
    {
        // a constant missing at runtime is skipped
        try
        {
            $SwitchMap$com$appshare$android$ilisten$UpdateType[EventKind.UPDATE_READ.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

package com.evmeria.android.ilisten;

public class ReadUpdateSwitchMap
{
    public static final int[] $SwitchMap$com$appshare$android$ilisten$UpdateType = new int[UpdateType.values().length];

    static
    {
        // a constant missing at runtime is skipped
        try
        {
            $SwitchMap$com$appshare$android$ilisten$UpdateType[UpdateType.UPDATE_READ.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

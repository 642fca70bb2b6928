package com.evmeria.android.ilisten;

public class UpdateTypeSwitchMap2
{
    public static final int[] $SwitchMap$com$appshare$android$ilisten$UpdateType = new int[EventKind.values().length];

    static
    {
        // a constant missing at runtime is skipped
        try
        {
            $SwitchMap$com$appshare$android$ilisten$UpdateType[EventKind.UPDATE_FAVORITE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$appshare$android$ilisten$UpdateType[EventKind.UPDATE_COMMENT.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

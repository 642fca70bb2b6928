/*
 * Maps each EventKind ordinal to a small case number, 1 for UPDATE_FAVORITE and 2 for
 * UPDATE_COMMENT, so a switch can branch on it; every other kind maps to 0.
 */
package com.evmeria.android.ilisten;

public class FavoriteCommentUpdateSwitchMap
{
    public static final int[] EVENT_KIND = new int[EventKind.values().length];

    static
    {
        // a constant missing at runtime is skipped
        try
        {
            EVENT_KIND[EventKind.UPDATE_FAVORITE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            EVENT_KIND[EventKind.UPDATE_COMMENT.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

/*
 * Kinds of event an EventPayload can carry; the enum has seven constants.
 */
package com.evmeria.android.ilisten;

public  enum EventKind {

    HIDE_SEARCH_LIST,
    UPDATE_READ,
	UPDATE_FAVORITE,
	UPDATE_COMMENT,
	UPDATE_READ_ITEM,
	UPDATE_FAVORITE_ITEM,
	UPDATE_COMMENT_ITEM
}

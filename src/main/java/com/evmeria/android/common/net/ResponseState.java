/*
 * Outcome of an API call; only NORMAL counts as success.
 */
package com.evmeria.android.common.net;

public enum ResponseState {
	NORMAL, NO_NETWORK, NET_ERROR, TIMEOUT, HTTP_ERROR, PARSE_ERROR
}

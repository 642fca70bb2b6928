/*
 * Names four thread choices for event delivery.
 */
package com.evmeria.android.common.eventbus;

public enum ThreadMode {
	PostThread, MainThread, BackgroundThread, Async
}

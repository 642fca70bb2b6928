/*
 * Unchecked exception for a subscriber method that can't be invoked or throws, with an optional
 * cause.
 */
package com.evmeria.android.common.eventbus;

public class EventBusException extends RuntimeException {

	public EventBusException(String message) {
		super(message);
	}

	public EventBusException(String message, Throwable cause) {
		super(message, cause);
	}
}

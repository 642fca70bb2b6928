/*
 * Describes one event-subscriber method with its thread mode and event type. Equality compares a
 * signature string that is built once, on first use.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.eventbus.ThreadMode;

import java.lang.reflect.Method;

public final class SubscriberMethod {
	/** Cached signature string compared in equals */
	String methodString;
	public final Method method;
	public final ThreadMode threadMode;
	public final Class<?> eventType;

	SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
		this.method = method;
		this.threadMode = threadMode;
		this.eventType = eventType;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof SubscriberMethod) {
			checkMethodString();
			SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
			otherSubscriberMethod.checkMethodString();
			return methodString.equals(otherSubscriberMethod.methodString);
		} else {
			return false;
		}
	}

	/**
	 * Synchronized, so the cached string is built under the object's lock; equals calls this on
	 * both objects before comparing them.
	 */
	private synchronized void checkMethodString() {
		if (methodString == null) {
			// Declaring class, method name and event type
			StringBuilder builder = new StringBuilder(64);
			builder.append(method.getDeclaringClass().getName());
			builder.append('#').append(method.getName());
			builder.append('(').append(eventType.getName());
			methodString = builder.toString();
		}
	}

	@Override
	public int hashCode() {
		// Two equal instances share the declaring class and method name, so hashing the Method
		// keeps hashCode consistent with equals.
		return method.hashCode();
	}
}

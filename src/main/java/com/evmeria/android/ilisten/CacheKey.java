package com.evmeria.android.ilisten;

public final class CacheKey {
	public final int priority;
	public final Object target;
	public final SubscriberMethod request;

	/**
	 * Volatile, so a change made on one thread is seen by the others.
	 */
	public volatile boolean active;

	public CacheKey(Object target, SubscriberMethod request, int priority) {
		this.target = target;
		this.request = request;
		this.priority = priority;

		this.active = true;
	}

	/**
	 * Equality needs the same target instance and an equal request. priority and active are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof CacheKey) {
			CacheKey another = (CacheKey) o;
			equal = target == another.target
					&& request.equals(another.request);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return target.hashCode() + request.methodString.hashCode();
	}
}

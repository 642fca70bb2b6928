/*
 * Pairs one subscriber object with one of its methods and a priority; active starts true and,
 * being volatile, can be cleared from any thread.
 */
package com.evmeria.android.ilisten;

public final class Subscription {
	public final int priority;
	public final Object subscriber;
	public final SubscriberMethod subscriberMethod;

	/**
	 * Volatile, so a change made on one thread is seen by the others.
	 */
	public volatile boolean active;

	public Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
		this.subscriber = subscriber;
		this.subscriberMethod = subscriberMethod;
		this.priority = priority;

		this.active = true;
	}

	/**
	 * Equality needs the same subscriber instance and an equal method. priority and active are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof Subscription) {
			Subscription another = (Subscription) o;
			// Identity on the subscriber, so two equal-valued subscriber objects still give
			// different subscriptions.
			equal = subscriber == another.subscriber
					&& subscriberMethod.equals(another.subscriberMethod);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		// Sums the subscriber's hashCode and the hash of the method's methodString; a null
		// subscriber throws here.
		return subscriber.hashCode() + subscriberMethod.methodString.hashCode();
	}
}

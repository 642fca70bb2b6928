package com.evmeria.android.ilisten;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. post hands the payload to every registered EventMatcher on the posting
 * thread; subscribers switch to the UI thread themselves.
 */
public class EventBus2 {
	private static final EventBus2 instance = new EventBus2();

	private final CopyOnWriteArrayList<EventMatcher> matchers = new CopyOnWriteArrayList<EventMatcher>();

	public static EventBus2 getInstance() {
		return instance;
	}

	public void register(Object subscriber) {
		matchers.addIfAbsent((EventMatcher) subscriber);
	}

	public void unregister(Object subscriber) {
		matchers.remove(subscriber);
	}

	public void post(EventPayload payload) {
		for (EventMatcher matcher : matchers) {
			matcher.matches(this, payload);
		}
	}
}

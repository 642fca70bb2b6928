/*
 * Keeps one app-wide instance. The subscriber list is copy-on-write, so a register or unregister
 * during a post doesn't disturb the loop, which sees the list as it was when the post began.
 */
package com.evmeria.android.ilisten;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. post hands the payload to every registered EventSubscriber on the posting
 * thread; subscribers switch to the UI thread themselves.
 */
public class AppEventBus {
	private static final AppEventBus instance = new AppEventBus();

	private final CopyOnWriteArrayList<EventSubscriber> subscribers = new CopyOnWriteArrayList<EventSubscriber>();

	public static AppEventBus getInstance() {
		return instance;
	}

	public void register(Object subscriber) {
		// Registering the same object twice keeps one entry; an object that isn't an
		// EventSubscriber throws ClassCastException.
		subscribers.addIfAbsent((EventSubscriber) subscriber);
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(EventPayload payload) {
		for (EventSubscriber subscriber : subscribers) {
			subscriber.onEvent(this, payload);
		}
	}
}

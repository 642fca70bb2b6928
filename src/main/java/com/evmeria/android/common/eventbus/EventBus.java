/*
 * Delivers one queued message to its subscriber by calling the subscriber's method through
 * reflection, and holds a static cached thread pool for asynchronous work.
 */
package com.evmeria.android.common.eventbus;

import com.evmeria.android.ilisten.Subscription;
import com.evmeria.android.ilisten.PooledMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The delivery core used by ilisten's posters (AsyncPoster, AsyncEventHandler, EventBusThreadLocal).
 */
public class EventBus {
	public static ExecutorService executorService = Executors.newCachedThreadPool();

	public void invokeSubscriber(PooledMessage pendingPost) {
		Object event = pendingPost.obj;
		Subscription subscription = pendingPost.target;
		// Both fields are read before recycle, so the method never touches the message after it
		// has gone back to the pool.
		PooledMessage.recycle(pendingPost);
		// An inactive subscription gets nothing, although its message has already been recycled.
		if (subscription.active) {
			try {
				subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
			} catch (InvocationTargetException e) {
				// The subscriber's own exception is unwrapped and kept as the cause.
				throw new EventBusException("Invoking subscriber failed", e.getCause());
			} catch (IllegalAccessException e) {
				throw new EventBusException("Subscriber not accessible", e);
			}
		}
	}

	/** Per-thread posting state. */
	public static class PostingThreadState {
	}
}

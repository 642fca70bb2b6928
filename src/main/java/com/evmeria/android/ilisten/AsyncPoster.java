/*
 * Delivers events to subscribers on EventBus's shared executor, with at most one worker per poster
 * at a time. enqueue adds a pooled message and starts the worker only when none is running. The
 * worker drains the queue, waiting up to 1000 ms for each new item. It stops only after a second
 * check under the same lock finds the queue empty.
 */
package com.evmeria.android.ilisten;

import android.util.Log;

import com.evmeria.android.common.eventbus.EventBus;

public final class AsyncPoster implements Runnable {
	private final TaskQueue queue;
	private final EventBus eventBus;

	private volatile boolean running;

	public AsyncPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		queue = new TaskQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PooledMessage pendingPost = PooledMessage.obtain(subscription, event);
		// The enqueue and the running check share the lock on this, so a post cannot land between
		// the worker's final empty check and its reset of running.
		synchronized (this) {
			queue.enqueue(pendingPost);
			if (!running) {
				running = true;
				EventBus.executorService.execute(this);
			}
		}
	}

	@Override
	public void run() {
		try {
			for (;;) {
				PooledMessage pendingPost = queue.poll(1000);
				if (pendingPost == null) {
					synchronized (this) {
						// Check again, this time in synchronized
						pendingPost = queue.dequeue();
						if (pendingPost == null) {
							running = false;
							return;
						}
					}
				}
				eventBus.invokeSubscriber(pendingPost);
			}
		} catch (InterruptedException e) {
			Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
		} finally {
			running = false;
		}
	}

}

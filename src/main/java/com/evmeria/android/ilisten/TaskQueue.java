/*
 * Thread-safe singly linked FIFO of PooledMessage nodes, linked through their next field.
 * Producers call enqueue, which wakes waiting threads. Consumers use dequeue to take without
 * waiting, or poll to wait a bounded time first. The invariant is that head and tail are both null
 * or both set.
 */
package com.evmeria.android.ilisten;

final class TaskQueue {
	private PooledMessage head;
	private PooledMessage tail;

	synchronized void enqueue(PooledMessage message) {
		if (message == null) {
			throw new NullPointerException("null cannot be enqueued");
		}
		if (tail != null) {
			tail.next = message;
			tail = message;
		} else {
			if (head != null) {
				throw new IllegalStateException("Head present, but no tail");
			}
			tail = message;
			head = message;
		}
		// Wakes every thread blocked in poll.
		notifyAll();
	}

	synchronized PooledMessage dequeue() {
		PooledMessage result = head;
		if (head != null) {
			head = head.next;
			if (head == null) {
				// Clearing tail when the last node leaves keeps the head and tail invariant that
				// enqueue checks.
				tail = null;
			}
		}
		return result;
	}

	synchronized PooledMessage poll(int timeout) throws InterruptedException {
		if (head == null) {
			// Waits only once. After the timeout, a wake-up or a spurious return, dequeue may
			// still return null. A timeout of 0 waits until notified.
			wait(timeout);
		}
		return dequeue();
	}
}

/*
 * Runs subscriber deliveries on this handler's looper thread in bounded time slices. enqueue adds
 * a pooled entry to the queue under the handler's monitor and sends a message only when scheduled
 * is false. handleMessage then drains the queue until it is empty or the slice is used up. The
 * scheduled flag links the two methods: enqueue sets it, and handleMessage keeps it true while it
 * reposts, clearing it only after finding the queue empty under the monitor.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.evmeria.android.common.eventbus.EventBus;
import com.evmeria.android.common.eventbus.EventBusException;

/**
 * 事件投递处理器，按时间片处理队列
 * Delivers queued events to subscribers on the thread of the given looper.
 * Each handler message processes the queue for at most one time slice, then
 * posts a new message if events are still pending.
 */
public final class AsyncEventHandler extends Handler {
    private final EventBus eventBus;
    /**
     * Time budget per handler message, in milliseconds, measured from the start of handleMessage.
     */
    private final int timeSliceMillis;//切片间隔
    private final TaskQueue queue;
    /**
     * Read and set by enqueue under this handler's monitor; prevents a second processing message
     * while one is already pending.
     */
    private boolean scheduled;//防重，是否已经调度了待处理动作

    public AsyncEventHandler(EventBus eventBus, Looper looper, int timeSliceMillis) {
        super(looper);
        this.eventBus = eventBus;
        this.timeSliceMillis = timeSliceMillis;
        this.queue = new TaskQueue();
    }

    /** 将事件加入队列，尚未调度时发送处理消息 */
    public void enqueue(Subscription subscription, Object event) {
        // The pooled entry is obtained before taking the lock, so only the insertion and the flag
        // check are serialized.
        PooledMessage pending = PooledMessage.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pending);
            if (!scheduled) {
                scheduled = true;
                // A failed post is reported to the caller as EventBusException.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays false unless the loop ends by posting a continuation. The finally block copies it
        // into scheduled, so an exception thrown by a subscriber also clears the flag and lets the
        // next enqueue post again.
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PooledMessage entry = queue.dequeue();
                if (entry == null) {//队列空，假设所有需要执行的eventBus已执行完毕
                    // The first dequeue runs without the lock and can miss an entry that enqueue
                    // is inserting. Rechecking under the same monitor means an enqueue either sees
                    // scheduled still true with its entry dequeued here, or sees false and posts a
                    // new message.
                    synchronized (this) {//再次同步（队列被监视器保护着）
                        entry = queue.dequeue();//保证处理完最后一个
                        if (entry == null) {
                            scheduled = false;//等待下一次被触发
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(entry);//从队列开头取出待处理eventBus并执行逻辑
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with a 10 ms slice and events of 3 ms each, the checks fall at 3, 6 and
                // 9 ms and continue; the fourth event ends at 12 ms, so four events run before a
                // new message is posted.
                if (timeInMethod < timeSliceMillis) {
                    continue;
                }
                if (!sendMessage(obtainMessage())) {//超出时间片，重新发送消息继续处理
                    throw new EventBusException("Could not send handler message");
                }
                break;
            }
            rescheduled = true;//已重新调度，保持调度状态
        } finally {
            scheduled = rescheduled;
        }
    }
}

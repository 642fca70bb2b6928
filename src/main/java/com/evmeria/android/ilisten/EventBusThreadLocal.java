/*
 * Thread-local holder that gives each thread its own EventBus posting state, created lazily the
 * first time that thread calls get().
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.eventbus.EventBus;

public class EventBusThreadLocal extends ThreadLocal {
    final EventBus bus;
    public EventBusThreadLocal(EventBus bus) {
        this.bus = bus;
    }
    @Override
    protected Object initialValue() {
        return newState();
    }
    protected EventBus.PostingThreadState newState() {
        return new EventBus.PostingThreadState();
    }
}

/*
 * Declares the single callback that a bus listener implements in order to receive posted payloads.
 */
package com.evmeria.android.ilisten;

/**
 * Receives every payload posted on AppEventBus, with the bus as the first argument. The bus
 * ignores the returned value.
 */
public interface EventSubscriber {
    boolean onEvent(Object bus, EventPayload payload);
}

package com.evmeria.android.ilisten;

/**
 * Decides whether posted event data fits an expected payload.
 */
public interface EventMatcher {
    boolean matches(Object eventData, EventPayload expected);
}

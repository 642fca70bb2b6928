/*
 * Pairs an event kind with a map for extra data. The no-argument constructor leaves the kind null,
 * so getType then returns null.
 */
package com.evmeria.android.ilisten;

import java.util.HashMap;

public class EventPayload {
    private EventKind type;
    private final HashMap<String, Object> data;

    public EventPayload(EventKind type) {
        this.type = type;
        this.data = new HashMap<String, Object>();
    }

    public EventPayload() {
        this.data = new HashMap<String, Object>();
    }

    public EventKind getType() {
        return type;
    }
}

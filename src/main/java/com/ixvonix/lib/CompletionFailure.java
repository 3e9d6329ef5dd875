/*
 * Holds a failure cause with a handled flag stored as 0 or 1, so that handledUpdater can change it
 * atomically.
 */
package com.ixvonix.lib;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletionFailure {
    /**
     * The name string must match _handled exactly, and that field must stay a volatile int, or
     * newUpdater throws when the class loads.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletionFailure.class, "_handled");
    public final Throwable cause;
    private volatile int _handled;

    public CompletionFailure(boolean handled, Throwable cause) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}

/*
 * Computes its value on the first getValue call, using dy1.f as the marker for "not yet computed",
 * and then drops the initializer so it can be garbage-collected.
 */
package com.ixvonix.lib;

import java.io.Serializable;

public final class LazyValue<T> implements b52<T>, Serializable {
    public v91<? extends T> initializer;
    public Object value;

    public LazyValue(v91<? extends T> initializer) {
        jr1.f(initializer, "initializer");
        this.initializer = initializer;
        this.value = dy1.f;
    }

    /**
     * Serialization writes a tn1 holding the forced value in place of this object, so the
     * initializer runs first if it has not run yet.
     */
    private final Object writeReplace() {
        return new tn1(getValue());
    }

    @Override
    public final T getValue() {
        if (this.value == dy1.f) {
            v91<? extends T> initializer = this.initializer;
            jr1.c(initializer);
            this.value = initializer.invoke();
            this.initializer = null;
        }
        return (T) this.value;
    }

    @Override
    public final boolean isInitialized() {
        return this.value != dy1.f;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

package com.ixvonix.lib;

/**
 * values and loaders are parallel arrays of the same fixed length, and size starts at 0.
 */
public final class PendingCall {
    public final CallContext owner;
    public final Object[] values;
    public final ContextElement<Object>[] loaders;
    public int size;

    public PendingCall(CallContext owner, int size) {
        this.owner = owner;
        this.values = new Object[size];
        this.loaders = new ContextElement[size];
    }
}

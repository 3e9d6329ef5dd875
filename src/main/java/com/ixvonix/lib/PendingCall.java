/*
 * Holds, for one coroutine context, two parallel arrays sized at construction: one for values and
 * one for their ThreadContextElements. It also keeps a size counter, which starts at 0 and is not
 * set here.
 */
package com.ixvonix.lib;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class PendingCall {
    public final CoroutineContext owner;
    public final Object[] values;
    public final ThreadContextElement<Object>[] loaders;
    public int size;

    public PendingCall(CoroutineContext owner, int size) {
        this.owner = owner;
        this.values = new Object[size];
        this.loaders = new ThreadContextElement[size];
    }
}

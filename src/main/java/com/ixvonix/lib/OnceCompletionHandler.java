/*
 * Makes a completion handler run at most once: invoke forwards to k, and k moves _invoked from 0
 * to 1 with compareAndSet. Only the first call reaches the handler, even when several threads call
 * at the same moment.
 */
package com.ixvonix.lib;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCompletionHandler extends zu1 {
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceCompletionHandler.class, "_invoked");
    private volatile int _invoked;
    public final x91<Throwable, mq4> handler;

    public OnceCompletionHandler(x91<? super Throwable, mq4> handler) {
        this.handler = (x91<Throwable, mq4>) handler;
    }

    @Override
    public final Object invoke(Object obj) {
        k((Throwable) obj);
        return mq4.a;
    }

    @Override
    public final void k(Throwable cause) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(cause);
        }
    }
}

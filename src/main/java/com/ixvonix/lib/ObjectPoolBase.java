/*
 * Pool base: close does nothing and is final, and recycle keeps nothing unless overridden.
 */
package com.ixvonix.lib;

public abstract class ObjectPoolBase<T> implements InstancePool<T> {
    @Override public final void close() {}
    @Override public void recycle(T instance) {
        Intrinsics.f(instance, "instance");
        //noop
    }
}

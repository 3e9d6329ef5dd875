/*
 * Caches the first value a delegate provider returns, using double-checked locking on the volatile
 * instance field, and drops the delegate afterwards so it can be garbage-collected. provider
 * returns an existing SingletonProvider unchanged rather than wrapping it again.
 */
package com.ixvonix.lib;

public final class SingletonProvider<T> implements c52<T>, ef3<T> {
    public static final Object UNINITIALIZED;
    public volatile Object instance;
    public volatile ef3<T> delegate;

    static {
        UNINITIALIZED = new Object();
    }

    public SingletonProvider(ef3<T> delegate) {
        instance = UNINITIALIZED;
        this.delegate = delegate;
    }

    public static ef3 provider(f11 factory) {
        if ((Object) factory instanceof SingletonProvider) {
            return (ef3) factory;
        }
        return new SingletonProvider((ef3) factory);
    }

    /**
     * Throws when a reentrant get on the same provider has already stored a value and the outer
     * call produced a different one, as in a circular dependency; getting the same object twice
     * passes.
     */
    public static void checkRecursion(Object previous, Object current) {
        boolean cond = previous != UNINITIALIZED;
        if (cond && previous != current) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + previous + " & " + current + ". This is likely due to a circular dependency.");
        }
    }

    @Override
    public final T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();

                    checkRecursion(instance, result);
                    instance = result;
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}

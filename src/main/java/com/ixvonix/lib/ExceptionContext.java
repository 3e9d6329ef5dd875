package com.ixvonix.lib;

/**
 * Carries a Throwable alongside a context. Every operation forwards to delegate, so contexts
 * returned by plus or minusKey no longer hold the exception.
 */
public final class ExceptionContext implements ea0 {
    public final Throwable exception;
    public final ea0 delegate;

    public ExceptionContext(final ea0 delegate, final Throwable exception) {
        this.exception = exception;
        this.delegate = delegate;
    }

    @Override
    public final <R> R fold(final R o, final la1<? super R, ? super ea0.b, ? extends R> operation) {
        return this.delegate.fold(o, operation);
    }

    @Override
    public final <E extends ea0.b> E get(final ea0.c<E> key) {
        return this.delegate.get(key);
    }

    @Override
    public final ea0 minusKey(final ea0.c<?> key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final ea0 plus(final ea0 context) {
        return this.delegate.plus(context);
    }
}

/*
 * Pairs a coroutine context with a throwable while acting exactly like the wrapped context: fold,
 * get, minusKey and plus all go to delegate. The contexts returned by plus and minusKey are
 * therefore the delegate's own and do not carry the throwable.
 */
package com.ixvonix.lib;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
    public final Throwable exception;
    public final CoroutineContext delegate;

    public ExceptionContext(final CoroutineContext delegate, final Throwable exception) {
        this.exception = exception;
        this.delegate = delegate;
    }

    @Override
    public final <R> R fold(final R o, final Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return this.delegate.fold(o, operation);
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(final CoroutineContext.Key<E> key) {
        return this.delegate.get(key);
    }

    @Override
    public final CoroutineContext minusKey(final CoroutineContext.Key<?> key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(final CoroutineContext context) {
        return this.delegate.plus(context);
    }
}

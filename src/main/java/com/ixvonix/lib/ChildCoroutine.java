/*
 * A continuation that begins as its own completion, with result holding the suspended marker until
 * resumeWith stores a real outcome. attach swaps in a scope as the completion and replaces the
 * context. resumeWith clears the completion and records the result. getContext returns the empty
 * execution context whatever context is stored.
 */
package com.ixvonix.lib;

public final class ChildCoroutine<T, R> extends RecursiveScope<T, R> implements ContinuationCallback<R> {

    public TriFunction<? super RecursiveScope<?, ?>, Object, ? super ContinuationCallback<Object>, ? extends Object> block;

    public Object context;

    public Object result;

    public ContinuationCallback<Object> completion;

    public ChildCoroutine(TriFunction<? super RecursiveScope<?, ?>, Object, ? super ContinuationCallback<Object>, ? extends Object> block, UnitValue context) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.block = block;
        this.context = context;
        this.completion = (ContinuationCallback<Object>) this;
        // Until resumeWith runs, result holds COROUTINE_SUSPENDED rather than a value.
        this.result = CoroutineState.COROUTINE_SUSPENDED;
    }

    @Override
    public void attach(UnitValue context, ScopeContinuation scope) {
        this.completion = scope;
        this.context = context;
    }
    @Override
    public ExecutionContext getContext(){
        return EmptyExecutionContext.INSTANCE;
    }
    @Override
    public void resumeWith(Object result){
        // The completion is dropped before the result is stored, so a resumed instance no longer
        // points at itself or at an attached scope.
        this.completion = null;
        this.result = result;
    }
}

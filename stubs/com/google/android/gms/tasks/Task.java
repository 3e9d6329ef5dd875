// Stand-in for Google Play services' Task (a result that completes once): a plain class with only the members the app's dispatchers (DelegatingRunnable, CallbackAdapter, ButtonClickListener) and Remote Config's ConfigCacheClient call.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    T result;
    Exception exception;
    boolean complete;
    private final List<Runnable> onComplete = new ArrayList<>();

    public boolean isComplete() {
        return complete;
    }

    /**
     * Returns the field as it is, so null before completion or after a failure; in Play services,
     * getResult throws IllegalStateException before completion and RuntimeExecutionException on
     * failure.
     */
    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    synchronized void finish(T result, Exception exception) {
        if (complete) return;
        this.result = result;
        this.exception = exception;
        complete = true;
        for (Runnable r : onComplete) r.run();
        onComplete.clear();
    }

    private synchronized void whenComplete(Executor executor, Runnable action) {
        Runnable run = () -> executor.execute(action);
        if (complete) run.run();
        else onComplete.add(run);
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        whenComplete(executor, () -> { if (isSuccessful()) listener.onSuccess(result); });
        return this;
    }

    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenComplete(executor, () -> { if (!isSuccessful()) listener.onFailure(exception); });
        return this;
    }

    public Task<T> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        // Ignores the listener: nothing here cancels a task, while Play services calls the
        // listener when the task is canceled.
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(Runnable::run, () -> listener.onComplete(this));
        return this;
    }

    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<T, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(executor, () -> {
            if (!isSuccessful()) {
                next.getTask().finish(null, exception);
                return;
            }
            try {
                Task<R> then = continuation.then(result);
                then.whenComplete(Runnable::run, () -> next.getTask().finish(then.result, then.exception));
            } catch (Exception e) {
                next.getTask().finish(null, e);
            }
        });
        return next.getTask();
    }
}

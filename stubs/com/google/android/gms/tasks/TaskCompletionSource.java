// Stand-in for Google Play services' TaskCompletionSource: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.finish(result, null);
    }
}

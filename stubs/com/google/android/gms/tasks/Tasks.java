// Stand-in for Google Play services' Tasks: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}

// Stand-in for Google Play services' Task (a result that completes once): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.google.android.gms.tasks;

public class Task<T> {
    T result;
    boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        return result;
    }
}

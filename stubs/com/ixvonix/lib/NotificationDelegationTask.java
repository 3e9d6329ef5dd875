// Stand-in for Firebase Messaging's notification-delegation set-up: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.ixvonix.lib;

public class NotificationDelegationTask implements Runnable {
    private final android.content.Context context;
    private final boolean enabled;
    private final com.google.android.gms.tasks.TaskCompletionSource<Void> source;

    public NotificationDelegationTask(android.content.Context context, boolean enabled,
            com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        this.context = context;
        this.enabled = enabled;
        this.source = source;
    }

    /** Records that the proxy set-up ran (no notification delegate on a test device) and completes the task. */
    @Override
    public void run() {
        context.getSharedPreferences("com.google.firebase.messaging", 0).edit()
                .putBoolean("proxy_notification_initialized", true).apply();
        source.setResult(null);
    }
}

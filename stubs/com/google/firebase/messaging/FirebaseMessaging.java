// Stand-in for Firebase Cloud Messaging (not served on the registries here): a plain class with only the members the app's dispatchers (DelegatingRunnable, ButtonClickListener) call.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    /** The application context the messaging instance was made with. */
    public final android.content.Context d;

    public FirebaseMessaging(android.content.Context context) {
        this.d = context;
    }

    private static FirebaseMessaging instance;
    private final java.util.Set<String> topics = new java.util.HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(null);
        return instance;
    }

    /** This install's messaging token; there is no messaging service, so it is made here once. */
    public com.google.android.gms.tasks.Task<String> c() {
        return com.google.android.gms.tasks.Tasks.forResult(Integer.toHexString(System.identityHashCode(this)));
    }

    /** Receives the messages sent to the topic; here it only keeps the topic. */
    public com.google.android.gms.tasks.Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }
}

// Stand-in for Firebase Cloud Messaging (not served on the registries here): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    /** The application context the messaging instance was made with. */
    public final android.content.Context d;

    public FirebaseMessaging(android.content.Context context) {
        this.d = context;
    }
}

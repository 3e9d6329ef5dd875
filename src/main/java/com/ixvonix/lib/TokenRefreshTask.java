/*
 * A Runnable that resolves the FirebaseAuth instance for the app chosen by apiKey, reads its f
 * field, and if that is non-null passes it to f to get a Task. It then logs that refreshing
 * started and attaches TokenRefreshFailureListener. A null f field means nothing happens.
 */
package com.ixvonix.lib;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class TokenRefreshTask implements Runnable {
    public final TokenRefresher refresher;
    public final String apiKey;

    public TokenRefreshTask(TokenRefresher refresher, String apiKey) {
        this.refresher = refresher;
        // checkNotEmpty throws for a null or empty key, so a task can only be built with a
        // non-empty one.
        this.apiKey = Preconditions.checkNotEmpty(apiKey);
    }

    public final void run() {
        FirebaseAuth auth = FirebaseAuth.getInstance(AppContextHolder.getApp(this.apiKey));
        FirebaseUser user = auth.f;
        if (user != null) {
            Task task = auth.f(user);
            TokenRefresher.logger.v("Token refreshing started");
            // Only failure is observed here; success gets no listener.
            task.addOnFailureListener(new TokenRefreshFailureListener(this));
        }

    }
}

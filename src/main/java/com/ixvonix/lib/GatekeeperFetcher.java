/*
 * Background task that fetches gatekeeper JSON for one app id and stores it in GatekeeperManager
 * and in shared preferences under the cache key. It then records the fetch time, notifies
 * callbacks and clears the isFetching flag.
 */
package com.ixvonix.lib;

import android.content.Context;

import org.json.JSONObject;

public final class GatekeeperFetcher implements Runnable {
    public final String appId;
    public final Context context;
    public final String cacheKey;

    public GatekeeperFetcher(Context context, String appId, String cacheKey) {
        this.appId = appId;
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        // Returns without doing anything when CrashGuard reports this runnable as crashing.
        if (CrashGuard.isCrashing(this)) {
            return;
        }
        try {
            JSONObject gatekeepers = GatekeeperManager.fetchGatekeepers(this.appId);
            // A null result skips the store and timestamp, but callbacks still run and the
            // fetching flag is still cleared.
            if (gatekeepers != null) {
                GatekeeperManager.updateGatekeepers(this.appId, gatekeepers);
                this.context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit().putString(this.cacheKey, gatekeepers.toString()).apply();
                GatekeeperManager.lastFetchTime = System.currentTimeMillis();
            }
            GatekeeperManager.notifyCallbacks();
            GatekeeperManager.isFetching.set(false);
        } catch (Throwable th) {
            // Any throwable is handed to CrashGuard instead of escaping the thread.
            CrashGuard.handleThrowable(this, th);
        }
    }
}

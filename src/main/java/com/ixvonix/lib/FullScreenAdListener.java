/*
 * Relays full-screen ad events from the Google Mobile Ads callback to an optional AdRepository
 * callback and keeps the AppOpenManager's state in step. Each event is logged and then forwarded
 * only when a callback was supplied. Dismissal and show failure both clear the manager's current
 * ad. Only dismissal then starts loading a replacement. A successful show is recorded through
 * markAdShown after the callback runs.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.norsalix.art.ad.AppOpenManager;

public final class FullScreenAdListener extends FullScreenContentCallback {
    public final Activity activity;
    public final AppOpenManager adManager;
    public final AdRepository.AppOpenAdCallback callback;

    public FullScreenAdListener(Activity activity, AdRepository.AppOpenAdCallback callback, AppOpenManager adManager) {
        this.callback = callback;
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public final void onAdClicked() {
        int marker = AdManager.MARKER;
        Log.d("g6", "Ad was clicked.");
        AdRepository.AppOpenAdCallback callback = this.callback;
        if (callback != null) {
            callback.onClicked();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        int marker = AdManager.MARKER;
        Log.d("g6", "Ad dismissed fullscreen content.");
        // currentAd is cleared before the callback and the reload, so code reacting to onDismissed
        // already sees no current ad; the reload runs whether or not a callback exists.
        this.adManager.currentAd = null;
        AdRepository.AppOpenAdCallback callback = this.callback;
        if (callback != null) {
            callback.onDismissed();
        }
        this.adManager.loadAd(this.activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        ParameterChecks.checkNotNullParameter(adError, "adError");
        int marker = AdManager.MARKER;
        Log.e("g6", "Ad failed to show fullscreen content.");
        // Unlike on dismissal, no reload starts here, so the manager holds no ad until loadAd is
        // called again elsewhere.
        this.adManager.currentAd = null;
        AdRepository.AppOpenAdCallback callback = this.callback;
        if (callback != null) {
            callback.onShowFailed(adError.getMessage());
        }
    }

    @Override
    public final void onAdImpression() {
        int marker = AdManager.MARKER;
        Log.d("g6", "Ad recorded an impression.");
        AdRepository.AppOpenAdCallback callback = this.callback;
        if (callback != null) {
            callback.onImpression();
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        int marker = AdManager.MARKER;
        Log.d("g6", "Ad showed fullscreen content.");
        AdRepository.AppOpenAdCallback callback = this.callback;
        if (callback != null) {
            callback.onShown();
        }
        // This runs after the callback, so onShown sees the manager before the show is recorded.
        this.adManager.markAdShown();
    }
}

// Stand-in for AppLovin MAX, which is not served here: what the interstitial and rewarded stand-ins share.
// An ad loads at once for a non-blank unit id; showing it reports displayed, the reward (rewarded ads),
// then hidden, after which a new load is needed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd implements MaxAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    protected MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public Activity getActivity() {
        return activity;
    }

    protected void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(adUnitId, error(-5001, "Invalid ad unit id"));
            return;
        }
        ready = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public void showAd() {
        MaxAdListener l = listener;
        if (!ready) {
            if (l != null) l.onAdDisplayFailed(this, error(-23, "The ad is not ready"));
            return;
        }
        ready = false;
        if (l != null) l.onAdDisplayed(this);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
        onShown(l);
        if (l != null) l.onAdHidden(this);
    }

    /** Drops the ad and its listener; a new ad is needed to show again. */
    public void destroy() {
        ready = false;
        listener = null;
    }

    /** What a kind of ad reports between displayed and hidden. */
    protected void onShown(MaxAdListener listener) {}

    private static MaxError error(int code, String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }
            @Override public String getMessage() { return message; }
        };
    }
}

// Stand-in for AppLovin MAX, which is not served here: a banner view that loads at once for a non-blank unit id and shows a plain grey strip with the word "Ad".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import java.util.HashMap;
import java.util.Map;
import com.norsalix.standin.AdStrip;

/**
 * Loads at once on the caller's thread, unlike MAX, which loads over the network and calls back
 * later; local extras are stored but never read.
 */
public class MaxAdView extends FrameLayout implements MaxAd {
    private final String adUnitId;
    private final Map<String, Object> localExtras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    /**
     * Does nothing here, while MAX resumes the banner's refresh.
     */
    public void startAutoRefresh() {
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError() {
                public int getCode() {
                    return -1;
                }

                public String getMessage() {
                    return "Invalid ad unit id";
                }
            });
            return;
        }
        // Always a 320x50 strip, whatever the format or device.
        AdStrip.show(this, 320, 50);
        if (listener != null) listener.onAdLoaded(this);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
    }

    public void destroy() {
        removeAllViews();
    }
}

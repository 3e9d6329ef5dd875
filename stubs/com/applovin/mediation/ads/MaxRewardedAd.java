// Stand-in for AppLovin MAX, which is not served here: a rewarded ad, one per unit id, granting one reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A show reports start, completion and a fixed reward of 1 at once, where MAX waits for the user
 * and uses the configured reward.
 */
public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        // A different activity replaces the stored instance, so the old one's listener is lost.
        if (ad == null || ad.getActivity() != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }

    @Override
    protected void onShown(MaxAdListener listener) {
        if (!(listener instanceof MaxRewardedAdListener)) return;
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(this);
        rewardedListener.onRewardedVideoCompleted(this);
        rewardedListener.onUserRewarded(this, new MaxReward() {
            @Override public int getAmount() { return 1; }
            @Override public String getLabel() { return "reward"; }
        });
    }
}

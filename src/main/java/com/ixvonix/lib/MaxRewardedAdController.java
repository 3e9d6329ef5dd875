/*
 * Manages an AppLovin MAX rewarded ad for one ad unit id. load reuses a ready ad for the same
 * activity, rejects a blank id, and otherwise gets the MAX instance, sets a RewardedAdListener and
 * a revenue listener, stores the instance and calls loadAd. show replaces the listener with a
 * RewardedAdShowListener, so later events go to it rather than to the load listener.
 */
package com.ixvonix.lib;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public final class MaxRewardedAdController extends RewardedAdController {
    public MaxRewardedAd rewardedAd;

    public MaxRewardedAdController(String adId) {
        super(adId);
    }

    @Override
    public void load(Activity activity, AdRepository.TaskBase callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Reuse needs both readiness and the same activity. An ad ready for activity A that is
        // loaded again for activity B falls through to a new getInstance.
        if (isLoaded() && Intrinsics.areEqual(rewardedAd != null ? rewardedAd.getActivity() : null, activity)) {
            if (callback != null) {
                callback.onAdLoaded(rewardedAd);
                return;
            }
            return;
        }
        // A blank id reports "ad id is blank" to the callback and stores nothing.
        if (StringsUtil.isBlank(adId)) {
            if (callback != null) {
                callback.onAdFailed("ad id is blank");
                return;
            }
            return;
        }
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adId, activity);
        MaxAdRevenueListener maxAdRevenueListener = MaxRevenueTracker.getRevenueListener();

        RewardedAdListener rewardedAdListener = new RewardedAdListener(activity, callback, this);

        // Listeners are set before loadAd, so the load result reaches RewardedAdListener.
        rewardedAd.setListener(rewardedAdListener);
        rewardedAd.setRevenueListener(maxAdRevenueListener);

        this.rewardedAd = rewardedAd;
        loadAd(activity);
    }

    @Override
    public void loadAd(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // onLoadRequested runs even when no instance is stored, in which case nothing loads.
        onLoadRequested();
        MaxRewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    @Override
    public void show(FragmentActivity activity, AdRepository.TaskBase callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MaxRewardedAd rewardedAd = this.rewardedAd;
        // If load never stored an instance, show does nothing and never calls the callback.
        if (rewardedAd != null) {
            RewardedAdShowListener listener = new RewardedAdShowListener(activity, callback, this);
            rewardedAd.setListener(listener);
            rewardedAd.showAd();
            onShowRequested();
        }
    }

    @Override
    public boolean isLoaded() {
        MaxRewardedAd rewardedAd = this.rewardedAd;
        // Ready only when an instance exists and MAX reports it ready.
        return rewardedAd != null && rewardedAd.isReady();
    }
}

/*
 * A MAX listener used while a rewarded ad loads. A successful load passes the ad to the optional
 * task callback, resets the controller's retry counter, and reports Loaded for the controller's ad
 * id to the shared event sink when one exists. A load failure passes its message, the activity and
 * the callback to the controller's onLoadFailed. Display, click, hide, video, reward and
 * display-failure events only check their arguments.
 */
package com.ixvonix.lib;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public final class RewardedAdListener implements MaxRewardedAdListener {

    public final Activity activity;
    public final AdRepository.TaskBase callback;
    public final MaxRewardedAdController controller;

    public RewardedAdListener(Activity activity, AdRepository.TaskBase callback, MaxRewardedAdController controller) {
        this.controller = controller;
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        AdRepository.TaskBase taskCallback = this.callback;
        if (taskCallback != null) {
            taskCallback.onAdLoaded(ad);
        }
        // retryAttempt is reset after every successful load, whether or not a callback was given.
        controller.retryAttempt = 0;

        // The sink is static and may be null, in which case nothing is reported.
        EventSink eventSink = PrefsStore.adEventSink;
        if (eventSink != null) {
            eventSink.report(controller.adId, AdLoadState.Loaded);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }


    @Override
    public void onAdHidden(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Rewards are not handled here; show replaces this listener with RewardedAdShowListener
        // before the ad is displayed.
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(reward, "reward");
    }


    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(error, "error");
        // The controller decides what follows a failure; this listener only forwards the error
        // message.
        controller.onLoadFailed(activity, error.getMessage(), callback);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(error, "error");
    }
}

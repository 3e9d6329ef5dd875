/*
 * Adapts the Google Mobile Ads full-screen callback to the app's FullScreenAdCallback, mapping
 * each SDK event one to one onto a matching app method.
 */
package com.ixvonix.lib;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Relays each full-screen ad event to the FullScreenAdCallback, after the base handler. callback must not
 * be null, since every event dereferences it.
 */
public final class ForwardingFullScreenCallback extends FullScreenContentCallback {
  public final FullScreenAdCallback callback;

  public ForwardingFullScreenCallback(FullScreenAdCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onAdClicked() {
    super.onAdClicked();
    callback.onAdClicked();
  }

  @Override
  public final void onAdDismissedFullScreenContent() {
    super.onAdDismissedFullScreenContent();
    callback.onAdDismissed();
  }

  @Override
  public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    super.onAdFailedToShowFullScreenContent(adError);
    // Only the message text is passed on, so the app callback cannot tell failures apart by the
    // AdError code or domain.
    callback.onAdFailedToShow(adError.getMessage());
  }

  @Override
  public final void onAdImpression() {
    super.onAdImpression();
    callback.onAdImpression();
  }

  @Override
  public final void onAdShowedFullScreenContent() {
    super.onAdShowedFullScreenContent();
    // The app's onAdShown fires when the SDK reports that the full-screen content has been shown,
    // which happens before onAdDismissed for the same ad.
    callback.onAdShown();
  }
}

/*
 * Callbacks an interstitial ad reports to its listener, keyed by placement: shown and closed, each
 * with an error variant that carries a message, plus a reward with an amount.
 */
package com.ixvonix.lib;

/**
 * AdInterstitialListener - callback interface for interstitial ads
 */
public interface AdInterstitialListener extends AdListener {
    void onInterstitialAdClosed(final String placement);
    void onInterstitialAdClosedWithError(final String placement, final String errorMessage);
    void onInterstitialAdShown(final String placement);
    void onInterstitialAdShownWithError(final String placement, final String errorMessage);
    void onInterstitialAdRewarded(final String placement, int amount);
}

package com.ixvonix.lib;

/**
 * AdEventListener - callback interface for ad reward and dismiss events
 */
public interface AdEventListener extends AdListener {
    /**
     * Reports a reward and its amount for the placement.
     */
    void onAdRewardEarned(final String placement, int amount);
    void onAdDismissed(final String placement);
    void onAdDismissedWithError(final String placement, final String errorMessage);
}

package com.ixvonix.lib

/** The events of a full-screen ad, as ForwardingFullScreenCallback passes them on; each defaults to nothing. */
abstract class FullScreenAdCallback {
    open fun onAdShown() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissed() {}
    open fun onAdFailedToShow(message: String?) = onAdFailed(0, message)

    /** A failed ad, in the form the ad callbacks of the hint and daily card screens take it (the code is 0 when not known). */
    open fun onAdFailed(code: Int, message: String?) {}
}

package com.ixvonix.lib

/** The events of a full-screen ad, as ForwardingFullScreenCallback passes them on; each defaults to nothing. */
abstract class AdCallback2 {
    open fun onAdShown() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissed() {}
    open fun onAdFailedToShow(message: String?) {}
}

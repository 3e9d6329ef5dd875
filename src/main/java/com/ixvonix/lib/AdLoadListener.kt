package com.ixvonix.lib

/** Told when an AdLoader has loaded an ad. */
fun interface AdLoadListener {
    fun onAdLoaded()
}

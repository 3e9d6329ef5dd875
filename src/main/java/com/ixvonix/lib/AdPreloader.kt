package com.ixvonix.lib

/** Holds the loaders whose ads have loaded, by placement key (AdLoaderRunnable fills it). */
class AdPreloader {
    @JvmField
    val loadedAds = HashMap<String, AdLoader>()
}

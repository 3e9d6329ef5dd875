package com.ixvonix.lib

/** A screen that shows a loading state while AdManager waits for an ad. */
interface LoadingStateHost {
    fun showLoading()

    fun hideLoading() {}

    fun isInForeground(): Boolean = false
    fun isActivityResumed(): Boolean = true

    /** The check-in dialog's name for isInForeground. */
    fun isReady(): Boolean = isInForeground()

    /** Drops what the host cached for its views. */
    fun clearCache() {}
}

package com.ixvonix.lib

/** A screen that shows a loading state while AdManager waits for an ad. */
interface LoadingStateHost {
    fun showLoading()

    fun hideLoading() {}

    fun isInForeground(): Boolean = false
    fun isActivityResumed(): Boolean = true
}

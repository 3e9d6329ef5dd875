package com.ixvonix.lib

import android.util.Log
import com.applovin.mediation.MaxAdRevenueListener

/** Logs the paid impressions of MAX ads. */
object MaxRevenueTracker {
    private val revenueListener = MaxAdRevenueListener { ad -> Log.d("MaxRevenue", "paid impression ${ad.adUnitId}") }

    @JvmStatic
    fun getRevenueListener(): MaxAdRevenueListener = revenueListener
}

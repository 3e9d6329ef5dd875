package com.ixvonix.lib

/** The product's feature switches. (The smallest form the reward dialog reads; the foundation2 branch owns this class.) */
object FeatureFlags {
    /** Pictures can be unlocked with diamonds. */
    const val iabDiamond = true

    /** Ad tickets stand in for a rewarded ad. */
    const val enableAdTicket = true

    /** In-app purchases are offered. */
    const val disableIAB = false
}

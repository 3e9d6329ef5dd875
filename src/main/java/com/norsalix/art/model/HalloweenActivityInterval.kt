package com.norsalix.art.model

import java.util.Calendar

/** The Halloween in-app offer runs through October, in the device's time zone. */
object HalloweenActivityInterval {

    /** Whether now lies inside the Halloween offer. */
    @get:JvmName("inHalloweenIAPInterval")
    val isInHalloweenIAPInterval: Boolean
        get() = isInHalloweenIAPInterval()

    @JvmStatic
    fun isInHalloweenIAPInterval(): Boolean = contains(System.currentTimeMillis())

    @JvmStatic
    fun contains(timeMillis: Long): Boolean =
        Calendar.getInstance().apply { timeInMillis = timeMillis }.get(Calendar.MONTH) == Calendar.OCTOBER
}

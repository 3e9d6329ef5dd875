package com.norsalix.art.activity

/** Builds in-app event messages. */
object PixelEventManager {
    /** A test message for the item [value] at [step]. */
    @JvmStatic
    fun buildTestEvent(key: String, value: String, step: Int) = PixelEvent(key, PixelEventConfig.EVENT_TYPE_TEST, value, step)

    @JvmStatic
    fun buildEvent(key: String, type: Int, value: String) = PixelEvent(key, type, value, 0)
}

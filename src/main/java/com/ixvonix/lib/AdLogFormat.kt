package com.ixvonix.lib

/** Builds ad analytics event names such as "Inter_Hint_Request" from a prefix, a place suffix and an event. */
object AdLogFormat {
    @JvmStatic
    fun format(prefix: String, suffix: String, event: String): String = prefix + suffix + event
}

package com.ixvonix.lib

/** Names shared across the app's screens. */
object CommonUtils {
    /** Analytics event: the developer screen asked for the VUID. */
    const val DEVELOPER_SHOW_VUID = "Developer_ShowVuid"
}

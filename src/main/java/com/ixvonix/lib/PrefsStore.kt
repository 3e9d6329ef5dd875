package com.ixvonix.lib

/** Preferences helper, as far as the ad code reads it. (The smallest form; the foundation2 branch owns this class.) */
object PrefsStore {
    /** Receives ad load states when set. */
    @JvmField
    var adEventSink: EventSink? = null
}

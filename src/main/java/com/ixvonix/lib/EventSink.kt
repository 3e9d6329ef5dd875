package com.ixvonix.lib

/** Receives the load states of ad units (PrefsStore.adEventSink, when set). */
interface EventSink {
    fun report(adId: String, state: AdLoadState)
}

enum class AdLoadState { Loaded }

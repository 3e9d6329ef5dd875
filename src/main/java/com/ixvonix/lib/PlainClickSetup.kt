package com.ixvonix.lib

import android.app.PendingIntent

/** Makes a tap on a plain local push send clickIntent. */
class PlainClickSetup(private val clickIntent: PendingIntent) : (b73) -> Unit {
    override fun invoke(meta: b73) {
        meta.clickIntent = clickIntent
    }
}

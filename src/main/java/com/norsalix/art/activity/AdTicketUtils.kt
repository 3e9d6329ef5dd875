package com.norsalix.art.activity

import android.content.Context
import com.ixvonix.lib.PrefsStore

/** The user's ad tickets: each one unlocks a picture without watching an ad. */
object AdTicketUtils {
    /** Where tickets come from. */
    enum class AdTicketMode { HONGBAO }

    const val PREF_AD_TICKET_COUNT = "prefAdTicketCount"

    @JvmStatic
    fun addTickets(context: Context, mode: AdTicketMode, count: Int) =
        PrefsStore.putInt(context, PrefsStore.getInt(context, PREF_AD_TICKET_COUNT) + count, PREF_AD_TICKET_COUNT)
}

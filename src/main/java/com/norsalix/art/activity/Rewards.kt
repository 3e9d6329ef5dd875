package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixvonix.lib.Prefs
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardViewModel

/** The scratchcard's reward kinds. */
object ScratchcardMode {
    const val withHintRewardType = 1
}

val scratchcardMode = ScratchcardMode

/** The card event's unlock coupons, as the card event screen reads them. */
const val PREF_CARD_EVENT_COUPON = "prefCardEventUnlockCoupon"

/** The user's coins. */
const val PREF_GOLD_COUNT = "prefGoldCount"

/** Adds [count] hints of the reward kind [type] to the user's hint balance. */
fun Context.getRewardHintCount(type: Int, count: Int) =
    Prefs.putInt(this, RewardViewModel.KEY_HINT_COUNT, Prefs.getInt(this, RewardViewModel.KEY_HINT_COUNT, 0) + count)

/** Adds [count] ad tickets from [mode]. */
fun Context.getAdTicket(mode: AdTicketUtils.AdTicketMode, count: Int, notify: Boolean) {
    AdTicketUtils.addTickets(this, mode, count)
}

/** Adds [count] card event coupons of kind [type]. */
fun Context.getCoupon(type: Int, count: Int, notify: Boolean) =
    PrefsStore.putInt(this, PrefsStore.getInt(this, PREF_CARD_EVENT_COUPON) + count, PREF_CARD_EVENT_COUPON)

/** Adds [count] coins of the reward kind [type]. */
fun Context.getRewardGoldCount(type: Int, count: Int) =
    PrefsStore.putInt(this, PrefsStore.getInt(this, PREF_GOLD_COUNT) + count, PREF_GOLD_COUNT)

/** Sends [intent] to the app's own receivers. */
fun Context.broadcastIntent(intent: Intent) = LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

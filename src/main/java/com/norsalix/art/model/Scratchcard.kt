package com.norsalix.art.model

import com.ixvonix.lib.PrefsStore
import com.norsalix.art.PaintingApplication

/** One reward of the scratch card, by its index on the card. */
class ScratchcardReward(@JvmField val index: Int) {
    /** Whether the scratch card may offer a card-event item: set while a card event collects. */
    object RewardState {
        @JvmStatic
        var canRewardCardEventItem = false
    }
}

/** Which rewards of the scratch card are scratched, kept in the preferences. */
object ScratchcardInfo {
    private const val PREF_SCRATCHED = "prefScratchcardScratched"

    @JvmStatic
    fun isScratched(index: Int): Boolean =
        PaintingApplication.appContext?.let { PrefsStore.getStringSet(it, PREF_SCRATCHED).contains("$index") } ?: false

    @JvmStatic
    fun setScratched(index: Int) {
        val context = PaintingApplication.appContext ?: return
        PrefsStore.putStringSet(context, PREF_SCRATCHED, PrefsStore.getStringSet(context, PREF_SCRATCHED).apply { add("$index") })
    }
}

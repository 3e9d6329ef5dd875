package com.norsalix.art.model

/** One reward of the scratch card, by its index on the card. */
class ScratchcardReward(@JvmField val index: Int) {
    /** Whether the scratch card may offer a card-event item: set while a card event collects. */
    object RewardState {
        @JvmStatic
        var canRewardCardEventItem = false
    }
}

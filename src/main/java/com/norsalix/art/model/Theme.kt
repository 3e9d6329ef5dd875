package com.norsalix.art.model

/** A theme as the content server sends it: its banner, texts, rewards and pictures. */
class Theme {
    var key: String? = null
    var title: String? = null
    var description: String? = null
    var displayDuration: String? = null
    var bannerImage: String? = null
    var rewards: List<ThemeReward>? = null
    var tasks: List<PaintingTaskBrief>? = null

    /** The rewards the user can use: hints (type 0), ad tickets (type 1) and card-event props (type 2). */
    fun getRewardList(withHints: Boolean, withAdTickets: Boolean, withProps: Boolean): List<ThemeReward> =
        rewards.orEmpty().filter {
            when (it.rewardType) {
                0 -> withHints
                1 -> withAdTickets
                2 -> withProps
                else -> false
            }
        }
}

/** One reward of a theme: rewardCount of rewardType (0 hints, 1 ad tickets, 2 card-event props). */
class ThemeReward {
    var rewardType: Int = 0
    var rewardCount: Int = 0
}

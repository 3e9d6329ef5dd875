package com.norsalix.art.model

/** A badge: it is achieved once the user has finished target pictures. */
class Achievement(val key: String = "", val name: String = "", val target: Int = 1) {
    var achieved = false

    /** The level reached: 1 once achieved. */
    val achieveLevel: Int get() = if (achieved) 1 else 0

    /** The level whose reward has been claimed. */
    var collectedLevel = 0
}

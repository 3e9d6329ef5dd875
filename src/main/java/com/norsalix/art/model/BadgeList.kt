package com.norsalix.art.model

/** The badges the content server offers. */
class BadgeList(@JvmField val badges: List<Achievement> = emptyList()) {
    /** The decompiled default-arguments call `BadgeList(null, 1, null)`: bit 1 of mask means badges is left at its default. */
    constructor(badges: List<Achievement>?, mask: Int, marker: Any?) : this(if (mask and 1 != 0 || badges == null) emptyList() else badges)

    override fun toString(): String = "BadgeList(${badges.map { it.key }})"
}

package com.norsalix.art.database.entity

/**
 * The painting state of one picture as saved on this device: its ExecuteStatus name, when it last
 * changed, and its painted regions (ids, comma-separated) of regionCount.
 */
class ExecuteState(
    @JvmField val taskId: String,
    @JvmField val status: String = "None",
    @JvmField val lastUpdateTime: Long = 0,
    @JvmField val paintedRegions: String = "",
    @JvmField val regionCount: Int = 0
)

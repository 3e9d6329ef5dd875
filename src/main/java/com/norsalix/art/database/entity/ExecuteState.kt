package com.norsalix.art.database.entity

/** The painting state of one picture as saved on this device: its ExecuteStatus name and when it last changed. */
class ExecuteState(@JvmField val taskId: String, @JvmField val status: String = "None", @JvmField val lastUpdateTime: Long = 0)

package com.norsalix.art.database.entity

/** A task the user has unlocked. */
data class UnlockTaskInfo(@JvmField val taskId: String = "")

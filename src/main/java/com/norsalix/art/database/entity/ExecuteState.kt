package com.norsalix.art.database.entity

// Placeholder of the push branch, only for the members ShowNotificationCoroutine reads: the
// library/painting work writes the real entity, which replaces this file at merge.
/** The painting state of one picture. */
class ExecuteState(@JvmField val taskId: String)

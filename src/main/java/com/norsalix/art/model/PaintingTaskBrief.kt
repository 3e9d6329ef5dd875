package com.norsalix.art.model

// Placeholder of the push branch, only for the members ShowNotificationCoroutine reads: the library
// branch writes the real model, which replaces this file at merge.
/** A picture in a list. */
class PaintingTaskBrief(val id: String = "", val taskType: Int = 0)

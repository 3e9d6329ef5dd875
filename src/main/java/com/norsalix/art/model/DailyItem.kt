package com.norsalix.art.model

/** The daily special card: the day's picture (taskId) that a rewarded ad unlocks. */
class DailyItem(val taskId: String)

package com.norsalix.art.activity

/** MainActivity follows an intent of this action: its extras name a theme to open or an action to start. */
const val ACTION_FROM_INTENT = "com.norsalix.art.action.FROM_INTENT"

/** The extra naming the action to start. */
const val ACTION_KEY = "action_key"

/** Starts auto painting. */
const val ACTION_KEY_START_AUTO_MANUAL_ACCOMPLISH = "start_auto_manual_accomplish"

/** Broadcast: show the list of scheduled push messages. */
const val ACTION_SHOW_PUSH_TASK_LIST = "com.norsalix.art.action.SHOW_PUSH_TASK_LIST"

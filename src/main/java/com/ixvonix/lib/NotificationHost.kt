package com.ixvonix.lib

import android.content.Context

/** The context that notifications are shown from (start of the notification DSL: NotificationCreator(NotificationHost(context))). */
class NotificationHost(val context: Context)

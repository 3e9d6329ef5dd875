package com.ixvonix.lib

import android.content.Context

/** The context that notifications are shown from (start of the notification DSL: fv2(dv2(context))). */
class dv2(val context: Context)

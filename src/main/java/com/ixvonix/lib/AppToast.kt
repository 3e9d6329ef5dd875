package com.ixvonix.lib

import android.content.Context
import android.widget.Toast

/** Another name of ToastUtil: it hands on to it. */
object AppToast {
    @JvmStatic
    fun makeText(context: Context?, resId: Int, duration: Int): Toast = ToastUtil.makeText(context, resId, duration)
}

package com.ixvonix.lib

import android.content.Context
import android.widget.Toast

/** Makes the app's toasts. ToastHelper, ToastUtils and AppToast are other names of it and hand on to it. */
class ToastUtil {
    companion object {
        /** Some Java callers reach these members as ToastUtil.INSTANCE. */
        @JvmField
        val INSTANCE = this

        /** How many toasts were made in this run of the app. */
        @JvmField
        var toastCount = 0

        /** Read before a toast by the developer screen; no toast depends on it. */
        @JvmField
        val flag = 0

        @JvmStatic
        fun makeText(context: Context?, text: CharSequence?, duration: Int): Toast {
            toastCount++
            return Toast.makeText(context, text, duration)
        }

        @JvmStatic
        fun makeText(context: Context?, resId: Int, duration: Int): Toast {
            toastCount++
            return Toast.makeText(context, resId, duration)
        }

        @JvmStatic
        fun makeToast(context: Context?, resId: Int, duration: Int): Toast = makeText(context, resId, duration)
    }
}

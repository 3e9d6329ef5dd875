/*
 * Each call goes straight to ToastUtil.makeText, so toasts made here are counted in
 * ToastUtil.toastCount like any other.
 */
package com.ixvonix.lib

import android.content.Context
import android.widget.Toast

/** Another name of ToastUtil: it hands on to it. */
class ToastHelper {
    companion object {
        @JvmStatic
        fun makeText(context: Context?, text: CharSequence?, duration: Int): Toast =
            ToastUtil.makeText(context, text, duration)

        @JvmStatic
        fun makeText(context: Context?, resId: Int, duration: Int): Toast = ToastUtil.makeText(context, resId, duration)

        /**
         * make is the same call as the resource-id makeText above, under another name.
         */
        @JvmStatic
        fun make(context: Context?, resId: Int, duration: Int): Toast = ToastUtil.makeText(context, resId, duration)
    }
}

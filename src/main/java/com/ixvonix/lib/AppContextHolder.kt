package com.ixvonix.lib

import android.content.Context

/** Another name of ContextHolder: it hands on to it. */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context? = ContextHolder.get()
}

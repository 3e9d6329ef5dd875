package com.ixvonix.lib

import android.content.Context
import java.lang.ref.WeakReference

/** Another name of ContextHolder: it hands on to it. */
object AppContextProvider {
    @JvmStatic
    val contextRef: WeakReference<Context>?
        get() = ContextHolder.get()?.let { WeakReference(it) }
}

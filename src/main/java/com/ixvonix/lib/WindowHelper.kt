package com.ixvonix.lib

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

/** Sets up a dialog's window. WindowUtils is another name of it and hands on to it. */
object WindowHelper {
    /**
     * Gives the window a plain background of backgroundColor (0 is clear); with flags bit 1 the
     * window spans the screen's width.
     */
    @JvmStatic
    fun configure(backgroundColor: Int, window: Window, flags: Int) {
        window.setBackgroundDrawable(ColorDrawable(backgroundColor))
        if (flags and 1 != 0) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

object WindowUtils {
    @JvmStatic
    fun configureWindow(backgroundColor: Int, window: Window, flags: Int) = WindowHelper.configure(backgroundColor, window, flags)
}

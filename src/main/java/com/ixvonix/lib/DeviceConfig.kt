package com.ixvonix.lib

/** Device-dependent choices of the screens. */
object DeviceConfig {
    /** The widget guide shows the app's own back icon (ic_widget_back) where the app ships one. */
    @JvmStatic
    fun useWidgetBackIcon(): Boolean = true
}

package com.ixvonix.lib

/** Tells a yes/no result to its listener. */
object ResultNotifier {
    interface Listener {
        fun onResult(isFirstOpen: Boolean)
    }
}

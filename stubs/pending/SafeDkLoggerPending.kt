// Temporary (branch library): foundation's SafeDK stand-ins, smallest form; replaced on merge.
package com.safedk.android.utils

object Logger {
    @JvmStatic fun d(message: String) {}
}

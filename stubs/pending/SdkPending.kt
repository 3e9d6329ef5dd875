// Temporary (branch library): the smallest forms of foundation's Crashlytics and SafeDK
// stand-ins with the members the library tab calls; the owner's versions replace them on merge.
package com.google.firebase.crashlytics

class FirebaseCrashlytics {
    fun recordException(e: Throwable) = e.printStackTrace()

    companion object {
        @JvmStatic fun getInstance() = FirebaseCrashlytics()
    }
}

package com.ixvonix.lib

/** The launch sources that a local push treats apart. */
object LaunchSourceTypes {
    /** A reminder of a picture that is being painted. */
    @JvmField
    val IN_PROGRESS = TypeChecker("from_in_progress")
}

package com.ixvonix.lib

import android.app.Activity
import android.content.res.Resources
import android.view.View

/** Resource helpers. (The smallest form the reward dialog needs; the foundation2 branch owns this class.) */
object ResourceUtil {
    /** The view under root whose resource name is given, or null when the app has no such resource or root no such view. */
    @JvmStatic
    fun findViewByName(activity: Activity, resources: Resources, name: String, type: String, root: View): View? {
        val id = resources.getIdentifier(name, type, activity.packageName)
        return if (id == 0) null else root.findViewById(id)
    }
}

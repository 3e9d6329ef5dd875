package com.ixvonix.lib

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Views looked up by resource name, which a layout may lack (then null), and layout inflation. ViewUtils hands on to it. */
object ResourceUtil {
    @JvmStatic
    fun findViewByName(context: Context?, resources: Resources, name: String, type: String, view: View?): View? {
        if (context == null || view == null) return null
        val id = resources.getIdentifier(name, type, context.packageName)
        return if (id == 0) null else view.findViewById(id)
    }

    @JvmStatic
    fun findView(context: Context?, resources: Resources, name: String, type: String, view: View?): View? =
        findViewByName(context, resources, name, type, view)

    /** Inflates layoutId into parent; the message names the call for the null check. */
    @JvmStatic
    fun d(context: Context, layoutId: Int, parent: ViewGroup?, attach: Boolean, message: String): View {
        val view: View? = LayoutInflater.from(context).inflate(layoutId, parent, attach)
        return checkNotNull(view) { message }
    }
}

object ViewUtils {
    @JvmStatic
    fun findViewByName(context: Context?, resources: Resources, name: String, type: String, view: View?): View? =
        ResourceUtil.findViewByName(context, resources, name, type, view)
}

package com.ixvonix.lib

import android.content.Context
import android.graphics.Typeface

/** Typefaces from the app's assets/fonts, each loaded once. */
object FontCache {
    private val cache = HashMap<String, Typeface?>()

    /** The typeface of assets/fonts/[name], or null when the asset is missing. */
    @JvmStatic
    fun getTypeface(context: Context, name: String): Typeface? = synchronized(cache) {
        cache.getOrPut(name) {
            runCatching { Typeface.createFromAsset(context.applicationContext.assets, "fonts/$name") }.getOrNull()
        }
    }
}

/** The Halloween store's name for the font cache. */
object FontLoader {
    @JvmStatic
    fun load(context: Context, name: String): Typeface? = FontCache.getTypeface(context, name)
}

/** The Christmas page's name for the font cache. */
object FontResources {
    @JvmStatic
    fun getTypeface(context: Context, name: String): Typeface? = FontCache.getTypeface(context, name)
}

package com.ixvonix.lib

/** Ad unit ids by their string resource names; the ids are read through AdManager.getStringCached. */
object AdUnitIds {
    @JvmStatic
    fun lookup(name: String): String = AdManager.getStringCached(name)
}

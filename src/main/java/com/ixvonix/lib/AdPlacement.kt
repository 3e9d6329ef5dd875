package com.ixvonix.lib

/** An ad placement, known by its key. */
class AdPlacement(@JvmField val key: String)

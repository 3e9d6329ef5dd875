package com.norsalix.art.model

/** A group of themes on the content server. */
data class Module(val key: String = "", val name: String? = null, val type: Int = 0, val themeKeys: List<String>? = null)

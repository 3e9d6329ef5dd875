package com.norsalix.art.model

/** A search word the content server suggests. */
data class HotWord(val name: String = "")

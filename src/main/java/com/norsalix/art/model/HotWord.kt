package com.norsalix.art.model

/** A search word the content server suggests: the text shown and the tag it searches. */
data class HotWord(val name: String = "", val tag: String = "")

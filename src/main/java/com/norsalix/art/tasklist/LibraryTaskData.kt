package com.norsalix.art.tasklist

/** One category tab of the library, as the content server lists it. */
data class LibraryTaskData(val key: String? = null, val category: String? = null, val name: String? = null)

package com.ixvonix.lib

/** Kotlin's collection helpers under the names the Java callers use. (The smallest form the event history needs.) */
object CollectionUtils2 {
    @JvmStatic
    fun <T> P0(index: Int, list: List<T>): T? = list.getOrNull(index)

    @JvmStatic
    fun <T> getOrNull(index: Int, list: List<T>): T? = list.getOrNull(index)
}

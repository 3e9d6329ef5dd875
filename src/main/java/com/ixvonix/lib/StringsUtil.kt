/*
 * Gives Java callers a static null-or-blank string check.
 */
package com.ixvonix.lib

object StringsUtil {
    /**
     * Null, empty and whitespace-only strings count as blank.
     */
    @JvmStatic
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()
}

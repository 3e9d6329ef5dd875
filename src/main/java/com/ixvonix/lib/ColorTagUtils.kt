package com.ixvonix.lib

/** Colours the numbers of a text with one colour and the rest of its words with another, as HTML. */
object ColorTagUtils {
    @JvmStatic
    fun colorize(text: String, numberColor: String, wordColor: String): String =
        Regex("\\d+|[^\\d\\s]+").replace(text.replace("<", "&lt;")) {
            "<font color=\"${if (it.value[0].isDigit()) numberColor else wordColor}\">${it.value}</font>"
        }
}

/*
 * Turns line-based SVG text, given as a string or read from a file, into a list of SvgValue
 * regions that are appended to the caller's list. Each line is split on "=" and trimmed by
 * splitTail. A "path" line becomes one SvgValue styled from the open group, or from the root if no
 * group is open. A non-path line with a style sets the root style once and the group style, and a
 * "</g>" line closes the group. Both loaders return true on success. On any throwable they return
 * false, reporting to Crashlytics for a sampled share.
 */
package com.ixvonix.lib

import android.graphics.Color
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Scanner
import kotlin.random.Random

/*
 * The painting picture's loader: line-based SVG into SvgValue regions. Moved here from AppUtils, whose
 * library parts stay out of the build; AppUtils hands on to it.
 */
fun parseSvgString(svgValueList: ArrayList<SvgValue>, svgStr: String): Boolean {
    val scanner = Scanner(svgStr)
    var line: String?
    try {
        // Acts as a flag: 0 until the first non-path style line has set the root style, then 1.
        var count = 0
        line = if (scanner.hasNextLine()) scanner.nextLine() else null
        // Root defaults are a black fill and stroke 4 wide, inherited by paths when no style or
        // group sets them.
        val rootValue = SvgValue()
        rootValue.paintFill.strokeWidth = 4F
        rootValue.paintFill.strokeMiter = 4F
        rootValue.paintFill.color = Color.BLACK
        rootValue.paintStroke.strokeWidth = 4F
        rootValue.paintStroke.strokeMiter = 4F
        rootValue.paintStroke.color = Color.BLACK
        rootValue.baseStrokeWidth = 4F
        var groupValue: SvgValue? = null
        while (line != null) {
            // Example: `<path style="fill:#fff" d="M0 0"/>` splits into "<path style",
            // "\"fill:#fff\" d" and "\"M0 0\"/>". An empty line yields an empty list and is
            // skipped.
            val split = splitTail(line.split("="))
            if (split.isNotEmpty()) {
                if (split[0].contains("path")) {
                    val pathValue = SvgValue()
                    val inheritedValue = groupValue ?: rootValue
                    var isSet = false
                    for (i in 1 until split.size) {
                        val attribute = split[i]
                        // A value belongs to the attribute named at the end of the part before it,
                        // so a part following "…style" is the style value; isSet keeps only the
                        // first style on the line.
                        if (!isSet && split[i - 1].endsWith("style", false)) {
                            CoreUtils.setSvgStyle(attribute, pathValue.paintFill, pathValue.paintStroke, pathValue, inheritedValue)
                            isSet = true
                        } else if (attribute.startsWith("\"M")) {
                            // Takes the text between the opening quote and the next quote, e.g.
                            // "\"M0 0\"/>" gives "M0 0".
                            val pathData = attribute.substring(1, attribute.indexOf("\"", 2))
                            pathValue.path = PathDataParser.createPath(pathData)
                        } else if (attribute.startsWith("\"matrix")) {
                            // Only the text between the parentheses goes on, e.g. "\"matrix(1 0 0
                            // 1 5 5)\"" gives "1 0 0 1 5 5".
                            val matrixValues = attribute.substring(
                                attribute.indexOf('(') + 1,
                                attribute.indexOf(')')
                            )
                            CoreUtils.setMatrix(matrixValues, pathValue)
                        }
                    }
                    // A path without its own style still gets the inherited group or root style
                    // through an empty style string.
                    if (!isSet) {
                        CoreUtils.setSvgStyle("", pathValue.paintFill, pathValue.paintStroke, pathValue, inheritedValue)
                    }
                    // The string loader always disables the fill, marking every region as still to
                    // be painted; loadSvgFile lets the caller choose.
                    pathValue.disableFillPaint(true)
                    svgValueList.add(pathValue)
                } else if (line.contains("style")) {
                    for (i in 1 until split.size) {
                        val styleAttribute = split[i]
                        if (split[i - 1].endsWith("style", false)) {
                            if (count == 0) {
                                CoreUtils.setSvgStyle(styleAttribute, rootValue.paintFill, rootValue.paintStroke, rootValue, null)
                                count = 1
                            }
                            val groupGq = groupValue ?: SvgValue()
                            groupValue = groupGq
                            CoreUtils.setSvgStyle(styleAttribute, groupGq.paintFill, groupGq.paintStroke, groupGq, rootValue)
                        }
                    }
                }
                // Checked after the path branch too, so a path line containing "</g>" is parsed
                // with the group's style before the group closes.
                if (line.contains("</g>")) {
                    groupValue = null
                }
            }
            line = if (scanner.hasNextLine()) scanner.nextLine() else null
        }
    } catch (th: Throwable) {
        // The finally block closes the scanner even if reading the report ratio throws.
        try {
            val manager = FirebaseRemoteConfigManager.getInstance()
            val defaultRatio = manager.defaults["non_fatal_report_ratio"] as Long
            val value = manager.getLong(defaultRatio, "non_fatal_report_ratio")
            // A ratio of zero or less counts as 100. Since nextInt(0, 100) returns 0 to 99, 100
            // reports every failure, and 25 reports roughly one in four.
            val ratio = (if (value <= 0L) 100L else value).toInt()
            if (ratio > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(th)
            }
        } finally {
            scanner.close()
        }
        return false
    }
    scanner.close()
    return true
}

fun loadSvgFile(svgValueList: ArrayList<SvgValue>, file: File, isNewPhoto: Boolean): Boolean {
    // Kept outside the try so that the catch block can close the reader.
    var bufferedReader: BufferedReader? = null
    try {
        val bufferedReader2 = BufferedReader(FileReader(file))
        bufferedReader = bufferedReader2
        var line = bufferedReader2.readLine()
        val rootValue = SvgValue()
        rootValue.paintFill.strokeWidth = 4F
        rootValue.paintFill.strokeMiter = 4F
        rootValue.paintFill.color = Color.BLACK
        rootValue.paintStroke.strokeWidth = 4F
        rootValue.paintStroke.strokeMiter = 4F
        rootValue.paintStroke.color = Color.BLACK
        rootValue.baseStrokeWidth = 4F
        var hasStyleStr = false
        var groupValue: SvgValue? = null
        while (line != null) {
            val split = splitTail(line.split("="))
            if (split.isNotEmpty()) {
                if (split[0].contains("path")) {
                    val pathValue = SvgValue()
                    val inheritedValue = groupValue ?: rootValue
                    var isSet = false
                    for (i in 1 until split.size) {
                        val attribute = split[i]
                        if (!isSet && split[i - 1].endsWith("style", false)) {
                            CoreUtils.setSvgStyle(attribute, pathValue.paintFill, pathValue.paintStroke, pathValue, inheritedValue)
                            isSet = true
                        } else if (attribute.startsWith("\"M")) {
                            val pathData = attribute.substring(1, attribute.indexOf("\"", 2))
                            pathValue.path = PathDataParser.createPath(pathData)
                        } else if (attribute.startsWith("\"matrix")) {
                            val matrixValues = attribute.substring(
                                attribute.indexOf('(') + 1,
                                attribute.indexOf(')')
                            )
                            CoreUtils.setMatrix(matrixValues, pathValue)
                        }
                    }
                    if (!isSet) {
                        CoreUtils.setSvgStyle("", pathValue.paintFill, pathValue.paintStroke, pathValue, inheritedValue)
                    }
                    // isNewPhoto decides whether the region starts unpainted.
                    pathValue.disableFillPaint(isNewPhoto)
                    svgValueList.add(pathValue)
                } else if (line.contains("style")) {
                    for (i in 1 until split.size) {
                        val styleAttribute = split[i]
                        if (split[i - 1].endsWith("style", false)) {
                            // Same first-style rule as the string loader: only the first non-path
                            // style line sets the root.
                            if (!hasStyleStr) {
                                CoreUtils.setSvgStyle(styleAttribute, rootValue.paintFill, rootValue.paintStroke, rootValue, null)
                                hasStyleStr = true
                            }
                            val groupGq = groupValue ?: SvgValue()
                            groupValue = groupGq
                            CoreUtils.setSvgStyle(styleAttribute, groupGq.paintFill, groupGq.paintStroke, groupGq, rootValue)
                        }
                    }
                }
                if (line.contains("</g>")) {
                    groupValue = null
                }
            }
            line = bufferedReader2.readLine()
        }
    } catch (th: Throwable) {
        try {
            // Attaches the name of the file's folder to the report before the exception is
            // recorded.
            FirebaseCrashlytics.getInstance().log(file.parentFile.name)
            val manager = FirebaseRemoteConfigManager.getInstance()
            val defaultRatio = manager.defaults["non_fatal_report_ratio"] as Long
            val value = manager.getLong(defaultRatio, "non_fatal_report_ratio")
            val ratio = (if (value <= 0L) 100L else value).toInt()
            if (ratio > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(th)
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                }
            }
        }
        return false
    }
    // A failed close is ignored, and the parse still counts as a success.
    try {
        bufferedReader?.close()
    } catch (e: IOException) {
    }
    return true
}

// Drops trailing empty parts, as String.split does in Java.
private fun splitTail(line: List<String>): List<String> {
    // Example: ["a", "b", "", ""] walks back past the two empty parts. After previous() returns
    // "b", nextIndex() is 1, so take(2) gives ["a", "b"].
    if (line.isNotEmpty()) {
        val it = line.listIterator(line.size)
        while (it.hasPrevious()) {
            if (it.previous().isNotEmpty()) {
                return line.take(it.nextIndex() + 1)
            }
        }
    }
    // Reached when every part is empty or there are no parts, so the caller skips the line.
    return emptyList()
}

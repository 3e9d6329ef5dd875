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
/**
 * Parses the SVG one line at a time, so each path element and its attributes must sit on a
 * single line. Each line is split on "=", and an attribute's value is the part after the
 * segment that ends with its name.
 */
fun parseSvgString(svgValueList: ArrayList<SvgValue>, svgStr: String): Boolean {
    val scanner = Scanner(svgStr)
    var str: String?
    try {
        var count = 0
        str = if (scanner.hasNextLine()) scanner.nextLine() else null
        val oldGq = SvgValue()
        // Root defaults: stroke width and miter of 4 and black for both paints. Paths and
        // groups without their own style inherit these values.
        oldGq.paintFill.strokeWidth = 4F
        oldGq.paintFill.strokeMiter = 4F
        oldGq.paintFill.color = Color.BLACK
        oldGq.paintStroke.strokeWidth = 4F
        oldGq.paintStroke.strokeMiter = 4F
        oldGq.paintStroke.color = Color.BLACK
        oldGq.baseStrokeWidth = 4F
        var parentGq: SvgValue? = null
        while (str != null) {
            val split = splitTail(str.split("="))
            if (split.isNotEmpty()) {
                if (split[0].contains("path")) {
                    val obj0 = SvgValue()
                    // Paths inside a styled group inherit from the group object, and other
                    // paths inherit from the root.
                    val oldGq2 = parentGq ?: oldGq
                    var isSet = false
                    for (i in 1 until split.size) {
                        val str2 = split[i]
                        // Only the first style attribute on a path line is applied.
                        if (!isSet && split[i - 1].endsWith("style", false)) {
                            CoreUtils.setSvgStyle(str2, obj0.paintFill, obj0.paintStroke, obj0, oldGq2)
                            isSet = true
                        } else if (str2.startsWith("\"M")) {
                            // The path data runs from after the opening quote up to the
                            // next quote. The search starts at index 2 so the opening
                            // quote is not matched.
                            val d2 = str2.substring(1, str2.indexOf("\"", 2))
                            obj0.path = PathDataParser.createPath(d2)
                        } else if (str2.startsWith("\"matrix")) {
                            val d4 = str2.substring(
                                str2.indexOf('(') + 1,
                                str2.indexOf(')')
                            )
                            CoreUtils.setMatrix(d4, obj0)
                        }
                    }
                    // Paths with no style still get one, built entirely from the inherited
                    // values.
                    if (!isSet) {
                        CoreUtils.setSvgStyle("", obj0.paintFill, obj0.paintStroke, obj0, oldGq2)
                    }
                    obj0.disableFillPaint(true)
                    svgValueList.add(obj0)
                } else if (str.contains("style")) {
                    for (i in 1 until split.size) {
                        val str3 = split[i]
                        if (split[i - 1].endsWith("style", false)) {
                            // The first style seen on a non-path line also becomes the
                            // root style, and later ones do not change it.
                            if (count == 0) {
                                CoreUtils.setSvgStyle(str3, oldGq.paintFill, oldGq.paintStroke, oldGq, null)
                                count = 1
                            }
                            // One group object is created and reused until "</g>", so
                            // nested group styles are merged into the same object.
                            val groupGq = parentGq ?: SvgValue()
                            parentGq = groupGq
                            CoreUtils.setSvgStyle(str3, groupGq.paintFill, groupGq.paintStroke, groupGq, oldGq)
                        }
                    }
                }
                // This is checked after the line is handled, so a path on the same line as
                // "</g>" still uses the group style.
                if (str.contains("</g>")) {
                    parentGq = null
                }
            }
            str = if (scanner.hasNextLine()) scanner.nextLine() else null
        }
    } catch (th: Throwable) {
        try {
            val manager = FirebaseRemoteConfigManager.getInstance()
            val defaultRatio = manager.defaults["non_fatal_report_ratio"] as Long
            val value = manager.getLong(defaultRatio, "non_fatal_report_ratio")
            // The ratio is a percentage of failures to report. A value of zero or below
            // means 100, and nextInt(0, 100) yields 0..99, so 100 or more always reports
            // and 30 reports about 30%.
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
    var bufferedReader: BufferedReader? = null
    try {
        val bufferedReader2 = BufferedReader(FileReader(file))
        bufferedReader = bufferedReader2
        var str = bufferedReader2.readLine()
        val oldGq = SvgValue()
        oldGq.paintFill.strokeWidth = 4F
        oldGq.paintFill.strokeMiter = 4F
        oldGq.paintFill.color = Color.BLACK
        oldGq.paintStroke.strokeWidth = 4F
        oldGq.paintStroke.strokeMiter = 4F
        oldGq.paintStroke.color = Color.BLACK
        oldGq.baseStrokeWidth = 4F
        var hasStyleStr = false
        var parentGq: SvgValue? = null
        while (str != null) {
            val split = splitTail(str.split("="))
            if (split.isNotEmpty()) {
                if (split[0].contains("path")) {
                    val obj0 = SvgValue()
                    val oldGq2 = parentGq ?: oldGq
                    var isSet = false
                    for (i in 1 until split.size) {
                        val str2 = split[i]
                        if (!isSet && split[i - 1].endsWith("style", false)) {
                            CoreUtils.setSvgStyle(str2, obj0.paintFill, obj0.paintStroke, obj0, oldGq2)
                            isSet = true
                        } else if (str2.startsWith("\"M")) {
                            val d2 = str2.substring(1, str2.indexOf("\"", 2))
                            obj0.path = PathDataParser.createPath(d2)
                        } else if (str2.startsWith("\"matrix")) {
                            val d4 = str2.substring(
                                str2.indexOf('(') + 1,
                                str2.indexOf(')')
                            )
                            CoreUtils.setMatrix(d4, obj0)
                        }
                    }
                    if (!isSet) {
                        CoreUtils.setSvgStyle("", obj0.paintFill, obj0.paintStroke, obj0, oldGq2)
                    }
                    obj0.disableFillPaint(isNewPhoto)
                    svgValueList.add(obj0)
                } else if (str.contains("style")) {
                    for (i in 1 until split.size) {
                        val str3 = split[i]
                        if (split[i - 1].endsWith("style", false)) {
                            if (!hasStyleStr) {
                                CoreUtils.setSvgStyle(str3, oldGq.paintFill, oldGq.paintStroke, oldGq, null)
                                hasStyleStr = true
                            }
                            val groupGq = parentGq ?: SvgValue()
                            parentGq = groupGq
                            CoreUtils.setSvgStyle(str3, groupGq.paintFill, groupGq.paintStroke, groupGq, oldGq)
                        }
                    }
                }
                if (str.contains("</g>")) {
                    parentGq = null
                }
            }
            str = bufferedReader2.readLine()
        }
    } catch (th: Throwable) {
        try {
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
    try {
        bufferedReader?.close()
    } catch (e: IOException) {
    }
    return true
}

// Drops trailing empty parts, as String.split does in Java.
private fun splitTail(str: List<String>): List<String> {
    if (str.isNotEmpty()) {
        val it = str.listIterator(str.size)
        while (it.hasPrevious()) {
            if (it.previous().isNotEmpty()) {
                return str.take(it.nextIndex() + 1)
            }
        }
    }
    return emptyList()
}

package com.ixvonix.lib

import android.content.Context
import java.io.File

/** Where the pictures' files are kept: one folder per task id under the task root. */
object PathUtils {
    @JvmStatic
    fun getTaskRootPath(context: Context): String = File(context.filesDir, "tasks").path
}

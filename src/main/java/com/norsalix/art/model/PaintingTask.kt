package com.norsalix.art.model

import android.content.Context
import java.io.File

// Placeholder of the push branch, only for the members ShowNotificationCoroutine uses: the library
// branch writes the real model, which replaces this file at merge.
/** A picture to paint. */
class PaintingTask(val id: String, val taskType: Int) {
    companion object {
        /** Where the saved preview of the picture taskId is kept. */
        @JvmStatic
        fun getPreviewPath(context: Context, taskId: String): String =
            File(context.filesDir, "preview/$taskId.png").path
    }
}

package com.norsalix.art.model

import android.content.Context
import java.io.File

// Placeholder of the push branch, only for the member ShowNotificationCoroutine calls: the library
// branch writes the real model, which replaces this file at merge.
/** A picture to paint. */
class PaintingTask {
    companion object {
        /** Where the saved preview of the picture id is kept. */
        @JvmStatic
        fun getPreviewPath(context: Context, id: String): String = File(context.filesDir, "$id/preview.png").path
    }
}

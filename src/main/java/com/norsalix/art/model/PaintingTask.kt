package com.norsalix.art.model

import android.content.Context
import java.io.File

/** A picture's files on this device: each task keeps them in its own folder. */
class PaintingTask {
    companion object {
        @JvmStatic
        fun getTaskDir(context: Context, id: String): File = File(context.filesDir, "tasks/$id")

        @JvmStatic
        fun getPreviewPath(context: Context, id: String): String = File(getTaskDir(context, id), "preview.png").path

        @JvmStatic
        fun getContourImagePath(context: Context, id: String): String = File(getTaskDir(context, id), "contour.png").path

        @JvmStatic
        fun getAnimGif(context: Context, id: String): String = File(getTaskDir(context, id), "anim.gif").path
    }
}

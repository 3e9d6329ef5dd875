package com.ixvonix.lib

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.norsalix.art.PaintingApplication
import java.io.File

/** Files of the app's pictures under its files dir, and a few things the screens log with them. */
object FileUtils {
    private const val BACKUP_DIR = "backup"

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun removeFile(path: String): Boolean = File(path).delete()

    /** The saved copy of a picture's progress in the given backup slot, or "" when there is none. */
    @JvmStatic
    fun getTaskBackUpFilePath(slot: Int): String {
        val dir = PaintingApplication.appContext?.filesDir ?: return ""
        val file = File(File(dir, BACKUP_DIR), "task_$slot")
        return if (file.exists()) file.path else ""
    }

    /** Pictures the user blocked are kept in this set. */
    @JvmStatic
    fun isBlocked(id: String): Boolean =
        PaintingApplication.appContext?.let { PrefsStore.getStringSet(it, "prefBlockedTaskIdSet").contains(id) } ?: false

    /** A local file or a URL, for Glide to load into the view. */
    @JvmStatic
    fun loadImage(view: ImageView, path: Any?): RequestBuilder<Drawable> = Glide.with(view).load(path)

    /** The event of a finished-pictures milestone. Their names are not in this build, so it is "" and nothing is logged. */
    @JvmStatic
    fun getMilestoneEvent(milestone: Int): String = ""

    @JvmStatic
    fun logMilestoneEvent(event: String) = AnalyticsHolder.logEvent(event)

    @JvmStatic
    fun logMessage(message: String) {
        Log.i("FileUtils", message)
    }
}

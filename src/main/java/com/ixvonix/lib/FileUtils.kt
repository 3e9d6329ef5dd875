package com.ixvonix.lib

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.io.File

/** File helpers, as far as the ad and library code call them. (The smallest form; the foundation2 branch owns this class.) */
object FileUtils {
    @JvmStatic
    fun logMessage(message: String) {
        Log.i("FileUtils", message)
    }

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String): RequestBuilder<Drawable> = Glide.with(imageView).load(url)
}

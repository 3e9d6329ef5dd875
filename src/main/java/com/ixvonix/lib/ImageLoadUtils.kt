/*
 * Glide helpers: one loads into an ImageView with an optional listener, and the other sets the
 * drawable as any view's background through a custom target.
 */
package com.ixvonix.lib

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Loads an image by URL or path with Glide, as a view's content or its background. */
object ImageLoadUtils {
    @JvmStatic
    fun loadImage(view: ImageView, url: String, listener: RequestListener<Drawable>?) {
        Glide.with(view).load(url).listener(listener).into(view)
    }

    @JvmStatic
    fun loadBackground(view: View, url: String) {
        // Glide.with(view) ties the request to the view's lifecycle.
        Glide.with(view).load(url).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            // A failed load leaves the background as it was.
            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {
                // No placeholder is set, so clearing the request removes the background.
                view.background = placeholder
            }
        })
    }
}

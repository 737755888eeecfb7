package com.gartalor.mobile.service.model.ibm

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/** A frame shown over the camera picture: the app's own frame ([drawableRes]) or a site's SVG frame ([id], at [url]). */
class ImageFilter(val id: String? = null, private val url: String? = null, @DrawableRes private val drawableRes: Int = 0) {

    /** Shows the frame in [imageView]; a site frame is loaded through [requestBuilder]. */
    fun setIntoImageView(imageView: ImageView, requestBuilder: RequestBuilder<PictureDrawable>) {
        // With no url the app's frame is shown from drawableRes.
        if (url == null) {
            // A site frame still loading must not replace the app's frame afterwards.
            Glide.with(imageView).clear(imageView)
            imageView.setImageResource(drawableRes)
        } else {
            // Pictures draw only in software.
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // The software layer set here is not undone by the other branch, so a reused view
            // keeps it.
            requestBuilder.load(url).into(imageView)
        }
    }
}

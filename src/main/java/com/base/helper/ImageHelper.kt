/*
 * Loads images into an ImageView, mostly through Glide. Each loader ties its request to a context
 * and uses drawable resources as placeholder and error images.
 */
package com.base.helper

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.base.BaseApp
import com.base.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

fun ImageView.loadGlide(
        ctx: Context,
        path: Any,
        placeholder: Int = 0,
        error: Int = R.drawable.ic_load_gif) {
    // Decodes as a bitmap and sets it through a custom target, so Glide hands over the bitmap
    // instead of managing the view itself.
    Glide.with(ctx)
            .asBitmap()
            .load(path)
            .apply(com.bumptech.glide.request.RequestOptions().placeholder(placeholder).error(error))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(resource)
                }
            })
}

fun ImageView.loadUri(path: String) {
    setImageURI(Uri.parse(path))
}

/**
 * Uses ic_load_gif as the error image, whatever the caller passes.
 */
fun ImageView.loadGif(ctx: Context, path: Any, placeholder: Int = 0) {
    Glide.with(ctx).asGif()
            .load(path)
            .apply(com.bumptech.glide.request.RequestOptions().placeholder(placeholder).error(R.drawable.ic_load_gif))
            .into(this)

}

/**
 * Uses the application context, so the load is not bound to the calling screen's lifecycle.
 */
fun ImageView.loadResource(resId: Int) {
    Glide.with(BaseApp.context).load(resId).into(this)
}

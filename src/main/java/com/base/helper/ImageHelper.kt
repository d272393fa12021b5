package com.base.helper

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.base.BaseApp
import com.base.R
import com.bumptech.glide.c_2
import com.bumptech.glide.f.a.f
import com.bumptech.glide.f.b.b

fun ImageView.loadGlide(
        ctx: Context,
        path: Any,
        placeholder: Int = 0,
        error: Int = R.drawable.ic_load_gif) {
    // The bitmap arrives in the callback below, which sets it on this view.
    c_2.b(ctx)
            .c()
            .a(path)
            .a(com.bumptech.glide.f.f().b(placeholder).a(error))
            .a(object : f<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: b<in Bitmap>?) {
                    setImageBitmap(resource)
                }
            })
}

/**
 * Uri.parse does not check the path; a bad path leaves the view empty.
 */
fun ImageView.loadUri(path: String) {
    setImageURI(Uri.parse(path))
}

/**
 * Unlike loadGlide, the error drawable is fixed to R.drawable.ic_load_gif.
 */
fun ImageView.loadGif(ctx: Context, path: Any, placeholder: Int = 0) {
    c_2.b(ctx).d()
            .a(path)
            .a(com.bumptech.glide.f.f().b(placeholder).a(R.drawable.ic_load_gif))
            .a(this)

}

/**
 * Uses BaseApp.context rather than a context supplied by the caller.
 */
fun ImageView.loadResource(resId: Int) {
    c_2.b(BaseApp.context).a(resId).a(this)
}

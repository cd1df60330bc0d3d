// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: loads images through Glide, scaled down to the given width.
package org.wordpressb.aztec.glideloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.wordpressb.aztec.Html

class GlideImageLoader(private val context: Context) : Html.ImageGetter {
    override fun loadImage(source: String, callbacks: Html.ImageGetter.Callbacks, maxWidth: Int) {
        callbacks.onImageLoading(null)
        Glide.with(context).load(source).fitCenter().into(object : CustomTarget<Drawable>(maxWidth, maxWidth) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = callbacks.onImageLoaded(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = callbacks.onImageFailed()
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: loads a video's first frame through Glide as its thumbnail.
package org.wordpressb.aztec.glideloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.wordpressb.aztec.Html

class GlideVideoThumbnailLoader(private val context: Context) : Html.VideoThumbnailGetter {
    override fun loadVideoThumbnail(source: String, callbacks: Html.VideoThumbnailGetter.Callbacks, maxWidth: Int) {
        callbacks.onThumbnailLoading(null)
        Glide.with(context).load(source).frame(0).fitCenter().into(object : CustomTarget<Drawable>(maxWidth, maxWidth) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = callbacks.onThumbnailLoaded(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = callbacks.onThumbnailFailed()
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

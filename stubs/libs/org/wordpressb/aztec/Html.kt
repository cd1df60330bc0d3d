// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the loaders of media drawables.
package org.wordpressb.aztec

import android.graphics.drawable.Drawable

class Html private constructor() {

    interface ImageGetter {
        fun loadImage(source: String, callbacks: Callbacks, maxWidth: Int)

        interface Callbacks {
            fun onImageFailed()
            fun onImageLoaded(drawable: Drawable?)
            fun onImageLoading(drawable: Drawable?)
        }
    }

    interface VideoThumbnailGetter {
        fun loadVideoThumbnail(source: String, callbacks: Callbacks, maxWidth: Int)

        interface Callbacks {
            fun onThumbnailFailed()
            fun onThumbnailLoaded(drawable: Drawable?)
            fun onThumbnailLoading(drawable: Drawable?)
        }
    }
}

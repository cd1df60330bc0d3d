// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: ties an editor to its
// toolbar and hands it the media loaders and listeners.
package org.wordpressb.aztec

import android.widget.EditText
import org.wordpressb.aztec.toolbar.AztecToolbar
import org.wordpressb.aztec.toolbar.IAztecToolbarClickListener

class Aztec private constructor(private val visualEditor: AztecText) {

    companion object Factory {
        /** sourceEditor: the HTML source view, which this stand-in does not offer (pass null). */
        @JvmStatic
        fun with(visualEditor: AztecText, sourceEditor: EditText?, toolbar: AztecToolbar, toolbarClickListener: IAztecToolbarClickListener): Aztec {
            toolbar.setToolbarListener(toolbarClickListener)
            return Aztec(visualEditor)
        }
    }

    fun setImageGetter(imageGetter: Html.ImageGetter) = apply { visualEditor.imageGetter = imageGetter }

    fun setVideoThumbnailGetter(getter: Html.VideoThumbnailGetter) = apply { visualEditor.videoThumbnailGetter = getter }

    fun setOnImeBackListener(listener: AztecText.OnImeBackListener) = apply { visualEditor.imeBackListener = listener }

    fun setOnImageTappedListener(listener: AztecText.OnImageTappedListener) = apply { visualEditor.imageTappedListener = listener }

    fun setOnVideoTappedListener(listener: AztecText.OnVideoTappedListener) = apply { visualEditor.videoTappedListener = listener }

    fun setOnAudioTappedListener(listener: AztecText.OnAudioTappedListener) = apply { visualEditor.audioTappedListener = listener }

    fun setOnMediaDeletedListener(listener: AztecText.OnMediaDeletedListener) = apply { visualEditor.mediaDeletedListener = listener }

    fun setOnTextAttributesListener(listener: AztecText.OnTextAttributesListener) = apply { visualEditor.textAttributesListener = listener }

    fun setOnVideoInfoRequestedListener(listener: AztecText.OnVideoInfoRequestedListener) = apply { visualEditor.videoInfoRequestedListener = listener }
}

/*
 * Once a video thumbnail loads, inserts it into the editor as a video element that carries this
 * object's id and is marked as uploading, then lays an uploading drawable over it. The same id
 * predicate drives both the overlay and the attribute update, so both act on the element just
 * inserted. The loading and failure callbacks do nothing.
 */
package com.talberio.tools

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity

import androidx.core.content.ContextCompat

import org.wordpressb.aztec.AztecAttributes
import org.wordpressb.aztec.AztecText
import org.wordpressb.aztec.Html
import org.xml.sax.Attributes

class VideoThumbnailCallbacks(
  private val activity: EditorActivity,
  private val id: String
) : Html.VideoThumbnailGetter.Callbacks {

  override fun onThumbnailLoaded(thumbnail: Drawable?) {
    val attrs = AztecAttributes()
    attrs.setValue("id", id)
    attrs.setValue("style", "width:100%;background:#000;")
    attrs.setValue("uploading", "true")
    attrs.setValue("video", "true")
    attrs.setValue("poster", "file:///android_asset/uploading.webp")
    // Insertion must come first, because setOverlay and updateElementAttributes below find the
    // element by its id.
    activity.findViewById<AztecText>(R.id.aztecEditor)
      .insertVideo(thumbnail, attrs)


    Log.v("EditorActivity", "Video attrs:${attrs}")
    // Matches the inserted video element by its id
    val predicate = object : AztecText.AttributePredicate {
      override fun matches(attrs: Attributes): Boolean {
        return attrs.getValue("id") == id
      }
    }
    val myDrawable = ContextCompat.getDrawable(activity, R.drawable.uploading)
    activity.findViewById<AztecText>(R.id.aztecEditor)
      .setOverlay(predicate, 0, myDrawable, Gravity.FILL)

    activity.findViewById<AztecText>(R.id.aztecEditor)
      .updateElementAttributes(predicate, attrs)
    activity.findViewById<AztecText>(R.id.aztecEditor)
      .refreshText()
  }

  override fun onThumbnailLoading(thumbnail: Drawable?) {

  }

  override fun onThumbnailFailed() {

  }
}

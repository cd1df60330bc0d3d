/*
 * The decoded bitmap is the only state. Each mirror tap replaces it with a flipped copy, and done
 * compresses whatever it then holds at JPEG quality 90.
 */
package com.lanmelor.details

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.widget.ImageView
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.newsmodule.R
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares a picked picture ("pic") as a page background: it can be mirrored; "done" writes it
 * to the cache and hands its path back as "file".
 */
class FlipActivity : BaseBackActivity4NoDetail() {
    /**
     * Null when no path was given or the file could not be decoded. Both buttons check for that
     * case.
     */
    private var bitmap: Bitmap? = null

    override fun getLayoutResID(): Int = R.layout.activity_flip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.flip_title)
        val image = findViewById<ImageView>(R.id.flip_image)
        bitmap = intent.getStringExtra("pic")?.let { BitmapFactory.decodeFile(it) }
        image.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.flip_mirror).setOnClickListener {
            val b = bitmap ?: return@setOnClickListener
            // preScale(-1, 1) flips the bitmap horizontally across its full area, and filter true
            // smooths the result. Two taps restore the original orientation.
            bitmap = Bitmap.createBitmap(b, 0, 0, b.width, b.height, Matrix().apply { preScale(-1f, 1f) }, true)
            image.setImageBitmap(bitmap)
        }
        findViewById<ImageView>(R.id.flip_done).setOnClickListener {
            val b = bitmap
            // With nothing decoded, done finishes without setting a result, so the caller sees the
            // default RESULT_CANCELED.
            if (b == null) {
                finish()
                return@setOnClickListener
            }
            // The timestamp gives each save a new name, so earlier files are not overwritten.
            val out = File(cacheDir, "flip_" + System.currentTimeMillis() + ".jpg")
            // use closes the stream even if compress throws.
            FileOutputStream(out).use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra("file", out.absolutePath))
            finish()
        }
    }
}

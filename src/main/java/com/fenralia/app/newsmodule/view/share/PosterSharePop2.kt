/*
 * Builds a second article share poster layout, added to the inherited posterContainer at full
 * size, with a tap on the container dismissing the dialog. updateData shows the container first
 * and fills the logo from a supplied bitmap or a URL load, then sets the title. It also sets a QR
 * code of the plain article url, drawn after layout, and a start time read from the article's raw
 * JSON. Last it sets a zero-padded hit count.
 */
package com.fenralia.app.newsmodule.view.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class PosterSharePop2 constructor(context: Context) : AbsPosterSharePop(context) {
    val posterRootView: View = LayoutInflater.from(context)
        .inflate(R.layout.share_poster2, null, false)
    val posterView: View
    val container: LinearLayout
    val logoIv: ImageView
    val titleTv: TextView
    val startTimeTv: TextView
    val hitCountTv: TextView
    val qrCodeIv: ImageView
    val allView: View

    init {
        // Unlike PosterSharePop1, the poster fills posterContainer in both directions rather than
        // wrapping its height.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        posterView = posterRootView.findViewById(R.id.posterView)
        container = posterRootView.findViewById(R.id.container)
        logoIv = posterRootView.findViewById<View>(R.id.logoIv) as ImageView
        titleTv = posterRootView.findViewById<View>(R.id.titleTv) as TextView
        startTimeTv = posterRootView.findViewById<View>(R.id.startTimeTv) as TextView
        hitCountTv = posterRootView.findViewById<View>(R.id.hitCountTv) as TextView
        qrCodeIv = posterRootView.findViewById<View>(R.id.qrCodeIv) as ImageView
        allView = posterRootView.findViewById(R.id.allView)
        posterContainer.addView(posterRootView, params)
        // Tapping the container dismisses the dialog.
        container.setOnClickListener { dismiss() }

    }

    /**
     * As in PosterSharePop1, returns allView rather than the inflated root.
     */
    override fun posterView(): View {
        return allView
    }

    override fun updateData(article: ArticleItem, bitmap: Bitmap?) {
        posterContainer.visibility = View.VISIBLE
        if (bitmap != null) {
            logoIv.setImageBitmap(bitmap)
            logoIv.visibility = View.VISIBLE
        } else {
            // Same Glide listener pattern as PosterSharePop1: both callbacks return true, so the
            // target is bypassed and on failure logoIv keeps its previous content.
            loadX(context, buildUrl(3, article.logo), 1, object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    logoIv.setImageDrawable(resource)
                    logoIv.visibility = View.VISIBLE
                    return true
                }

            })
        }

        // Falls back to title, whereas PosterSharePop1 falls back to real_title.
        if (!TextUtils.isEmpty(article.shareTitle)) {
            titleTv.text = article.shareTitle
        } else {
            titleTv.text = article.title
        }
        // Unlike PosterSharePop1, the url is encoded without share parameters. Width and height
        // are read once the view has been laid out.
        qrCodeIv.post {
            val bmp = QRCodeUtil.createQRImage(
                article.url,
                qrCodeIv.width,
                qrCodeIv.height, null
            )
            qrCodeIv.setImageBitmap(bmp)
        }
        // The start time is read from orginDataObject.AppCustomParams.movie.startTime. If any
        // level is missing, startTimeTv keeps its layout text. optString gives an empty string
        // when startTime is absent, and that string is still passed on to parsing.
        if (article.orginDataObject != null) {
            val AppCustomParams = article.orginDataObject.optJSONObject("AppCustomParams")
            if (AppCustomParams != null) {
                val movieObj = AppCustomParams.optJSONObject("movie")
                if (movieObj != null) {
                    val str_time = movieObj.optString("startTime")
                    // Built with the device's default locale.
                    val sdf =
                        SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    val beginTime = TimeUtils.string2Millis(str_time)
                    startTimeTv.text = TimeUtils.millis2String(beginTime, sdf.format(beginTime))
                }
            }
        }

        // Zero hides the count with INVISIBLE, so its space is kept and the surrounding layout
        // does not shift.
        if (article.hitCount == 0L) {
            hitCountTv.visibility = View.INVISIBLE
        } else {
            hitCountTv.visibility = View.VISIBLE
            // Pads to eight digits: a count of 42 shows as "NO.00000042", while counts longer than
            // eight digits print in full.
            val format = DecimalFormat("00000000")
            val no = format.format(article.hitCount).toString()
            hitCountTv.text = "NO.$no"
        }

    }
}

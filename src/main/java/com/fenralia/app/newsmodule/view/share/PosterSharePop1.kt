/*
 * Builds an article share poster inside a dialog and fills it from an ArticleItem. The constructor
 * inflates the layout into the inherited posterContainer and makes a tap on the container dismiss
 * the dialog. When the BLACK_MODE flag in the default MMKV store is set, it also adds a
 * full-screen translucent mask and recolors the navigation bar. updateData must run after
 * construction: it picks a title and chooses between a fixed logo, a supplied bitmap, a URL-loaded
 * image or summary text. It then adds share parameters to the article url and draws it as a QR
 * code sized to qrCodeIv.
 */
package com.fenralia.app.newsmodule.view.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV
import java.net.URL

class PosterSharePop1 constructor(context: Context) : AbsPosterSharePop(context) {
    /**
     * The layout is inflated without a parent, so its root layout params are ignored; init
     * attaches it to posterContainer with explicit RelativeLayout params instead.
     */
    val posterRootView: View = LayoutInflater.from(context).inflate(
        R.layout.share_poster1, null, false
    )
    val logoIv: ImageView
    val titleTv: TextView
    val summaryTv: TextView
    val qrCodeIv: ImageView
    val container: FrameLayout
    val allView: View


    init {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        logoIv = posterRootView.findViewById<View>(R.id.logoIv) as ImageView
        titleTv = posterRootView.findViewById<View>(R.id.titleTv) as TextView
        summaryTv = posterRootView.findViewById<View>(R.id.summaryTv) as TextView
        qrCodeIv = posterRootView.findViewById<View>(R.id.qrCodeIv) as ImageView
        container = posterRootView.findViewById<View>(R.id.container) as FrameLayout
        allView = posterRootView.findViewById(R.id.allView)
        // Tapping the poster's outer container closes the dialog.
        container.setOnClickListener { dismiss() }

        posterContainer.addView(posterRootView, params)
        val kv = MMKV.defaultMMKV()
        val isBlack = kv.getBoolean("BLACK_MODE", false)
        if (isBlack) {
            val view = layoutInflater.inflate(
                com.fenralia.app.reslib.R.layout.mask_darkmode,
                null
            )
            val isDarkMode = kv.getBoolean("BLACK_MODE", false)
            // The mask covers the whole content area, is translucent, and is flagged as not
            // focusable and not touchable.
            if (isDarkMode) addContentView(
                view, WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT
                )
            )
            val window = window
            window?.navigationBarColor = this.context.getColor(R.color.navigation_dark_mode)
        }
    }

    /**
     * Returns allView, a subview inside posterRootView, rather than the whole inflated root.
     */
    override fun posterView(): View {
        return allView
    }

    override fun updateData(article: ArticleItem, bitmap: Bitmap?) {
        // shareTitle wins when non-empty, otherwise real_title is used; the isGlobal24 branch
        // below overwrites either one with a fixed string.
        if (!TextUtils.isEmpty(article.shareTitle)) {
            titleTv.text = article.shareTitle
        } else {
            titleTv.text = article.real_title
        }

        // Branch order matters: isEPaper is checked before isGlobal24, and both ignore logo,
        // bitmap and share_poster. Neither branch touches summaryTv, so it keeps whatever
        // visibility the layout gives it.
        if (article.isEPaper) {
            logoIv.setImageResource(R.drawable.see_jb_bg)
            logoIv.visibility = View.VISIBLE
        }else if (article.isGlobal24) {
            logoIv.setImageResource(R.drawable.bg_world24)
            logoIv.visibility = View.VISIBLE
            titleTv.text = "APP 环球24h"
        } else if (TextUtils.isEmpty(article.logo)) {
            logoIv.visibility = View.GONE
            summaryTv.visibility = View.VISIBLE
            val sharePoster = article.share_poster
            if ("pic" == sharePoster?.type) {
                logoIv.visibility = View.VISIBLE
                summaryTv.visibility = View.GONE
                if (bitmap != null) {
                    logoIv.setImageBitmap(bitmap)
                    logoIv.visibility = View.VISIBLE
                } else {
                    loadX(context, buildUrl(3, sharePoster?.value), 1,
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning true marks the failure as handled, so Glide does not
                                // notify the target and logoIv keeps what it showed before.
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The listener sets the drawable itself and returns true, so Glide
                                // does not also hand it to the target.
                                logoIv.setImageDrawable(resource)
                                logoIv.visibility = View.VISIBLE
                                return true
                            }

                        })
                }
            } else {
                summaryTv.text = sharePoster?.value
            }
        } else {
            // The article has its own logo: the summary is hidden and the image comes from the
            // bitmap or from the logo URL, loaded the same way as above.
            summaryTv.visibility = View.GONE
            if (bitmap != null) {
                logoIv.setImageBitmap(bitmap)
                logoIv.visibility = View.VISIBLE
            } else {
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
        }
        if (!TextUtils.isEmpty(article.url)) {
            var shareUrl = article.url
            try {
                val strQuery: String? = URL(shareUrl).query
                if (shareUrl.contains("audioAlbum")) {
                    val strPage = shareUrl.split("#").toTypedArray()
                    shareUrl =
                        (strPage[0] + "?share=true&type=" + article.type + "&articleid=" + article.id
                                + "#" + strPage[1])
                } else {
                    shareUrl += if (TextUtils.isEmpty(strQuery)) "?share=true&type=" + article.type + "&articleid=" + article.id else
                        "&share=true&type=" + article.type + "&articleid=" + article.id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Uses the view's laid-out size. Before the first layout pass both width and height
            // are 0, so the image is generated once the view has been laid out.
            val qrUrl = shareUrl
            if (qrCodeIv.width > 0 && qrCodeIv.height > 0) {
                val bmp = QRCodeUtil.createQRImage(
                    qrUrl,
                    qrCodeIv.width,
                    qrCodeIv.height, null
                )
                qrCodeIv.setImageBitmap(bmp)
            } else {
                qrCodeIv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        if (v.width <= 0 || v.height <= 0) return
                        // The listener removes itself before drawing, so the QR code is made once,
                        // on the first layout with a positive size.
                        v.removeOnLayoutChangeListener(this)
                        qrCodeIv.setImageBitmap(
                            QRCodeUtil.createQRImage(qrUrl, v.width, v.height, null)
                        )
                    }
                })
            }
        }
        // The container is shown only after every field is set, though the logo and QR image may
        // still arrive later from their callbacks.
        posterContainer.visibility = View.VISIBLE
    }

}

/*
 * Renders an article as a poster inside a popup and lets the user save it to the gallery or share
 * it to a social platform. setData fills the poster from an ArticleItem with its title, an
 * optional logo, a QR code of the article URL, a start time read from custom JSON, and a ticket
 * number fetched from a remote count. saveImage and shareImage each ask for storage permission
 * first. Each then snapshots ticketView into a bitmap on a worker thread and finishes on the UI
 * thread. The count request is kept in disposable so that dismiss can cancel it.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import com.utils.RxUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.DecimalFormat

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class MicPosterShareGridPop(context: Context) : SharePopGridWindow(context) {

    /**
     * The view captured as the poster image by both save and realShare. It is looked up once, when
     * the popup is built from the layout that getResLayoutId returns.
     */
    var ticketView: View? = findViewById(R.id.ticketView)
    /**
     * Holds the count subscription started in setData, so that dismiss can dispose it.
     */
    var disposable: Disposable? = null

    init {
        RxUtils.rxClick(findViewById(R.id.clickView)) {

        }
    }

    /**
     * Supplies the layout the base window inflates, and every findViewById id in this class must
     * exist in it.
     */
    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_mic
    }


    /**
     * The context must be a FragmentActivity, or the cast throws. A fresh grant and an existing
     * grant both lead to save, and a refusal closes the popup.
     */
    fun saveImage(context: Context) {
        PermissionUtil.invokeStoragePermission(context as FragmentActivity, object :IPermissionsAgree{
            override fun onAgree() {
                save()
            }

            override fun hasPermissions() {
                save()
            }

            override fun onRefuse() {
                dismiss()
            }

        })
    }

    override fun dismiss() {
        // Stops delivery of the count result once the popup closes.
        disposable?.dispose()
        super.dismiss()
    }

    /**
     * The bitmap is drawn and written on a worker thread. The media store insert, the centered
     * toast and the dismissal run back on the UI thread. The file name is the current time in
     * milliseconds, so each save adds a new file to the app photo folder. The bitmap is recycled
     * last, after the file has been written.
     */
    private fun save() {
        doAsync {
            var bitmap = BitmapUtil.convertViewToBitmap(ticketView)
            var path = FileUtil.getPhotoApp()+"/"+System.currentTimeMillis()+".jpg"
            FileUtil.saveBitmap(path, bitmap)
            uiThread {
                var file = File(path)
                Utility.insertIntoMediaStore(contentView.context, false, file, file.lastModified())
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                bitmap?.recycle()
            }
        }
    }

    override fun show(activity: Activity?) {
        super.show(activity)
    }

    /**
     * Also needs a FragmentActivity, and share_media is passed unchanged to SocialShareControl.
     */
    fun shareImage(context: Context, share_media: Int) {
        PermissionUtil.invokeStoragePermission(context as FragmentActivity, object:IPermissionsAgree{
            override fun onAgree() {
                realShare(context,share_media)
            }

            override fun onRefuse() {
                
            }

            override fun hasPermissions() {
                realShare(context,share_media)
            }

        })
    }

    /**
     * Shares the path returned by saveShareBitmap from the activity found behind the context. The
     * listener is registered afterwards. Whichever outcome arrives, complete, cancel or error, it
     * closes the popup and removes itself, so it serves only one share.
     */
    private fun realShare(context: Context, share_media: Int) {
        doAsync {
            var bitmap = BitmapUtil.convertViewToBitmap(ticketView)
            var path = FileUtil.saveShareBitmap(bitmap)
            uiThread {
                SocialShareControl.share( ViewUtils.searchTintContextHostActivity(context) as Activity, share_media, path)
                SocialShareControl.addSocialShareListener(object :SocialShareControl.SocialShareListener{
                    override fun shareComplete(
                        shareMedia: Int,
                        platForm: HashMap<String, Any>?
                    ) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareCancel(shareMedia: Int) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareError(shareMedia: Int, message: String?) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                })
            }
        }
    }

    fun setData(item: ArticleItem) {
        var title = findViewById<TextView>(R.id.titleTv)
        var startTimeTv = findViewById<TextView>(R.id.startTimeTv)
        var hitCountTv = findViewById<TextView>(R.id.hitCountTv)
        var imageView = findViewById<ImageView>(R.id.qrCodeIv)
        var logoIv = findViewById<ImageView>(R.id.logoIv)

        // Both callbacks return true, so Glide never sets the image itself. The logo is shown only
        // on success, and a failed load leaves the view as the layout defines it.
        loadX(context, buildUrl(3, item.logo), 1, object : RequestListener<Drawable> {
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
        // A non-empty share title takes precedence, and otherwise the article title is used.
        if (!TextUtils.isEmpty(item.shareTitle)) {
            title.text = item.shareTitle
        } else {
            title.text = item.title
        }

        // The QR image takes the view's width and height, read once the view has been laid out.
        imageView.post { imageView.setImageBitmap(QRCodeUtil.createQRImage(item.url.toString(), imageView.width, imageView.height, null)) }
        // A non-empty appCustomParams must be valid JSON, or the JSONObject constructor throws.
        // Without a "movie" object the start time stays unset.
        if (!TextUtils.isEmpty(item.appCustomParams)) {
            var customParams = JSONObject(item.appCustomParams)
            var movie = customParams.optJSONObject("movie")
            if (movie != null) {
                var startTime = movie.optString("startTime")
                startTimeTv.text = startTime
            }
        }

        // Fetched on the io scheduler and applied on the main thread. The text changes only when
        // "state" is true and a "data" object is present, and errors go to an empty handler.
        disposable = DataInvokeUtil.lanmeLorApi.getAppointmentCount(6, item.id.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.optBoolean("state")) {
                    var data = it.optJSONObject("data")
                    if (data != null) {
                        var counts = data.optInt("counts")
                        // Ticket number, zero-padded to eight digits
                        var countFormat = DecimalFormat("00000000").format(counts).toString()
                        // For example, a count of 1234 shows as "NO.00001234"; a value above
                        // eight digits keeps all its digits.
                        hitCountTv.text = "NO.$countFormat"
                    }
                }
            }, { })
    }
}

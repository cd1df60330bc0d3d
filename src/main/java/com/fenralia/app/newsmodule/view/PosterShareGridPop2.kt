/*
 * Builds a share popup that fills one of three poster layouts, turns the chosen layout into a
 * bitmap, and then either saves it to the gallery or passes it to SocialShareControl. The isMic
 * layout is the ticket-style poster and the news layout is the article poster. The third is
 * PosterShareView, placed from coordinate strings in a PosterShareBean. Call one of the updateData
 * overloads before saveImage or shareImage: the isMic constructor flag and the isNewsShare flag
 * set by the ArticleItem overload decide which view gets turned into a bitmap. Both save and share
 * ask for storage permission, build the bitmap on a background thread and finish on the UI thread.
 * dismiss resets the flags and hides the posters so the next use starts clean.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.loadSrc2
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.ShareCommentItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.PosterShareBean
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import com.utils.MatchWImage2
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.text.DecimalFormat
import java.util.HashMap

/**
 * isMic is fixed at construction and is checked first in updateData, save and realShare, so it
 * overrides isNewsShare.
 */
class PosterShareGridPop2(context: Context, val isMic : Boolean = false) :
    SharePopGridWindow(context) {
    /**
     * These view references are looked up once from contentView in init; they are nullable because
     * the layout lookups may find nothing.
     */
    var ticketView: View?
    var newsPoster: View?
    var logoIv: MatchWImage2?
    var titleTv: TextView?
    var summary: TextView?
    var shareView: PosterShareView?
    var qrCodeIv: ImageView?
    var micLivePostView: View?
    var shareViewParent: View?
    var isNewsShare = false

    /**
     * Only ever set to false, in dismiss.
     */
    var isPosterShareMode = false
    /**
     * Any subscription stored here is disposed when the popup is dismissed.
     */
    var disposable: Disposable? = null

    init {

        micLivePostView = contentView.findViewById(R.id.micLivePostView);
        ticketView = contentView.findViewById(R.id.ticketView)
        qrCodeIv = contentView.findViewById(R.id.qrCodeIv)
        newsPoster = contentView.findViewById(R.id.newsPoster)
        shareView = contentView.findViewById(R.id.shareView)
        titleTv = contentView.findViewById(R.id.titleTv)
        logoIv = contentView.findViewById(R.id.logoIv)
        summary = contentView.findViewById(R.id.summary)
        shareViewParent = contentView.findViewById(R.id.shareViewParent)
        // The share action grid uses the adaptor supplied by SharePopGridWindow.
        val gridView: RecyclerView = contentView.findViewById(R.id.funcationGrid);
        gridView.adapter = adaptor

    }


    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_posterimage2
    }

    override fun show(view: Activity) {
        // Clears any poster children left from an earlier showing before the popup appears.
        shareView?.removeAllViews()
        super.show(view)
    }

    override fun dismiss() {
        disposable?.dispose()


        // Resets the click handler and both mode flags so a later updateData call chooses the mode
        // again.
        shareView?.setOnClickListener(null)
        isPosterShareMode = false
        isNewsShare = false

        // Both poster containers start hidden; only updateData makes one of them visible.
        newsPoster?.visibility = View.GONE
        micLivePostView?.visibility = View.GONE

        super.dismiss()
    }

    fun updateData(article: ArticleItem) {
        if (isMic) {
            micLivePostView?.visibility = View.VISIBLE
            // The mic layout uses its own views (the ids ending in 2), separate from the
            // news-poster fields set up in init.
            val titleTv: TextView = findViewById(R.id.titleTv2);
            val startTimeTv: TextView = findViewById(R.id.startTimeTv);
            val hitCountTv: TextView = findViewById(R.id.hitCountTv);
            val qrCodeIv: ImageView = findViewById(R.id.qrCodeIv2);
            val logoIv: ImageView = findViewById(R.id.logoIv2);
            logoIv.loadSrc2(
                article.logo,
                context.resources.getDimensionPixelSize(R.dimen.dimen3),
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
            );
            titleTv.text = article.title;
            // The QR bitmap is sized from the image view's current width and height, so the result
            // depends on that view already having been laid out.
            val bitmap = QRCodeUtil.createQRImage(article.url.toString(), qrCodeIv.width, qrCodeIv.height, null);
            qrCodeIv.setImageBitmap(bitmap)
            // Reads orginDataObject.AppCustomParams.movie.startTime_format. If any level is
            // missing, startTimeTv keeps its previous text.
            val jsonObject = article.orginDataObject
            jsonObject?.let {
                val json = it.optJSONObject("AppCustomParams")
                json?.let {
                    val json = it.optJSONObject("movie");
                    json?.let {
                        val startTimeStr = it.optString("startTime_format");
                        startTimeTv.text = startTimeStr;
                    }
                }
            }
            // INVISIBLE rather than GONE hides the count but keeps its space in the layout.
            if (article.hitCount == 0L) {
                hitCountTv.visibility = View.INVISIBLE;
            } else {
                hitCountTv.visibility = View.VISIBLE;
                // Pads the count to eight digits, for example 1234 becomes "NO.00001234". Counts
                // with more than eight digits are printed in full.
                val df = DecimalFormat("00000000");
                val noStr = df.format(article.hitCount);
                hitCountTv.text = "NO." + noStr;
            }
        } else {
            // Makes save and realShare turn newsPoster into the bitmap instead of shareView.
            isNewsShare = true

            titleTv?.text = article.title
            titleTv?.paint?.isFakeBoldText = true

            // Without a logo, the summary text fills the space; with a logo, the summary is
            // hidden.
            if (TextUtils.isEmpty(article.logo)) {
                logoIv?.visibility = View.GONE
                summary?.visibility = View.VISIBLE
                summary?.text = article.summary
            } else {
                summary?.visibility = View.GONE

                // The listener returns true, so Glide does not apply the image itself; logoIv is
                // filled and shown only on success. On failure it keeps its current state.
                loadX(context, buildUrl(3, article.logo), 1, object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        logoIv?.let {
                            it.setImageDrawable(resource)
                            it.visibility = View.VISIBLE
                        }
                        return true;
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return true;
                    }
                });
            }
            // The non-null assertions throw if the layout has no qrCodeIv.
            val bitmap = QRCodeUtil.createQRImage(article.url, qrCodeIv!!.width, qrCodeIv!!.height, null)
            qrCodeIv?.setImageBitmap(bitmap)
            newsPoster?.visibility = View.VISIBLE;

        }

    }

    /**
     * Each coordinate string must be "x,y", for example "40,120" gives Point(40, 120). A value
     * without a comma or with non-integer parts throws while parsing.
     */
    fun updateData(posterShareBean: PosterShareBean, article: ShareCommentItem) {

        val titlePoints_0 = posterShareBean.title_coordinate_top_left.split(",")
        val titlePoints_1 = posterShareBean.title_coordinate_lower_right.split(",")

        val p0 = Point(titlePoints_0[0].toInt(), titlePoints_0[1].toInt())
        val p1 = Point(titlePoints_1[0].toInt(), titlePoints_1[1].toInt())
        val titlePoint = PointView(p0, p1, 2, article.title)

        val contentPoints_0 = posterShareBean.content_coordinate_top_left.split(",")
        val contentPoints_1 = posterShareBean.content_coordinate_lower_right.split(",")

        val p2 = Point(contentPoints_0[0].toInt(), contentPoints_0[1].toInt())
        val p3 = Point(contentPoints_1[0].toInt(), contentPoints_1[1].toInt())
        val contentPoint = PointView(p2, p3, 5, article)

        val qrPoints_0 = posterShareBean.qr_coordinate_top_left.split(",")
        val qrPoints_1 = posterShareBean.qr_coordinate_lower_right.split(",")

        val p4 = Point(qrPoints_0[0].toInt(), qrPoints_0[1].toInt())
        val p5 = Point(qrPoints_1[0].toInt(), qrPoints_1[1].toInt())
        val qrPoitn = PointView(p4, p5, 3, article.url)

        // The title, content and QR regions are handed to shareView together as its pointView
        // list.
        val pointList = mutableListOf(titlePoint, contentPoint, qrPoitn)

        shareView!!.pointView = pointList
        shareView!!.removeAllViews()

        // The background image loads 300 ms later, posted on shareView, after its old children
        // have been removed.
        shareView!!.postDelayed(Runnable { shareView!!.loadPosterImage(posterShareBean.back_img) }, 300)
    }

    /**
     * Refusing permission closes the popup. Both a fresh grant and an existing permission go
     * straight to save.
     */
    fun saveImage() {
        PermissionUtil.invokeStoragePermission(
            contentView.context as FragmentActivity,
            object : IPermissionsAgree {
                override fun onAgree() {
                    save()
                }

                override fun onRefuse() {
                    dismiss()
                }

                override fun hasPermissions() {
                    save()
                }
            })
    }

    private fun save() {
        // The bitmap is built off the main thread. The view is chosen in the order isMic, then
        // isNewsShare, then shareView.
        doAsync {
            val file = if (isMic) {
                 BitmapUtil.convertViewToBitmap(ticketView)
            }else if (isNewsShare) {
                BitmapUtil.convertViewToBitmap(newsPoster)
            } else {
                BitmapUtil.convertViewToBitmap(shareView)
            }

            // The file name is the current time in milliseconds plus ".png", inside the app's
            // photo folder.
            val path =
                FileUtil.getPhotoApp() + "/" + System.currentTimeMillis() + ".png";
            FileUtil.saveBitmap(path, file)
            uiThread {
                val myFile = File(path)
                // Registering the file with the media store makes the saved image visible to
                // gallery apps.
                Utility.insertIntoMediaStore(
                    contentView.context,
                    false,
                    myFile,
                    myFile.lastModified()
                );
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                // The bitmap is recycled only after it has been written and the popup dismissed.
                file?.recycle()

            }

        }


    }

    /**
     * Unlike saveImage, refusing permission here does nothing and the popup stays open.
     */
    fun shareImage(share_media: Int) {
        PermissionUtil.invokeStoragePermission(
            contentView.context as FragmentActivity,
            object : IPermissionsAgree {
                override fun onAgree() {

                    realShare(share_media)
                }

                override fun onRefuse() {

                }

                override fun hasPermissions() {

                    realShare(share_media)
                }
            })
    }

    private fun realShare(share_media: Int) {
        doAsync {

            val file = if (isMic) {
                BitmapUtil.convertViewToBitmap(ticketView)
            } else if (isNewsShare) {
                BitmapUtil.convertViewToBitmap(newsPoster)
            } else {
                BitmapUtil.convertViewToBitmap(shareView)
            }

            // The bitmap is written to a share file, and the returned path is what gets passed to
            // SocialShareControl.
            val realPath = FileUtil.saveShareBitmap(file)



            uiThread {

                // The share is started before the result listener below is registered.
                SocialShareControl.share(
                    ViewUtils.searchTintContextHostActivity(
                        contentView.context
                    ) as Activity?,
                    share_media,
                    realPath
                )


                // Each outcome (complete, cancel or error) dismisses the popup and unregisters
                // this listener, so listeners do not pile up across repeated shares.
                val socialShareListener = object : SocialShareControl.SocialShareListener {
                    override fun shareComplete(shareMedia: Int, data: HashMap<String, Any>?) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this);
                    }


                    override fun shareCancel(shareMedia: Int) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this);
                    }

                    override fun shareError(shareMedia: Int, message: String?) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this);
                    }
                }

                SocialShareControl.addSocialShareListener(socialShareListener);
            }

        }


    }
}

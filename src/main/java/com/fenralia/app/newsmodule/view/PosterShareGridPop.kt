/*
 * A popup that lays out a share poster in a PosterShareView and then saves it to the gallery or
 * hands it to SocialShareControl. Each update method turns "x,y" corner strings from a
 * PosterShareBean into PointView layers tagged with a kind code. It assigns those layers to
 * shareView.pointView, clears the old children and asks the view to load the background image 300
 * ms later. saveImage and shareImage both check storage permission first. They then render a view
 * to a bitmap on a background thread and finish on the UI thread, where the save path and the
 * default share listener dismiss the popup.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.ShareCommentItem
import com.fenralia.app.reslib.enums.PosterShareBean
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.util.HashMap

class PosterShareGridPop(context: Context) : SharePopGridWindow(context) {
    /**
     * Holds the poster layers. It is cleared whenever the popup is shown or given new data.
     */
    var shareView: PosterShareView
    /**
     * Container around shareView. It gets the one-time padding in updateSpiderData and is the view
     * rendered by realShare.
     */
    var shareViewParent: View

    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_posterimage
    }
    var isPosterShareMode=false
    init {
        shareView = contentView.findViewById(R.id.shareView)
        shareViewParent=contentView.findViewById(R.id.shareViewParent)
    }

    override fun show(view: Activity) {
        // Clears the children before showing, so a poster built for an earlier popup is not
        // displayed again.
        shareView.removeAllViews()
        super.show(view)
    }
    override fun dismiss() {
        shareView.setOnClickListener(null)
        super.dismiss()
    }

    /**
     * Builds three layers and orders them content, title, QR. That order comes from the insert at
     * index 0 below.
     */
    fun updateData(posterShareBean: PosterShareBean, article: ArticleItem) {//title content qrcode
        var pointView =
            posterShareBean.title_coordinate_top_left.split(",")
        var lowerRight=posterShareBean.title_coordinate_lower_right.split(",")

        var pointViewALl = mutableListOf<PointView>()
        // Each coordinate string must be "x,y" with plain integers, e.g. "120,340" becomes
        // Point(120,340). A string with no comma throws IndexOutOfBoundsException, and a space or
        // other non-digit text makes parseInt throw NumberFormatException. Parts after the second
        // are ignored.
        var point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        var exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        // Kind 2 marks the title text layer.
        pointViewALl.add(PointView(point, exPoint, 2, article.title))



        pointView =
            posterShareBean.content_coordinate_top_left.split(",")
        lowerRight=posterShareBean.content_coordinate_lower_right.split(",")
        point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        // The content layer uses the article's share_poster value when present and falls back to
        // the logo.
        exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        // the content layer goes before the title layer
        pointViewALl.add(
            0,
            PointView(
                point,
                exPoint,
                1,
                article.share_poster?.value ?: article.logo
            )
        )


        pointView =
                posterShareBean.qr_coordinate_top_left.split(",")
            lowerRight=posterShareBean.qr_coordinate_lower_right.split(",")
            point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
            exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
            // Kind 3 marks the QR layer, built from the article URL and appended last.
            pointViewALl.add(
                PointView(
                    point,
                    exPoint,
                    3,
                    article.url
                )
            )

        shareView.pointView = pointViewALl
        shareView.removeAllViews()
        // The background load runs 300 ms later on shareView's message queue. Two calls within
        // that window queue two loads.
        shareView.postDelayed({shareView.loadPosterImage(posterShareBean.back_img)
        },300)
    }



    /**
     * Lets updateSpiderData apply its padding only once per popup instance. It is never reset.
     */
    var resized=false
   /**
    * Builds a two-layer poster with no title: a supplied View in the content region (kind 8) and
    * the QR layer.
    */
   fun updateSpiderData(posterShareBean: PosterShareBean, article: ArticleItem,spiderView:View) {
        var pointViewALl = mutableListOf<PointView>()
        var pointView =
            posterShareBean.content_coordinate_top_left.split(",")
        var lowerRight=posterShareBean.content_coordinate_lower_right.split(",")
        var point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        var exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        pointViewALl.add(
            PointView(
                point,
                exPoint,
                8,
                spiderView
            )
        )


        pointView =
            posterShareBean.qr_coordinate_top_left.split(",")
        lowerRight=posterShareBean.qr_coordinate_lower_right.split(",")
        point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        pointViewALl.add(
            PointView(
                point,
                exPoint,
                3,
                article.url
            )
        )

        shareView.pointView = pointViewALl
        shareView.removeAllViews()
        shareView.postDelayed({
            if (resized==false) {
                resized=true
                // Shrinks the content to 87% of the container on each axis. For a 1000 px height,
                // (1000 - 870) / 2 = 65 px goes on top and bottom. For a 720 px width, (720 -
                // 626.4) / 2 = 46.8 is truncated to 46 px. The size is read when the delayed task
                // runs, and a zero size still sets resized, so no padding is ever added.
                var dp=((shareViewParent.height - shareViewParent.height * 0.87f) / 2).toInt()
                var dpw=((shareViewParent.width - shareViewParent.width * 0.87f) / 2).toInt()
                shareViewParent.setPaddingRelative(dpw,dp,dpw,dp)
            }
            shareView.loadPosterImage(posterShareBean.back_img)
        },300)
    }

    /**
     * Same layout as the article overload. Here the content layer (kind 5) gets the whole comment
     * item, and the order stays title, content, QR because every layer is appended.
     */
    fun updateData(posterShareBean: PosterShareBean, article: ShareCommentItem) {//title content qrcode
        var pointView =
            posterShareBean.title_coordinate_top_left.split(",")
        var lowerRight=posterShareBean.title_coordinate_lower_right.split(",")

        var pointViewALl = mutableListOf<PointView>()
        var point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        var exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        pointViewALl.add(PointView(point, exPoint, 2, article.title))

        pointView =
            posterShareBean.content_coordinate_top_left.split(",")
        lowerRight=posterShareBean.content_coordinate_lower_right.split(",")
        point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        pointViewALl.add(
            PointView(
                point,
                exPoint,
                5,
                article
            )
        )

        pointView =
            posterShareBean.qr_coordinate_top_left.split(",")
        lowerRight=posterShareBean.qr_coordinate_lower_right.split(",")
        point = pointView.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        exPoint =lowerRight.let { Point(Integer.parseInt(it[0]),Integer.parseInt(it[1])) }
        pointViewALl.add(
            PointView(
                point,
                exPoint,
                3,
                article.url
            )
        )
        shareView.pointView = pointViewALl
        shareView.removeAllViews()
        shareView.postDelayed({shareView.loadPosterImage(posterShareBean.back_img)
        },300)
    }

    /**
     * Any view already in shareView is replaced, and the invite view fills it in both dimensions.
     */
    fun updateInviteData(view: View) {
        shareView.removeAllViews()
        var p=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        shareView.addView(view,p)
    }
    //保存到手机应用目录
    fun saveImage() {
        // The cast throws ClassCastException if the container's context is not a FragmentActivity.
        // Both an existing grant and a new grant lead to save, and a refusal closes the popup.
        PermissionUtil.invokeStoragePermission(shareViewParent.context as FragmentActivity, call =object :
            IPermissionsAgree {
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
        doAsync {
            // If the view cannot be turned into a bitmap, the task ends silently and the popup
            // stays open.
            val bitmap = BitmapUtil.convertViewToBitmap(shareView)?:return@doAsync
            // The millisecond timestamp makes the .png name unique per save within the app photo
            // directory.
            var path = FileUtil.getPhotoApp().toString() + "/" + System.currentTimeMillis() + ".png"
            FileUtil.saveBitmap( path, bitmap)
            uiThread {
                // Registers the file in the media store only after it has been written, using the
                // file's modification time.
                Utility.insertIntoMediaStore(contentView.context,false, File(path),File(path).lastModified())
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                // The bitmap is recycled last, after the file write and the UI updates no longer
                // need it.
                bitmap.recycle()
            }
        }
    }

    /**
     * Share path whose listener closes the popup and unregisters itself whatever the outcome.
     */
    fun shareImage(share_media: Int) {
        shareImage(share_media, object : SocialShareControl.SocialShareListener {
            override fun shareComplete(platform: Int, result: HashMap<String, Any>) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }

            override fun shareCancel(platform: Int) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }

            override fun shareError(platform: Int, message: String) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }
        })
    }

    /**
     * When listener is null, realShare installs the default listener. Either way the share only
     * starts after storage permission is confirmed.
     */
    fun shareImage(share_media: Int, listener: SocialShareControl.SocialShareListener? = null) {
     PermissionUtil.invokeStoragePermission(shareViewParent.context as FragmentActivity, call =object :
         IPermissionsAgree {
         override fun onAgree() {
             realShare(share_media,listener)
         }

         // Unlike saveImage, a refusal here leaves the popup open and does nothing.
         override fun onRefuse() {

         }

         override fun hasPermissions() {
             realShare(share_media,listener)
         }

     })

    }

    private fun realShare(
        shareMedia: Int,
        listener: SocialShareControl.SocialShareListener?
    ) {
        // Copies the property into a local before the background block.
        val shareViewParent = this.shareViewParent
        doAsync {
            // Renders shareViewParent, so the padding added in updateSpiderData is part of the
            // shared image. The save path renders shareView only.
            val savePic = FileUtil.saveShareBitmap(BitmapUtil.convertViewToBitmap(shareViewParent))
            uiThread {
                // The popup's context may be a wrapper, so the hosting Activity is looked up
                // before the share call.
                SocialShareControl.share(ViewUtils.searchTintContextHostActivity(context) as Activity, shareMedia, savePic)
                // The listener is registered after the share call. The default one removes itself
                // on complete, cancel or error, so it handles one outcome.
                SocialShareControl.addSocialShareListener(listener ?: object :
                    SocialShareControl.SocialShareListener {
                    override fun shareComplete(platform: Int, result: HashMap<String, Any>) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareCancel(platform: Int) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareError(platform: Int, message: String) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }
                })
            }
        }
    }
}

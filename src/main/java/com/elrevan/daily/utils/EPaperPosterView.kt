/*
 * A share popup on SharePopGridWindow using the popwin_share_paper layout, showing a poster image,
 * a date and a QR code. It can save or share a rendering of posterView. setData fills the views.
 * saveImage and shareImage first pass the storage permission check, then render posterView to a
 * bitmap in a doAsync background block and finish on the UI thread. Saving writes a time-named
 * JPEG, hands it to insertIntoMediaStore, shows a toast and dismisses. Sharing writes a share
 * bitmap and passes its path to SocialShareControl, and a listener dismisses the popup on any
 * outcome. dismiss also disposes disposable when one is set.
 */
package com.elrevan.daily.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadSrc2
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.ViewUtils.searchTintContextHostActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import com.elrevan.daily.R

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.File

//海报分享
class EPaperPosterView(context: Context) : SharePopGridWindow(context) {
    /**
     * The view rendered into the saved or shared image, looked up once in init.
     */
    var posterView : View?
    var disposable : Disposable? = null
    init {
        posterView = findViewById(R.id.posterView)
    }

    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_paper
    }

    fun saveImage(context: Context) {
        // context must be a FragmentActivity or the cast throws; both a new grant and an existing
        // permission lead to save, and a refusal closes the popup.
        PermissionUtil.invokeStoragePermission(context as FragmentActivity, object : IPermissionsAgree{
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

    override fun dismiss() {
        disposable?.dispose()
        super.dismiss()
    }

    private fun save(){
        doAsync {
            val bitmap = BitmapUtil.convertViewToBitmap(posterView)
            // The name is the current time in milliseconds, so saves made in different
            // milliseconds get different files.
            val path = "${FileUtil.getPhotoApp()}/${System.currentTimeMillis()}.jpg"
            FileUtil.saveBitmap(path, bitmap)
            uiThread {
                val imgFile = File(path)
                // Uses contentView's context, since this runs after the background work and not
                // with the caller's context.
                Utility.insertIntoMediaStore(contentView.context, false, imgFile, imgFile.lastModified())
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                // Recycled only after the file has been written and registered.
                bitmap?.recycle()
            }
        }
    }

    override fun show(activity: Activity?) {
        super.show(activity)
    }

    fun shareImage(context: Context, shareMedia: Int) {
        // Unlike saveImage, a refusal here does nothing, so the popup stays open.
        PermissionUtil.invokeStoragePermission(context as FragmentActivity, object : IPermissionsAgree{
            override fun onAgree() {
                realShare(context, shareMedia)
            }

            override fun hasPermissions() {
                realShare(context, shareMedia)
            }

            override fun onRefuse() {
            }

        })

    }

    private fun realShare(context: Context, shareMedia: Int) {
        doAsync {
            // Rendering and file writing stay off the main thread; the share call and the listener
            // setup run back on it.
            val bitmap = BitmapUtil.convertViewToBitmap(posterView)
            val bitmapPath = FileUtil.saveShareBitmap(bitmap)

            uiThread {
                SocialShareControl.share(searchTintContextHostActivity(context), shareMedia, bitmapPath)

                // Added after share is called; it removes itself on its first callback, so each
                // share attempt adds one listener and any outcome closes the popup.
                SocialShareControl.addSocialShareListener(object :
                    SocialShareControl.SocialShareListener {
                    override fun shareComplete(type: Int, p1: java.util.HashMap<String, Any>?) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareCancel(type: Int) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }

                    override fun shareError(type: Int, exception: String?) {
                        dismiss()
                        SocialShareControl.removeSocialShareListener(this)
                    }
                })
            }
        }
    }

    fun setData(dateStr: String, poster: String) {
        val dateTv = findViewById<TextView>(R.id.dateTv)
        val qrCodeIv = findViewById<ImageView>(R.id.qrCodeIv)
        val posterIv = findViewById<ImageView>(R.id.posterIv)
        // The poster string is both the image source here and the QR content below.
        posterIv.loadSrc2(poster, context.resources.getDimensionPixelSize(R.dimen.dimen3), AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
        dateTv.text = dateStr
        // The QR code encodes the poster string and takes the size qrCodeIv has once it is laid out.
        qrCodeIv.post {
            val codeBitmap = QRCodeUtil.createQRImage(poster, qrCodeIv.width, qrCodeIv.height, null)
            qrCodeIv.setImageBitmap(codeBitmap)
        }
    }
}

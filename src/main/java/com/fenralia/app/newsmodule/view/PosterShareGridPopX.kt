/*
 * Lets the user save a poster bitmap to the photo folder or share it through SocialShareControl,
 * and asks for storage permission before either. saveImage and shareImage run the permission
 * check, then save or realShare write the bitmap to a file on a background thread. They return to
 * the UI thread to register the file with the media store or to start the share. The popup
 * dismisses itself when a save finishes, when storage permission is refused during a save, or when
 * the listener built by the three-argument shareImage gets any result.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.SocialShareControl.SocialShareListener
import com.fenralia.app.share.view.SharePopGridWindow
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class PosterShareGridPopX(context: Context) : SharePopGridWindow(context) {

    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_image;
    }


    fun saveImage(context: Context, bitmap: Bitmap?) {
        // The context must be a FragmentActivity, or the cast throws. Both a fresh grant (onAgree)
        // and an existing one (hasPermissions) lead to the same save.
        PermissionUtil.invokeStoragePermission(context as FragmentActivity, object : IPermissionsAgree {
            override fun onAgree() {
                save(bitmap)
            }

            override fun onRefuse() {
                dismiss()
            }

            override fun hasPermissions() {
                save(bitmap)
            }

        });
    }

    private fun save(bitmap: Bitmap?) {
        doAsync {
            // The name comes from the current time in milliseconds, so each save writes a new file
            // unless two saves fall in the same millisecond.
            val filePath = FileUtil.getPhotoApp() + "/" + System.currentTimeMillis() + ".jpg"
            FileUtil.saveBitmap(filePath, bitmap)
            uiThread {
                val file = File(filePath)
                Utility.insertIntoMediaStore(contentView.context, false, file, file.lastModified())
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                // The bitmap is recycled once it is saved, so callers must not draw it again after
                // calling saveImage.
                bitmap?.recycle()
            }
        }
    }


    fun shareImage(context: Context, bitmap: Bitmap?, shareMedia: Int) {
        // Every outcome dismisses the popup and unregisters this same listener, so one share
        // produces one reaction.
        shareImage(context, bitmap, shareMedia, object : SocialShareListener {
            override fun shareComplete(media: Int, result: java.util.HashMap<String, Any>?) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }

            override fun shareCancel(media: Int) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }

            override fun shareError(media: Int, message: String?) {
                dismiss()
                SocialShareControl.removeSocialShareListener(this)
            }

        })
    }

    fun shareImage(context: Context, bitmap: Bitmap?, shareMedia: Int, listener: SocialShareListener? = null) {
        // A null bitmap skips the permission request and is reported straight to the listener as a
        // share error.
        if (bitmap == null) {
            SocialShareControl.addSocialShareListener(listener)
            SocialShareControl.shareError(shareMedia, "分享图片不能为空")
        } else {
            PermissionUtil.invokeStoragePermission(context as FragmentActivity, object : IPermissionsAgree {
                override fun onAgree() {
                    realShare(bitmap, context, shareMedia, listener)
                }

                override fun hasPermissions() {
                    realShare(bitmap, context, shareMedia, listener)
                }

                override fun onRefuse() {
                }

            });
        }

    }

    private fun realShare(bitmap: Bitmap?, context: Context, shareMedia: Int, listener: SocialShareListener?) {
        doAsync {
            val sharePng = FileUtil.saveShareBitmap(bitmap)
            uiThread {
                // The given context may wrap an activity, so the host Activity is looked up before
                // sharing.
                SocialShareControl.share(ViewUtils.searchTintContextHostActivity(context) as Activity, shareMedia, sharePng)
                SocialShareControl.addSocialShareListener(listener)
            }
        }
    }


}

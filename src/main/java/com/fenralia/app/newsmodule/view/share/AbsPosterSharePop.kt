/*
 * Adds a poster mode to the grid share popup. A subclass supplies the poster view, which is drawn
 * into a bitmap and then either shared through SocialShareControl or saved to the photo folder and
 * added to the MediaStore. Both actions first go through PermissionUtil.invokeStoragePermission.
 * They do the bitmap and file work inside doAsync, then switch to uiThread for the calls that
 * touch the UI. dismiss hides posterContainer and clears posterMode, so each new show starts
 * outside poster mode until setPosterShareMode(true) is called.
 */
package com.fenralia.app.newsmodule.view.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NavigationBarTools
import com.fenralia.app.newsmodule.utils.share.ShareMemberBeen
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

abstract class AbsPosterSharePop(context: Context) : SharePopGridWindow(context),
    IPosterSharePop {

    lateinit var posterContainer: RelativeLayout
    var posterMode = false
    var shareBeen: ShareMemberBeen? = null
    var mActivity: Activity? = null

    init {
        // Throws if contentView has no posterContainer or if that view is not a RelativeLayout.
        posterContainer = contentView.findViewById<View>(R.id.posterContainer) as RelativeLayout
        posterContainer.visibility = View.GONE
        // Swallow clicks on the poster area
        posterContainer.setOnClickListener {}
    }

    override fun isPosterShareMode(): Boolean {
        return posterMode
    }

    /**
     * The poster state is reset before super.dismiss runs, so the popup never closes while still
     * marked as being in poster mode.
     */
    override fun dismiss() {
        posterContainer.visibility = View.GONE
        posterMode = false
        super.dismiss()
    }

    override fun getResLayoutId(): Int {
        return R.layout.share_pop_win_root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigation bar is hidden only on devices that report having one. The listener puts
        // back immersive-sticky hiding each time the system changes UI visibility, for example
        // when the user swipes the bar into view.
        if (NavigationBarTools.checkDeviceHasNavigationBar(context)) {
            window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window!!.decorView.setOnSystemUiVisibilityChangeListener {
                window!!.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

    override fun show(view: Activity) {
        super.show()
        // The host activity is stored only after the popup has been shown.
        mActivity = view
    }

    /**
     * Sharing goes ahead both when permission is granted now (onAgree) and when it was already
     * held (hasPermissions). On refusal nothing happens and the popup stays open.
     */
    override fun shareImage(share_media: Int) {
        PermissionUtil.invokeStoragePermission(contentView.context as FragmentActivity,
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

    fun shareMediaCard() {

    }

    private fun realShare(share_media: Int) {
        // The poster view is fetched on the calling thread, before the work moves to the
        // background.
        val view = posterView()
        doAsync {

            val bitmap = BitmapUtil.convertViewToBitmap(view)
            // FileUtil's photo folder is set up the first time it is needed.
            if (FileUtil.getPhotoApp() == null) {
                FileUtil.initPackage(context)
            }

            // The result is cast to String, so this throws if saveShareBitmap returns null.
            val savePath: String = FileUtil.saveShareBitmap(bitmap) as String

            // Platform 15 is shared through its own activity
            if (share_media == 15) {
                Intent(context, WbShareActivity::class.java).apply {
                    putExtra("path", savePath)
                }.also {
                    context.startActivity(it)
                }
                return@doAsync
            }

            uiThread {
                // The host Activity is found by searching through any context wrappers around the
                // popup's context.
                SocialShareControl.share(
                    ViewUtils.searchTintContextHostActivity(context) as Activity,
                    share_media,
                    savePath
                )
                // This listener is registered after share() is called. Every outcome, whether
                // complete, cancel or error, dismisses the popup and unregisters the listener, so
                // listeners do not pile up across repeated shares.
                SocialShareControl.addSocialShareListener(object :
                    SocialShareControl.SocialShareListener {
                    override fun shareComplete(platform: Int, data: HashMap<String, Any>) {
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

    override fun saveImage() {
        PermissionUtil.invokeStoragePermission(contentView.context as FragmentActivity,
            object : IPermissionsAgree {
                // Unlike shareImage, refusing permission here closes the popup.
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
            // Here posterView() is called inside the doAsync block, on the background thread.
            val view = posterView()

        // On Android 11 and later, if the app lacks all-files access, it opens the settings screen
        // for this package instead of saving. The user must then trigger saveImage again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }.also {
                context.startActivity(it)
            }
        } else {
            val bitmap = BitmapUtil.convertViewToBitmap(view)

            if (FileUtil.getPhotoApp() == null) {
                FileUtil.initPackage(context)
            }

            // The file is named after the current time in milliseconds, giving
            // <photoApp>/<millis>.png.
            val savePath = FileUtil.getPhotoApp() + "/" + System.currentTimeMillis() + ".png"
            FileUtil.saveBitmap(savePath, bitmap)
            uiThread {
                // Adding the file to the MediaStore, with its modification time, lets gallery apps
                // list the saved image.
                File(savePath).let { file ->
                    Utility.insertIntoMediaStore(
                        contentView.context,
                        false,
                        file,
                        file.lastModified()
                    )
                }
                toastCenter(contentView.context, "图片保存成功")
                dismiss()
                // The bitmap is recycled last, once the file has been written and the UI has been
                // updated.
                bitmap?.recycle()
            }

        }
        }
    }

    override fun setClickDismiss(clickDismiss: Boolean) {
        this.clickDismiss = clickDismiss
    }

    /**
     * Returns true so the popup window fits system windows.
     */
    override fun getFitSystemWindow(): Boolean {
        return true
    }

    override fun setPosterShareMode(posterMode: Boolean) {
        this.posterMode = posterMode
    }

    /**
     * Must return the view to be drawn into the poster bitmap. The save path calls it from a
     * background thread.
     */
    abstract fun posterView(): View
}

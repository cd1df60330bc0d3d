/*
 * Screen with entry points for creating content. onCreate reads the server app config and user
 * info once and works out a navigation colour. It then wires four buttons: one closes the screen,
 * one opens a creation dialog, and two open the write provider with modes 3 and 4. The fourth
 * button opens a bottom-sheet dialog for recording or uploading video or picking images. Images
 * picked from the gallery come back through onActivityResult with request code 1 and are stored in
 * imageList.
 */
package com.lanmelor.activity.creation

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.ugc.IUGCSDKProvider
import com.torvarex.write.IWriteProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.PhotoSelectKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.DialogUtil
import com.utils.RxUtils

/*
* 创作中心
* */
class CreationCenterActivity : BaseBackActivity() {
    /**
     * Paths from the latest gallery result with request code 1; cleared and refilled on each such
     * result, so earlier picks are not kept.
     */
    var imageList : ArrayList<String> =ArrayList()
    override fun getLayoutResID(): Int {
        return R.layout.activity_creationcenter
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //状态栏颜色设置白色
        setWindowStatusBarColor()

        val ctx = this@CreationCenterActivity
        val mServerAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(ctx)
        val mUserInfo = UserInfo.getUserInfo(ctx)
        // Starts as the server colour. Example: a custom value of "#FF0000" replaces it when
        // needSetTopBgColor() is true, while "red" or an empty value leaves the server colour in
        // place.
        var navColor = mServerAppConfigInfo.color
        val customDetailNavigateBgColor = AppFactoryGlobalConfig.getAppServerConfigInfo(ctx).customDetailNavigateBgColor
        if (needSetTopBgColor() && !TextUtils.isEmpty(customDetailNavigateBgColor)) {
            //自定义详情页导航栏背景色
            if (customDetailNavigateBgColor.startsWith("#")) {
                navColor = customDetailNavigateBgColor

            }
        }

        // May be null; the safe calls below then make the mode 3 and mode 4 buttons do nothing,
        // while the creation dialog still receives the possibly null provider.
        val provider = ARouter.getInstance().navigation(IWriteProvider::class.java)
        RxUtils.rxClick(findViewById(R.id.img_back)) {
            finish()
        }
        RxUtils.rxClick(findViewById(R.id.img_bt01)) {
            DialogUtil.creationDialog(ctx,mServerAppConfigInfo,mUserInfo,navColor,provider)
        }
        RxUtils.rxClick(findViewById(R.id.img_bt02)) {
            // Differs from the img_bt04 handler only in the mode argument, 3 here versus 4; the
            // token and user id are read from the UserInfo captured once in onCreate.
            provider?.openWrite(ctx,3,mUserInfo.access_token,mUserInfo.spider_userid,mServerAppConfigInfo.convergent,
                    mServerAppConfigInfo.spider, mServerAppConfigInfo.vms,
                    mServerAppConfigInfo.content_show_top_color,navColor
            )
        }
        RxUtils.rxClick(findViewById(R.id.img_bt03)) {
           creationVideoDialog()
        }

        RxUtils.rxClick(findViewById(R.id.img_bt04)) {
            provider?.openWrite(ctx,4,mUserInfo.access_token,mUserInfo.spider_userid,mServerAppConfigInfo.convergent,
                    mServerAppConfigInfo.spider, mServerAppConfigInfo.vms,
                    mServerAppConfigInfo.content_show_top_color,navColor
            )
        }

    }

    //状态栏背景色的控制函数
    private fun setWindowStatusBarColor() {
        val window: Window = window
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        /**
         * 设定状态栏的背景色--白色
         */
        window.setStatusBarColor(Color.WHITE)
    }


    /**
     * Builds a full-width dialog anchored to the bottom and returns it, or returns null if any
     * step throws; the img_bt03 handler ignores the return value.
     */
    fun  creationVideoDialog():Dialog? {
        try {
            val dialog = Dialog(this, R.style.CustomDatePickerDialog)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()
            val window = dialog.window
            // The dialog's window is sized and placed only after show(), and its layout is set
            // afterwards with window.setContentView.
            val lp = window!!.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp

            window.setContentView(R.layout.dialog_creat_video)
            val tv_cancel = window.findViewById<View>(R.id.tv_cancel)
            RxUtils.rxClick(tv_cancel) {
                dialog.dismiss()
            }

            // Captures the activity, because inside the object expressions below `this` would
            // refer to the anonymous listener.
            var ctx = this
            val tv_article = window.findViewById<View>(R.id.tv_article)
            RxUtils.rxClick(tv_article) {
                dialog.dismiss()
                // 上传视频
                val provider = ARouter.getInstance().navigation(IUGCSDKProvider::class.java)
                // The UGC recorder is used only when the config flag equals 1 and a provider is
                // registered; otherwise the video bottom sheet from PhotoSelectKit is shown
                // instead.
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk==1&& provider!=null) {
                    PermissionUtil.invokeUGCPermission(ctx, object : IPermissionsAgree {
                        // Both the already-granted and the just-granted callbacks open recording;
                        // refusal does nothing.
                        override fun hasPermissions() {
                            provider.openUGCRecord(ctx)
                        }

                        override fun onAgree() { // 拍摄视频
                            provider.openUGCRecord(ctx)

                        }

                        override fun onRefuse() {

                        }
                    })
                } else {
                    // optBottomSheet may return null, in which case the safe call shows nothing.
                    PhotoSelectKit.optBottomSheet(ctx, PictureMimeType
                            .ofVideo(),
                            false)?.show()
                }
            }

            val tv_picture = window.findViewById<View>(R.id.tv_picture)
            RxUtils.rxClick(tv_picture) {
                dialog.dismiss()
                PermissionUtil.invokeUGCPermission(ctx, object : IPermissionsAgree {
                    override fun hasPermissions() {

                    }

                    override fun onAgree() {

                    }

                    override fun onRefuse() {

                    }
                })
            }

            // 选择图片
            val tv_video = window.findViewById<View>(R.id.tv_video)
            // Same permission pattern as above: selectImage runs whether permission was already
            // held or has just been granted.
            RxUtils.rxClick(tv_video) {
                dialog.dismiss()
                PermissionUtil.invokeUGCPermission(ctx, object : IPermissionsAgree {
                    override fun hasPermissions() {
                        selectImage()
                    }

                    override fun onAgree() {
                        selectImage()
                    }
                    override fun onRefuse() {

                    }
                })
            }



            return dialog
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Opens the gallery for up to 10 images in a 3-column grid, with a camera entry, GIFs allowed
     * and compression on. The selection list is empty, so nothing is preselected. The result
     * arrives in onActivityResult with request code 1.
     */
    fun selectImage() {
        val selectList: ArrayList<LocalMedia> = ArrayList()

             PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(10)
                    .imageSpanCount(3)
                    .enableCrop(false)// 是否裁剪
                    .cropCompressQuality(70)
                    .compress(true)
                    .minimumCompressSize(800) // 小于自动不压缩
                    .isGif(true)
                    .previewImage(false)
                    .isCamera(true)
                    .isPreviewVideo(true)
                    .selectionMedia(selectList)
                    .forResult(1);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, for example when the picker is closed without a result, leaves imageList
        // untouched; resultCode is not checked.
        if (data!=null) {
            when (requestCode) {
                1 -> {
                    // Cleared first so the list holds only this result. Example: picking 2 images
                    // after an earlier 5 leaves 2 paths.
                    imageList.clear()
                    val list = PictureSelector.obtainMultipleResult(data)
                    for (m in list) {
                        imageList.add(m.path)
                    }
                }
            }
        }
    }

}

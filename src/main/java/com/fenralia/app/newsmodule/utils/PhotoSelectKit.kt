/*
 * Builds bottom-sheet dialogs that let the user pick a picture from the camera, the gallery or,
 * optionally, a face cartoon screen. Each variant inflates a layout and dismisses the sheet when
 * it is swiped hidden. It routes the camera and gallery rows through PermissionUtil, then closes
 * the sheet and hands off to useCamera or openPhoto. The gallery path starts PictureSelector with
 * request code 1 and the camera path passes 123023, so the host Activity tells the results apart
 * by these codes in onActivityResult. The returned dialog is not shown; the caller must call
 * show() on it.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.useCamera

/**
 * Stateless holder: every call builds a fresh dialog, and nothing is shared between calls.
 */
object PhotoSelectKit {

    /**
     * showCameraLayout 是否显示拍照入口
     * showAIEntry 是否显示AI头像入口
     * isCorp 是否允许裁剪
     * type 传给相册的媒体类型，type == 1 时传给拍照
     */
    fun optBottomSheet(
        context: Context,
        type: Int,
        showCamera: Boolean,
        showCameraLayout: Boolean = true,
        showAIEntry: Boolean = false,
        isCorp: Boolean = false
    ): BottomSheetDialog? {
        // This variant forwards isCorp to the gallery, so cropping can be switched on for picked
        // images.
        val dialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        val parentView = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        dialog.setContentView(parentView)

        // BottomSheetDialog wraps the content in its own sheet container, and this line reads that
        // container's behavior. setContentView must run first; otherwise parent is still null and
        // the cast fails.
        val parent = parentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Swiping the sheet fully down only hides it, so it is dismissed here and its
                // state is reset to collapsed. If show() is called on the same dialog later, it
                // then opens visible instead of staying hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })
        // Cancel only closes the sheet; no picker is started and nothing is returned to the host.
        val tvCancel = parentView.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener { v: View? ->
            dialog.dismiss()
        }


        val camera = parentView.findViewById<View>(R.id.camera)
        // When the camera row is turned off, both the row and its divider are removed from the
        // layout, so no blank gap is left.
        if (showCameraLayout) {
            camera.setOnClickListener {
                // The cast happens at click time, so context must be a FragmentActivity or the tap
                // throws ClassCastException.
                PermissionUtil.invokeCameraPermission(
                    context as FragmentActivity,
                    object : IPermissionsAgree {
                        // onAgree (permission just granted) and hasPermissions (already granted)
                        // run the same step. useCamera gets only whether type equals 1, so type 1
                        // gives true and any other type, such as 2, gives false.
                        override fun onAgree() {
                            dialog.dismiss()
                            useCamera(context as Activity, 123023, type == 1)
                        }

                        // A refusal does nothing, so the sheet stays open and the user can choose
                        // another row.
                        override fun onRefuse() {

                        }

                        override fun hasPermissions() {
                            dialog.dismiss()
                            useCamera(context as Activity, 123023, type == 1)
                        }
                    })
            }
        } else {
            camera.visibility = View.GONE
            parentView.findViewById<View>(R.id.cameraLine).visibility = View.GONE
        }

        val photo = parentView.findViewById<View>(R.id.photo)
        photo.setOnClickListener {
            // The gallery path mirrors the camera one but asks for storage permission, then passes
            // the media type, camera flag and crop flag on to openPhoto.
            PermissionUtil.invokeStoragePermission(context as FragmentActivity, object :
                IPermissionsAgree {
                override fun onAgree() {
                    dialog.dismiss()
                    openPhoto(context, type, showCamera, isCorp)
                }

                override fun onRefuse() {

                }

                override fun hasPermissions() {

                    dialog.dismiss()

                    openPhoto(context, type, showCamera, isCorp)

                }
            })
        }
        // Only when showAIEntry is true are the cartoon row and its divider made visible and
        // clickable; otherwise they keep the visibility set in the layout.
        if(showAIEntry) {
            val faceCartoonLine = parentView.findViewById<View>(R.id.faceCartoonLine)
            faceCartoonLine.visibility = View.VISIBLE
            val faceCartoon = parentView.findViewById<View>(R.id.faceCartoon)
            faceCartoon.visibility = View.VISIBLE
            faceCartoon.setOnClickListener {
                dialog.dismiss()
                val intent = Intent()
                // The target is named by a string, so it is resolved only at runtime; if no such
                // activity is declared, startActivity throws ActivityNotFoundException.
                intent.setClassName(context, "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity")
                context.startActivity(intent)
            }
        }
        return dialog

    }


    fun optBottomSheet(
            context: Context,
            type: Int,
            showCamera: Boolean,
            showCameraLayout: Boolean = true,
            showAIEntry: Boolean = false
    ): BottomSheetDialog? {
        // Same sheet as the variant above but without isCorp, so openPhoto falls back to its
        // default and picked images are never cropped.
        val dialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        val parentView = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        dialog.setContentView(parentView)

        val parent = parentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })
        val tvCancel = parentView.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener { v: View? ->
            dialog.dismiss()
        }


        val camera = parentView.findViewById<View>(R.id.camera)
        if (showCameraLayout) {
            camera.setOnClickListener {
                PermissionUtil.invokeCameraPermission(
                        context as FragmentActivity,
                        object : IPermissionsAgree {
                            override fun onAgree() {
                                dialog.dismiss()
                                useCamera(context as Activity, 123023, type == 1)
                            }

                            override fun onRefuse() {

                            }

                            override fun hasPermissions() {
                                dialog.dismiss()
                                useCamera(context as Activity, 123023, type == 1)
                            }
                        })
            }
        } else {
            camera.visibility = View.GONE
            parentView.findViewById<View>(R.id.cameraLine).visibility = View.GONE
        }

        val photo = parentView.findViewById<View>(R.id.photo)
        photo.setOnClickListener {
            PermissionUtil.invokeStoragePermission(context as FragmentActivity, object :
                    IPermissionsAgree {
                override fun onAgree() {
                    dialog.dismiss()
                    openPhoto(context, type, showCamera)
                }

                override fun onRefuse() {

                }

                override fun hasPermissions() {

                    dialog.dismiss()

                    openPhoto(context, type, showCamera)

                }
            })
        }
        if(showAIEntry) {
            val faceCartoonLine = parentView.findViewById<View>(R.id.faceCartoonLine)
            faceCartoonLine.visibility = View.VISIBLE
            val faceCartoon = parentView.findViewById<View>(R.id.faceCartoon)
            faceCartoon.visibility = View.VISIBLE
            faceCartoon.setOnClickListener {
                dialog.dismiss()
                val intent = Intent()
                intent.setClassName(context, "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity")
                context.startActivity(intent)
            }
        }
        return dialog

    }

    /**
     * limit = 0 次数已用完，拍照和相册均禁用
     * limit = -1 或 -2 无限制
     * limit = other 剩余可修改次数
     * */
    fun optBottomSheet2(
            context: Context,
            type: Int,
            showCamera: Boolean,
            showCameraLayout: Boolean = true,
            showAIEntry: Boolean = false,
            isCorp: Boolean = false,
            limit: Int
    ): BottomSheetDialog? {
        // Same wiring as optBottomSheet, plus a line telling how many avatar changes remain this
        // month and a lock on both picker rows when none remain.
        val dialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        // Uses a second layout, which must hold text_limit in addition to every id the other
        // variants look up.
        val parentView = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet2, null)
        dialog.setContentView(parentView)

        val parent = parentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })

        val text_limit = parentView.findViewById<TextView>(R.id.text_limit)
        // -1 and -2 both mean unlimited. Any other value is shown as the remaining count, so limit
        // 3 gives the text ending in 3次.
        if(limit == -2 || limit == -1){
            text_limit.text = "本月可修改头像次数无限制"
        }else{
            text_limit.text = "本月可修改头像次数${limit}次"
        }
        // With no changes left, the camera and photo rows are disabled and dimmed to 30% opacity.
        // Setting click listeners further down does not re-enable them, because a disabled view
        // never performs its click.
        if(limit==0){
            parentView.findViewById<View>(R.id.camera).isEnabled = false
            parentView.findViewById<View>(R.id.camera).alpha = 0.3f
            parentView.findViewById<View>(R.id.photo).isEnabled = false
            parentView.findViewById<View>(R.id.photo).alpha = 0.3f
        }


        val tvCancel = parentView.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener { v: View? ->
            dialog.dismiss()
        }


        // If showCameraLayout is false, the camera row is removed whatever the limit is, so only
        // the dimmed photo row may remain.
        val camera = parentView.findViewById<View>(R.id.camera)
        if (showCameraLayout) {
            camera.setOnClickListener {
                PermissionUtil.invokeCameraPermission(
                        context as FragmentActivity,
                        object : IPermissionsAgree {
                            override fun onAgree() {
                                dialog.dismiss()
                                useCamera(context as Activity, 123023, type == 1)
                            }

                            override fun onRefuse() {

                            }

                            override fun hasPermissions() {
                                dialog.dismiss()
                                useCamera(context as Activity, 123023, type == 1)
                            }
                        })
            }
        } else {
            camera.visibility = View.GONE
            parentView.findViewById<View>(R.id.cameraLine).visibility = View.GONE
        }

        val photo = parentView.findViewById<View>(R.id.photo)
        photo.setOnClickListener {
            PermissionUtil.invokeStoragePermission(context as FragmentActivity, object :
                    IPermissionsAgree {
                override fun onAgree() {
                    dialog.dismiss()
                    openPhoto(context, type, showCamera, isCorp)
                }

                override fun onRefuse() {

                }

                override fun hasPermissions() {

                    dialog.dismiss()

                    openPhoto(context, type, showCamera, isCorp)

                }
            })
        }
        if(showAIEntry) {
            val faceCartoonLine = parentView.findViewById<View>(R.id.faceCartoonLine)
            faceCartoonLine.visibility = View.VISIBLE
            val faceCartoon = parentView.findViewById<View>(R.id.faceCartoon)
            faceCartoon.visibility = View.VISIBLE
            faceCartoon.setOnClickListener {
                dialog.dismiss()
                val intent = Intent()
                intent.setClassName(context, "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity")
                context.startActivity(intent)
            }
        }
        return dialog

    }

    /**
     * Opens PictureSelector's gallery for a single item of the given media type. showCamera
     * controls the camera tile inside the gallery, and isCorp decides whether a crop step follows
     * the pick.
     */
    private fun openPhoto(
        context: Context,
        type: Int,
        showCamera: Boolean = true,
        isCorp: Boolean = false
    ) {
        // The cast to Activity ties the picker to the host screen, which gets the pick in its
        // onActivityResult with request code 1, distinct from the 123023 used by the camera path.
        PictureSelector.create(context as Activity)
            .openGallery(type)
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)// 每行显示个数 int
            .cropCompressQuality(70)// 裁剪压缩质量 int
            .compress(true)// 是否压缩
            .minimumCompressSize(800)// 小于多少kb的图片不压缩
            .isGif(false)
            .enableCrop(isCorp)// 是否裁剪 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .scaleEnabled(true)// 裁剪是否可缩放
            .isDragFrame(true)// 是否可拖动裁剪框(固定)
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .previewImage(false)// 是否可预览图片 true or false
            .isCamera(showCamera)// 是否显示拍照按钮 true or false
            .selectionMode(1)// 单选
            .forResult(1) //结果回调onActivityResult code
    }
}

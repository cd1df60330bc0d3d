/*
 * Keeps the media the user has picked in three lists and launches the PictureSelector gallery to
 * add more. A caller first calls checkPermission with a kind code: 0 for images plus videos, 1 for
 * images, 2 for videos. Once storage permission is granted or already held, permissionsOK checks
 * the MAX cap and opens the gallery, using that same code as the request code. The host must
 * forward its onActivityResult here. That call wraps the returned items, appends them to imageList
 * or videoList, rebuilds totalList from both and hands it to selectResultListener.
 */
package com.fenralia.app.newsmodule.utils

import android.Manifest
import android.content.Intent
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState

class PictureAndVideoSelectUtils(activity: FragmentActivity, max: Int) {

    private val mActivity: FragmentActivity = activity
    /**
     * The cap is applied to each list separately: type 1 checks imageList, type 2 checks videoList
     * and type 0 checks totalList. Because it is a var, a new value takes effect at the next
     * checkPermission call.
     */
    var MAX: Int = max

    val imageList: MutableList<LocalMediaWithState> = mutableListOf()
    var videoList: MutableList<LocalMediaWithState> = mutableListOf()
    /**
     * Each list keeps wrapped items in the order they were added. totalList is rebuilt as
     * imageList followed by videoList after every result, so it does not keep pick order across
     * the two kinds.
     */
    var totalList: MutableList<LocalMediaWithState> = mutableListOf()

    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    val TAG = PictureAndVideoSelectUtils::class.java.simpleName


    // 清空数据
    fun clearData() {
        imageList.clear()
        videoList.clear()
        totalList.clear()
    }


    /**
     * Both callbacks that mean permission is available lead to the same launch. On refusal nothing
     * happens and no gallery opens.
     */
    fun checkPermission(type: Int, activity: FragmentActivity) {


        PermissionUtil.invokeStoragePermission(activity, object : IPermissionsAgree {
            override fun onAgree() {
                //用户同意授权 跳转界面
                permissionsOK(type, activity)

            }

            override fun onRefuse() {

            }

            override fun hasPermissions() {
                //用户已经设置了 跳转界面
                permissionsOK(type, activity)

            }

        })

    }

    /**
     * Same flow as the other overload, but crop is passed on so that the image branch can crop at
     * a fixed ratio.
     */
    fun checkPermission(type: Int, activity: FragmentActivity, crop: String?) {


        PermissionUtil.invokeStoragePermission(activity, object : IPermissionsAgree {
            override fun onAgree() {
                //用户同意授权 跳转界面
                permissionsOK(type, activity, crop)

            }

            override fun onRefuse() {
            }

            override fun hasPermissions() {
                //用户已经设置了 跳转界面
                permissionsOK(type, activity, crop)


            }

        })

    }


    private fun permissionsOK(type: Int, activity: FragmentActivity, crop: String?) {

        // 裁剪比例 格式为 "宽:高"
        val split = crop?.split(":")
        // For "16:9", first is 16 and last is 9. Only the type 1 branch hands these to
        // withAspectRatio.
        val first = split?.get(0)?.toInt()
        val last = split?.get(1)?.toInt()

        when (type) {

            2 -> {

                // The size check runs before the picker opens, so a full list shows a toast
                // instead of the gallery. No maxSelectNum is set in this branch.
                if (videoList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }
                PictureSelector.create(activity) // 选择
                    .openGallery(PictureMimeType.ofVideo()).imageEngine(GlideEngine.createGlideEngine())
                    .imageSpanCount(3).isCamera(true).selectionMode(1).previewVideo(false)
                    .forResult(2)

            }

            1 -> {
                // Unlike the non-crop overload, this branch passes type itself to openGallery and
                // crops each pick at first:last with a draggable frame.
                if (imageList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }

                //图片
                val selectList = mutableListOf<LocalMedia>()

                for (s in imageList) {
                    selectList.add(s.localMedia)
                }

                PictureSelector.create(activity) // 选择
                    .openGallery(type).imageEngine(GlideEngine.createGlideEngine()).imageSpanCount(3)
                    .cropCompressQuality(70).compress(true).minimumCompressSize(800).isGif(false)
                    .enableCrop(true).circleDimmedLayer(false).scaleEnabled(true).isDragFrame(true)
                    .showCropFrame(true).freeStyleCropEnabled(true).previewImage(false).withAspectRatio(first!!,last!!).isCamera(false)
                    .selectionMode(1)
                    .forResult(1)
            }

            0 -> {

                if (totalList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }

                //图片+视频
                var pType: Int = type

                // 已选过视频时 仍按图片+视频结果拆分处理
                if (videoList.size > 0) {
                    // The mixed pick is still reported under code 0, so onActivityResult splits
                    // the result into images and videos.
                    pType = 0
                }

                val selectList = mutableListOf<LocalMedia>()
                for (s in totalList) {
                    selectList.add(s.localMedia)
                }


                // maxSelectNum is the room left under MAX: with MAX 9 and 4 items held, the picker
                // lets the user add 5. selectionMedia hands the held items back as pre-selected.
                PictureSelector.create(activity) // 选择
                    .openGallery(PictureMimeType.ofAll()).imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(MAX - totalList.size)
                    // 一行展现的图片数量
                    .imageSpanCount(3)
                    // 是否裁剪
                    .enableCrop(false).cropCompressQuality(70).compress(true)
                    // 小于多少k不压缩
                    .minimumCompressSize(800)
                    // 是否支持gif格式图片
                    .isGif(false)
                    // 是否预览音频
                    .enablePreviewAudio(false)
                    // 是否可以预览图片
                    .previewImage(false)
                    // 是否启动相机
                    .isCamera(true)
                    // 选中列表
                    .selectionMedia(selectList)
                    // 是否可预览视频
                    .previewVideo(false).forResult(pType)
            }
        }


    }


    /**
     * Variant without cropping. Its image branch differs from the crop variant: it allows GIFs,
     * limits picks to the remaining room and re-shows held images as selected.
     */
    private fun permissionsOK(type: Int, activity: FragmentActivity) {
        when (type) {

            2 -> {

                if (videoList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }

                PictureSelector.create(activity) // 选择
                    .openGallery(PictureMimeType.ofVideo()).imageEngine(GlideEngine.createGlideEngine())
                    .imageSpanCount(3).isCamera(true).selectionMode(1).previewVideo(false)
                    .forResult(2)

            }

            1 -> {
                if (imageList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }
                val selectList = mutableListOf<LocalMedia>()
                for (s in imageList) {
                    selectList.add(s.localMedia)
                }

                // With MAX 3 and 1 image already held, up to 2 more images can be picked here.
                PictureSelector.create(activity) // 选择
                    .openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(MAX - imageList.size)
                    // 一行展现的图片数量
                    .imageSpanCount(3)
                    // 是否裁剪
                    .isEnableCrop(false).cropCompressQuality(70).compress(true)
                    // 小于多少k不压缩
                    .minimumCompressSize(800).isGif(true).previewImage(false)
                    .isCamera(true)

                    // 选中列表
                    .selectionMedia(selectList)

                    .forResult(1)
            }

            0 -> {

                if (totalList.size >= MAX) {
                    ToastUtil.show(mActivity, "超过最大限制")
                    return
                }

                //图片+视频
                var pType: Int = type

                if (videoList.size > 0) {
                    pType = 0
                }

                val selectList = mutableListOf<LocalMedia>()
                for (s in totalList) {
                    selectList.add(s.localMedia)
                }

                PictureSelector.create(activity) // 选择
                    .openGallery(PictureMimeType.ofAll())

                    .imageEngine(GlideEngine.createGlideEngine())

                    .maxSelectNum(MAX - totalList.size)
                    // 一行展现的图片数量
                    .imageSpanCount(3)
                    // 是否裁剪
                    .enableCrop(false).cropCompressQuality(70).compress(true)
                    // 小于多少k不压缩
                    .minimumCompressSize(800)
                    // 是否支持gif格式图片
                    .isGif(false)
                    // 是否预览音频
                    .enablePreviewAudio(false)
                    // 是否可以预览图片
                    .previewImage(false)
                    // 是否启动相机
                    .isCamera(true)
                    // 选中列表
                    .selectionMedia(selectList)
                    // 是否可预览视频
                    .previewVideo(false)
                    .forResult(pType)
            }
        }
    }


    /**
     * Returns true only for request codes 0, 1 and 2 with non-null data. With null data it returns
     * false before touching any list or the listener. Any other code still rebuilds totalList and
     * fires the listener, but returns false.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        if (data == null) {
            return false
        }

        var res = false

        when (requestCode) {

            1 -> {
                // Items whose path already appears in imageList are dropped, so re-picking a
                // pre-selected image does not add a duplicate.
                buildLocalMediaList(PictureSelector.obtainMultipleResult(data)
                    .filter { m -> imageList.none { it.localMedia.path == m.path } }, imageList)
                res = true
            }

            2 -> {
                // Videos are appended without a path check, unlike the image and mixed codes.
                buildLocalMediaList(PictureSelector.obtainMultipleResult(data), videoList)
                res = true
            }

            0 -> {
                // 图片和视频
                val mutableList = PictureSelector.obtainMultipleResult(data)
                    .filter { m -> totalList.none { it.localMedia.path == m.path } }

                Log.w(TAG, "TYPE_ALL ::: ${mutableList.size}")
                val t = mutableListOf<LocalMedia>()

                val ta = mutableListOf<LocalMedia>()

                // 取出图片 和 取出视频
                for (m in mutableList) {
                    // Each kept item's mimeType is overwritten with the MP4 or JPEG constant of
                    // its kind. Items that are neither video nor image are discarded.
                    if (isVideo(m)) {
                        m.mimeType = PictureMimeType.ofMP4()
                        ta.add(m)
                    } else if (isImage(m)) {
                        m.mimeType = PictureMimeType.ofJPEG()
                        t.add(m)
                    }

                }

                buildLocalMediaList(t, imageList)
                buildLocalMediaList(ta, videoList)
                res = true
            }
        }
        // totalList is always replaced here by images followed by videos, so removeItem and
        // clearData must keep all three lists in step.
        totalList.clear()
        totalList.addAll(imageList)
        totalList.addAll(videoList)


        if (selectResultListener != null) {
            // The listener receives the same totalList instance that this class keeps changing.
            selectResultListener?.selectResult(totalList)
        }

        return res

    }

    interface OnSelectResultListener {
        fun selectResult(totalList: MutableList<LocalMediaWithState>)
    }

    var selectResultListener: OnSelectResultListener? = null

    /**
     * wrap the selected LocalMedia items and add them to the given list
     */
    private fun buildLocalMediaList(
        selected: List<LocalMedia>?, list: MutableList<LocalMediaWithState>
    ) {
        // Null or empty input adds nothing. Items are wrapped one by one and appended in order,
        // with no duplicate check of its own.
        if (selected != null && selected.isNotEmpty()) {
            for (localMedia in selected) {
                list.add(LocalMediaWithState(localMedia))
            }
        }
    }


    private fun isVideo(localMedia: LocalMedia): Boolean {
        return PictureMimeType.isHasVideo(localMedia.mimeType)
    }

    private fun isImage(localMedia: LocalMedia): Boolean {
        return PictureMimeType.isHasImage(localMedia.mimeType)
    }


    /**
     * Removes the first matching entry from each list; a list that lacks the item is left
     * unchanged. The listener is not notified.
     */
    fun removeItem(removeItem: LocalMediaWithState) {
        imageList.remove(removeItem)
        videoList.remove(removeItem)
        totalList.remove(removeItem)
    }


}

/*
 * Lets the user place one image as a video watermark. A horizontal list shows earlier watermark
 * images, saved as a JSON array in MMKV, and its footer opens an external picker whose chosen file
 * comes back through EventBus. Picking an image removes the selected overlay and adds a PasterView
 * on the activity's float layer. pasterOperationView holds that current overlay and is shared by
 * the add, delete and export paths. addVideoWaterMark later turns its position and size into
 * normalized coordinates for TXVideoEditer. The fragment registers on the bus in onViewCreated and
 * unregisters in onDestroyView.
 */
package com.tencent.qcloud.ugckit.module.effect.watermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.ugckit.R
import com.tencent.qcloud.ugckit.component.floatlayer.FloatLayerViewGroup
import com.tencent.qcloud.ugckit.module.PlayerManagerKit
import com.tencent.qcloud.ugckit.module.effect.IFloatLayerView
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK
import com.tencent.qcloud.ugckit.module.effect.paster.view.PasterView
import com.tencent.qcloud.ugckit.module.effect.paster.view.TCPasterOperationViewFactory
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TCWaterMarkFragment : Fragment(), IFloatLayerView.IOperationViewClickListener {
    private var mTXVideoEditer: TXVideoEditer? = null
    /**
     * This value and the two zero fields below are handed unchanged to the adapter's setters.
     */
    private var mCoverIcon = 0
    private val pasterTextSize = 0
    private val pasterTextColor = 0
    private val addIcon = R.drawable.ugckit_ic_edit_add_selector
    private var mAddPasterAdapter: WaterMarkAdapter? = null
    private var mFootView: View? = null
    private var mRvPaster: RecyclerView? = null
    private var mFloatLayerViewGroup: FloatLayerViewGroup? = null
    private var mIvDel: ImageView? = null
    /**
     * The overlay that addVideoWaterMark exports; null when no watermark has been placed or after
     * it is deleted.
     */
    private var pasterOperationView: PasterView? = null
    /**
     * MMKV key holding the JSON array of previously used watermark files.
     */
    private var mmkvWaterMarkKey = "mmkvWaterMarkKey"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ugckit_fragment_water_mark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // view being re-created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mTXVideoEditer = VideoEditerSDK.getInstance().editer
        initView(view)
        initData()
        initEvent()
    }

    private fun initView(view: View) {
        mFootView = LayoutInflater.from(view.context).inflate(R.layout.ugckit_item_add, null)
        mFootView?.findViewById<CircleImageView>(R.id.add_paster_image)?.setImageResource(addIcon)
        mRvPaster = view.findViewById<View>(R.id.paster_rv_list) as RecyclerView
        mRvPaster?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAddPasterAdapter = WaterMarkAdapter(getWaterMarkData(), activity)
        mAddPasterAdapter?.setCoverIconResouce(mCoverIcon)
        mAddPasterAdapter?.setPasterTextSize(pasterTextSize)
        mAddPasterAdapter?.setPasterTextColor(pasterTextColor)
        mRvPaster?.adapter = mAddPasterAdapter
        mAddPasterAdapter?.setFooterView(mFootView)

        // The float layer belongs to the activity layout, not this fragment's view, so it stays
        // null if the host lacks it; every later use is null-safe.
        mFloatLayerViewGroup = activity?.findViewById(R.id.paster_container)
        mFloatLayerViewGroup?.enableChildSingleClick(false)
        mFloatLayerViewGroup?.enableDoubleChildClick(false)

        mIvDel = view.findViewById(R.id.iv_del)
    }

    fun initEvent() {
        // The first click while the layer is hidden shows it, refreshes one frame and pauses
        // playback, so the overlay is placed over a still frame.
        mAddPasterAdapter?.setOnItemClickListener { view, position ->
            if (mFloatLayerViewGroup != null && !mFloatLayerViewGroup!!.isShown) {
                mFloatLayerViewGroup?.visibility = View.VISIBLE
                mTXVideoEditer?.refreshOneFrame()
                PlayerManagerKit.getInstance().pausePlay()
            }
            val mData = mAddPasterAdapter?.getmPasterInfoList()
            // The footer item (one past the last watermark) opens the picture picker
            if (mData!=null && position == mData.size) {
                activity?.run {
                    val intent = Intent()
                    intent.setClassName(this, "com.tencent.liteav.demo.videoediter.TCVideoPickerActivity")
                    intent.putExtra("isShowPicture", true)
                    startActivity(intent)
                }
            } else {
                // Any position below the list size indexes the stored watermark list directly;
                // entries without a file path are ignored.
                if (mData!=null && !mData.isNullOrEmpty()) {
                    val item = mData[position]
                    if (item != null && !item.filePath.isNullOrEmpty()) {
                        addWaterMark(item)
                    }
                }
            }
        }
        mIvDel?.setOnClickListener {
            deleteMark()
        }
    }

    /**
     * Acts only when the float layer reports a selected child (index of 0 or more); a missing
     * layer counts as -1. Clearing pasterOperationView when it is the removed view stops
     * addVideoWaterMark from exporting an overlay that is no longer shown.
     */
    private fun deleteMark() {
        if ((mFloatLayerViewGroup?.selectedViewIndex ?: -1) < 0) {
            return
        }
        val selectItem = mFloatLayerViewGroup?.selectedLayerOperationView as PasterView?
        selectItem?.let {
            mFloatLayerViewGroup?.removeOperationView(it)
            if (it == pasterOperationView) {
                pasterOperationView = null
            }
        }
    }

    /**
     * Receives the picker's result on the main thread; a null event or empty path does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun tCVideoFileInfo(data: TCVideoFileInfo?) {
        if (data != null) {
            if (!data.filePath.isNullOrEmpty())
                addWaterMark(data)
        }
    }

    /**
     * Removes the selected overlay first, then builds a new one centred horizontally at a quarter
     * of screen height, with its delete and edit handles hidden. If the file cannot be decoded,
     * the reference is cleared and nothing is added or saved.
     */
    private fun addWaterMark(data: TCVideoFileInfo) {
        deleteMark()
        pasterOperationView = TCPasterOperationViewFactory
            .newOperationView(activity)
        pasterOperationView?.setPasterPath(data.filePath!!)
        pasterOperationView?.setChildType(1)
        pasterOperationView?.setIconPath(data.filePath!!)
        pasterOperationView?.setCenterX(ScreenUtils.getScreenWidth() / 2)
        pasterOperationView?.setCenterY(ScreenUtils.getScreenHeight() / 4)
        pasterOperationView?.setIOperationViewClickListener(this)
        pasterOperationView?.setPasterName(data.fileName)
        pasterOperationView?.showDelete(false)
        pasterOperationView?.showEdit(false)

        val bitmap: Bitmap? = BitmapFactory.decodeFile(data.filePath)
        if (bitmap == null) {
            pasterOperationView = null
            return
        }
        pasterOperationView?.setImageBitamp(zoomBitmap(bitmap))

        pasterOperationView?.let {
            mFloatLayerViewGroup?.addOperationView(it)
            saveWaterMarkData(data)
            mFloatLayerViewGroup?.visibility = View.VISIBLE
        }
    }

    /**
     * Scales the image to a width of 200dp and keeps its aspect ratio, so both scale factors work
     * out to w/width. Example: a 400x200 image with w=600px gives zoomHeight=300 and a scale of
     * 1.5 on both axes, so the result is 600x300.
     */
    fun zoomBitmap(bm: Bitmap): Bitmap {
        val width = bm.width
        val height = bm.height
        val w = ScreenUtil.dip2px(activity, 200f).toFloat()
        val zoomHeight = w * bm.height / bm.width
        val zoomWidth = w / width
        val zoomScale1 = zoomHeight / height
        val matrix = Matrix()
        matrix.postScale(zoomWidth, zoomScale1)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)

    }

    /**
     * Reloads the history, which drops files that no longer exist, and prepends the new entry only
     * if its path is not already there. Repeats keep their old position. The whole list is then
     * written back.
     */
    fun saveWaterMarkData(data: TCVideoFileInfo) {
        val waterMarkData = getWaterMarkData()
        if (!waterMarkData.filter { it.filePath == data.filePath }.any()) {
            waterMarkData.add(0, data)
        }
        MMKV.defaultMMKV().putString(mmkvWaterMarkKey, JSON.toJSONString(waterMarkData))
    }

    /**
     * Returns an empty list when nothing is stored; entries whose file is gone from disk are
     * skipped, so the list shrinks as images are deleted.
     */
    fun getWaterMarkData(): MutableList<TCVideoFileInfo> {
        val result = ArrayList<TCVideoFileInfo>()
        val jsonStr = MMKV.defaultMMKV().getString(mmkvWaterMarkKey, "")
        if (!jsonStr.isNullOrEmpty()) {
            val parseArray = JSON.parseArray(jsonStr, TCVideoFileInfo::class.java)
            if (parseArray != null && !parseArray.isNullOrEmpty()) {
                parseArray.forEach {
                    if (isPathExist(it.filePath)) {
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    fun isPathExist(path: String?): Boolean {
        val file = File(path)
        return file.exists()
    }

    /**
     * Does nothing without an overlay. The preview area is taken as the video height minus 220dp,
     * with the width scaled by the same ratio. Example: a 1080x1920 video with 220dp=660px gives
     * hInPreview=1260 and wInPreview≈708, so the side margin is about 186. An overlay at
     * imageX=540 then gets x≈(540-186)/708≈0.5, and x becomes 0 left of the margin. y is
     * imageY/hInPreview, capped at 0.95 once imageY reaches hInPreview, and 0 for imageY of 0 or
     * less. The overlay's rotated bitmap is passed as the watermark image.
     */
    fun addVideoWaterMark() {
        if (pasterOperationView != null) {
            Log.e("bitmap", "x------>" + pasterOperationView!!.imageX + "\ny----->" + pasterOperationView!!.imageY + "width------>" + pasterOperationView!!.imageWidth + "height------>" + pasterOperationView!!.imageRotate)

            // Map the overlay position in the preview area to normalized watermark coordinates
            val mTXVideoInfo = VideoEditerSDK.getInstance().txVideoInfo
            val wInPreview = mTXVideoInfo.width * (mTXVideoInfo.height-ScreenUtil.dip2px(activity, 220f))/mTXVideoInfo.height
            val hInPreview = mTXVideoInfo.height-ScreenUtil.dip2px(activity, 220f)

            val txRect = TXVideoEditConstants.TXRect()
            txRect.width = ((pasterOperationView!!.imageWidth).toFloat()/wInPreview)
            Log.e("bitmap", " txRect.width---->" + txRect.width)
            txRect.x = if (pasterOperationView!!.imageX>= (mTXVideoInfo.width-wInPreview)/2) (pasterOperationView!!.imageX.toFloat()-(mTXVideoInfo.width-wInPreview)/2)/wInPreview else 0f
            if (pasterOperationView!!.imageY>0) {
                txRect.y = (if (pasterOperationView!!.imageY-hInPreview>=0) (0.95).toFloat() else (pasterOperationView!!.imageY.toFloat()/hInPreview))
            }else{
                txRect.y = 0f
            }
            mTXVideoEditer?.setWaterMark(pasterOperationView!!.rotateBitmap, txRect)
        }
    }

    /**
     * Pairs with the registration in onViewCreated, so no events arrive once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recoverFromManager()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hiding the fragment hides the shared float layer too; it becomes visible again only through
     * a list click or a newly added watermark.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mFloatLayerViewGroup?.visibility = View.GONE
        }
    }

    private fun recoverFromManager() {}

    fun initData() {

    }


    override fun onDeleteClick() {
    }

    override fun onEditClick() {

    }

    override fun onRotateClick() {

    }
}

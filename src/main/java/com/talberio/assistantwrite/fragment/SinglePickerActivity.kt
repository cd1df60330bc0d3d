/*
 * Shows a media picker that lets the user choose images or videos from a local album page and,
 * when enabled, from a second material-library page in a ViewPager, then returns the chosen media
 * to the caller through setResult. initViewData reads the intent extras, builds the page fragments
 * and tabs, and wires the buttons, page listener and directory dropdown. Fragments report
 * selection counts through onSelectNumber, and the directory list sends filtered media back
 * through onClick(mediaList). The done button, or a preview activity's result, collects the
 * current page's selection, compresses local images unless the original box is checked, and
 * finishes with a result bundle under "media".
 */
package com.talberio.assistantwrite.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.DirListAdapter
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.utils.BitmapUtil
import com.talberio.common.load
import com.talberio.common.then
import com.zalsatia.photo.manager.activity.PhotoPreviewActivity
import com.zalsatia.photo.manager.activity.VideoPreviewActivity
import com.zalsatia.photo.manager.adapter.TabPagerAdapter
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.interfaces.SelectListener
import com.zalsatia.photo.manager.interfaces.SelectedFragment

import kotlinx.android.synthetic.main.assistant_picker_activity.*
import org.jetbrains.anko.textColor

/**
 * 选择组件主界面
 */
class SinglePickerActivity : BaseActivity(),
    SelectListener,
    View.OnClickListener,
    DirListAdapter.DirFileCall {

    private var dirAdapter: DirListAdapter?=null
    private lateinit var adapter: TabPagerAdapter
    /**
     * Preselected media from the caller; only the local page receives it.
     */
    private var selectedMediaList: ArrayList<Media>? = null
    private var max: Int = 1
    /**
     * Index 0 is always the local fragment and index 1 the net fragment when present, matching
     * ViewPager page positions, so viewPager.currentItem indexes this list directly.
     */
    private val fragmentList  = ArrayList<Fragment>()
    private var netMaterial = true  //是否显示素材库
    private var media_type: Int = Media.IMAGE //外面传进来的数据，要显示图片还是视频


    /**
     * Tints the title bar background and the cancel and title texts with colors supplied by
     * BaseActivity.
     */
    override fun initTheme() {
        titleBarLayout.setBackgroundColor(color)
        cancel.textColor = topBarTextColor
        picker_title.textColor = topBarTextColor
    }

    override fun setLayoutResId()= R.layout.assistant_picker_activity

    override fun initBundleData() {

    }

    override fun initViewData() {
        // Must run first so media_type, max and netMaterial are set before the title, fragments
        // and button text use them.
        getIntentData()
        val list = ArrayList<String>()

        picker_title.text = if (media_type ==Media.IMAGE) {
            // The image-spec row is shown only when picking images; onPageSelected also hides it
            // on the second page.
            mImageSpecsLayout.setVisibility(View.VISIBLE)
            "图片素材"
        } else if (media_type ==Media.VIDEO) {
            "视频素材"
        } else {
            "媒体素材"
        }

        val fragment = SingleLocalPickerFragment.newInstance(
            media_type,
            max,
            selectedMediaList
        )
        fragmentList.add(fragment)
        list.add("本地相册")

        if (netMaterial) {
            // The net page starts with no preselection because null is passed instead of
            // selectedMediaList.
            val fragment2 =
                SingleNetPickerFragment.newInstance(
                    media_type,
                    max,
                    null
                )
            fragmentList.add(fragment2)
            list.add("素材库")
        } else {
            tabContainer.visibility = View.GONE
            tabLayout.visibility = View.GONE
        }

        adapter = TabPagerAdapter(
            this,
            supportFragmentManager,
            fragmentList,
            list
        )
        viewPager.adapter = adapter
        // Starts at zero selected, for example "完成0/9" when max is 9; onSelectNumber updates it
        // afterwards.
        selected_button.text = "完成" + 0 + "/" + max
        tabLayout.setupWithViewPager(viewPager)

        previewImages.setOnClickListener(this)
        selected_button.setOnClickListener(this)
        cancel.setOnClickListener(this)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Closes the directory dropdown on every page change, because the directory list
                // only filters the local fragment.
                dirCheckBox.setChecked(false)
                //只有第一页才允许选择目录
                dirCheckBox.setEnabled(position == 0)
                // Each page keeps its own selection, so the count and button colors are recomputed
                // from the newly current fragment.
                onSelectNumber(getSelectedNumb())
                if (media_type ==Media.IMAGE && position == 0) {
                    mImageSpecsLayout.setVisibility(View.VISIBLE)
                } else {
                    mImageSpecsLayout.setVisibility(View.GONE)
                }
            }

        })

        dirAdapter=DirListAdapter(this)
        dirAdapter?.setCall(this)
        dirRecyclerView.layoutManager= LinearLayoutManager(this)
        dirRecyclerView.adapter=dirAdapter

        // Keeps the directory list and the gray shade visible or hidden together.
        dirCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    dirRecyclerView.visibility=View.VISIBLE
                    grayShade.visibility=View.VISIBLE
                }
                else{
                    dirRecyclerView.visibility=View.GONE
                    grayShade.visibility=View.GONE
                }
            }

        })

    }

    //按照目录显示图片
    override fun onClick(mediaList: List<Media>) {
        // Only the local fragment can be filtered by directory; picking a directory then closes
        // the dropdown through the checkbox listener.
        if(fragmentList[0] is SingleLocalPickerFragment){
            (fragmentList[0] as SingleLocalPickerFragment).notifyDirData(mediaList)
        }
        dirCheckBox.setChecked(false)
    }
    //初始化目录信息
    fun setDirListData(mapList:MutableMap<String, MutableList<Media>>){
        // Passes the map of keys to their media lists to the directory adapter; nothing shows
        // until this has been called.
        dirAdapter?.setData(mapList)
    }

    /**
     * 获取传递过来的数据
     */
    private fun getIntentData() {
        // With no extras the field defaults stay, including netMaterial = true; with extras but no
        // "netMaterial" key, getBoolean returns false and the library page is hidden.
        intent.extras?.run {
            netMaterial = getBoolean("netMaterial")
            media_type = getInt("media_type", Media.IMAGE)
            max = getInt("max", 1)
            selectedMediaList = getParcelableArrayList("selectedMediaList")
        }
    }

    override fun onClick(v: View?) {
        if (v === previewImages) {
            // Preview does nothing while the current page has no selection.
            if (getSelectedNumb() == 0) return
            val medias: ArrayList<Media> =
                getCurrentFragmentSelectedMedias()
            if (media_type ==Media.IMAGE) {
                val bundle = Bundle()
                bundle.putParcelableArrayList("media", medias)
                bundle.putInt("max", max)
                val intent = Intent()
                intent.setClass(this, PhotoPreviewActivity::class.java)
                intent.putExtras(bundle)
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intent, 0)
            } else if (media_type ==Media.VIDEO) {
                // Video preview opens only for the first selected item.
                if (medias.size > 0) {
                    val bundle = Bundle()
                    bundle.putParcelable("media", medias[0])
                    val intent = Intent()
                    intent.setClass(this, VideoPreviewActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 0)

                }
            }
        } else if (v === selected_button) {  //点击完成按钮
            // The done button is ignored with nothing selected, which also keeps medias[0] below
            // in range.
            if (getSelectedNumb() == 0) return
            val medias: ArrayList<Media> =
                getCurrentFragmentSelectedMedias()
            // The first item's type decides whether compression applies; only local images on page
            // 0 are compressed.
            val type: Int = medias[0].type
            //压缩图片
            if (type ==Media.IMAGE&&  viewPager.currentItem==0 ) {
                // When the original box is checked, compression is skipped and the code falls
                // through to the plain return below.
                if (!mOriginalTag.isChecked) {
                    showDialog()
                    load {
                        //medias存储的媒体就是被压缩了的
                        medias.forEach {
                            // Overwrites each Media's path in place with the path
                            // BitmapUtil.compressImage returns for quality argument 50, so the
                            // bundle built later carries compressed paths.
                            it.path = BitmapUtil.compressImage(
                                this,
                                it.path,
                                50
                            )
                        }
                        medias
                    } then {
                        // The dialog opened by showDialog is dismissed here once the load block
                        // has produced its list.
                        dismissDialog()
                        //返回压缩后的数据
                        it.forEach{
                            Log.e("XXXXX", it.path.toString())
                        }

                        val bundle = Bundle()
                        bundle.putParcelableArrayList("media", medias)
                        val intent = Intent()
                        intent.putExtras(bundle)
                        // The result code depends on the first item's path: a null path gives
                        // 12111, any other path gives 12110.
                        if(medias[0].path==null){
                            setResult(12111, intent)
                        }
                        else{
                            setResult(12110, intent)
                        }

                        finish()
                    }
                    // Returns so the uncompressed branch below does not also set a result and
                    // finish before compression ends.
                    return
                }
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("media", medias)
            val intent = Intent()
            intent.putExtras(bundle)
            if(medias[0].path==null){
                setResult(12111, intent)  //网络图片返回
            }
            else{
                setResult(12110, intent)  //本地上传图片
            }

            finish()
        } else if (v === cancel) {
            // Cancel finishes without setResult, so the caller gets the default result and no
            // media.
            finish()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12113 and 12114 from a preview activity are handled the same way: the current page's
        // selection is read again and returned as if done had been pressed. This relies on that
        // selection still being non-empty, since medias[0] is read.
        if (resultCode == 12113) {
            val medias: ArrayList<Media> =
                getCurrentFragmentSelectedMedias()
            val bundle = Bundle()
            bundle.putParcelableArrayList("media", medias)
            val intent = Intent()
            intent.putExtras(bundle)

            if(medias[0].path==null){
                setResult(12111, intent)  //网络图片返回
            }
            else{
                setResult(12110, intent)  //本地上传图片
            }
            finish()
        } else if (resultCode == 12114) {
            val medias: ArrayList<Media> =
                getCurrentFragmentSelectedMedias()
            val bundle = Bundle()
            bundle.putParcelableArrayList("media", medias)
            val intent = Intent()
            intent.putExtras(bundle)
            if(medias[0].path==null){
                setResult(12111, intent)  //网络图片返回
            }
            else{
                setResult(12110, intent)  //本地上传图片
            }

            finish()
        }
    }

    /**
     * 返回当前页面选中的媒体
     */
    private fun getCurrentFragmentSelectedMedias(): ArrayList<Media> {
        // Every fragment in fragmentList is cast to SelectedFragment, so any page added to the
        // list must implement it.
        val fragment = fragmentList[viewPager.currentItem]
        return (fragment as SelectedFragment).onSelectedMedias()
    }

    /**
     * 获取当前选中的数量
     */
    fun getSelectedNumb(): Int {
        val fragment =
            fragmentList[viewPager.currentItem]
        return (fragment as SelectedFragment).onSelectedNumb()
    }

    /**
     * 选择后回调
     *
     * @param numb 选中数量
     */
    override fun onSelectNumber(numb: Int) {
        // For example, numb 2 with max 9 shows "完成2/9" and switches the done button and preview
        // text to their "on" colors; zero restores the default colors.
        selected_button.text = "完成" + numb + "/" + max
        if (numb > 0) {
            selected_button.background
                .setTint(resources.getColor(R.color.assistant_picker_button_on))
            previewImages.setTextColor(resources.getColor(R.color.preview_on))
        } else {
            selected_button.background
                .setTint(resources.getColor(R.color.assistant_picker_button_default))
            previewImages.setTextColor(resources.getColor(R.color.preview_default))
        }
    }


}

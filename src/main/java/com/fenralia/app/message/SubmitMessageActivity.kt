/*
 * Drives a form screen where the user enters a name, phone, title and content, picks a message
 * type and topic tags, attaches images or a video, and submits. onCreate wires the views in a
 * fixed order and then calls the imported getMessageType and getMessageTag helpers, while
 * initPicker, setTopicData and setCateLogData take in type, tag and catalog lists. Media choices
 * go through mediaSelectUtils, whose imageList and videoList are read by the click handlers to cap
 * counts, and the imported dealFile is called after each selection result or deletion. Submitting
 * runs the imported checkCanSubmit, and only if it returns true shows the progress dialog and
 * calls uploadImg.
 */
package com.fenralia.app.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.message.adapter.FileSelectorAdapter
import com.fenralia.app.message.adapter.MessageCatalogAdapter
import com.fenralia.app.message.adapter.MessageTagAdapter
import com.fenralia.app.message.fragment.MessageCatalogFragment
import com.fenralia.app.message.tool.MessageTypeDialog
import com.fenralia.app.message.tool.checkCanSubmit
import com.fenralia.app.message.tool.dealFile
import com.fenralia.app.message.tool.getMessageTag
import com.fenralia.app.message.tool.getMessageType
import com.fenralia.app.message.tool.uploadImg
import com.fenralia.app.model.AllChooseCatalog
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils

import org.greenrobot.eventbus.EventBus

/**
 * Activity whose layout comes from getLayoutResID; it also acts as the selection-result listener
 * for mediaSelectUtils, registered in setClick.
 */
class SubmitMessageActivity : BaseBackActivity(), PictureAndVideoSelectUtils.OnSelectResultListener{
    override fun getLayoutResID(): Int {
        return R.layout.activity_submit_message
    }

    /**
     * Null until initPicker builds it, so the type label click uses a safe call and does nothing
     * before then.
     */
    var typeDialog: MessageTypeDialog? = null
    /**
     * Filled by initPicker with each type name; repeated calls append, so names would repeat.
     */
    var typeList = ArrayList<String>()
    var topicList = ArrayList<TopicItem>()
    val cateLogList = ArrayList<MessageCatalogItem>()
    val fragmentList = ArrayList<Fragment>()
    val fileList = ArrayList<LocalMediaWithState>()
    /**
     * Lazily created slot with flag 1; the file grid click handler treats flag 1 as the image
     * picker entry.
     */
    val selectImgBean by lazy {
        val item = LocalMediaWithState()
        item.flag = 1
        item
    }
    /**
     * Lazily created slot with flag 2, which the click handler treats as the video picker entry.
     */
    val selectVideoBean by lazy {
        val item = LocalMediaWithState()
        item.flag = 2
        item
    }
    var videoUrlJson:String = ""
    var imageUrlJson:String = ""
    var interactionInfoVideoUrl:String = ""
    var interactionInfoImageUrl:String = ""
    var interactionInfoFileName:String = ""
    val tagAdapter by lazy {
        MessageTagAdapter()
    }

    /**
     * Stays -1 until the user picks an entry in typeDialog, which then stores that item's id here.
     */
    var messageType:Int = -1
    val cataLogAdapter by lazy {
        MessageCatalogAdapter()
    }

    /**
     * Created lazily on first use, which is in setClick when the result listener is set, before
     * initRecycler reads its lists.
     */
    val mediaSelectUtils by lazy {
        PictureAndVideoSelectUtils(this, 1)
    }
    val fileSelectAdapter by lazy {
        FileSelectorAdapter()
    }

    /**
     * The Long literal 0xff555555 is turned into an Int so it can be used as an ARGB color with
     * full alpha.
     */
    val dialog by lazy {
        ACProgressFlower.Builder(this)
            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
            .bgColor(0xff555555.toInt()).bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()
    }

    /**
     * setClick runs before initRecycler, so mediaSelectUtils already has its result listener when
     * the file grid handlers can first use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我要留言")
        setUi()
        setClick()
        addListener()
        initRecycler()
        initTab()
        getMessageType()
        getMessageTag()
    }



    /**
     * Colors only the leading asterisk red. For "*姓名" (length 3), span 0..1 covers the asterisk
     * and span 1..3 covers the remaining two characters in black.
     */
    private fun setUi() {
        var spannableString = SpannableString("*姓名")
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0000")),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")),
            1,
            3,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.text_name_notice).setText(spannableString)
        // Same pattern on a five-character string: 0..1 is the red asterisk and 1..5 is the black
        // rest.
        var spannableString2 = SpannableString("*联系电话")
        spannableString2.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0000")),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString2.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")),
            1,
            5,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.text_phone_notice).setText(spannableString2)
    }

    /**
     * Adds one tab at index 0, backed by a MessageCatalogFragment created with 0.
     */
    private fun initTab() {
        val tabList = ArrayList<String>()
        tabList.add("反馈给栏目")
        fragmentList.add(
            MessageCatalogFragment.getInstance(0)
        )
        findViewById<ViewPager>(R.id.viewpager).adapter =
            com.nortanix.PagerAdapter(fragmentList, tabList, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 1
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        // Tab clicks and page swipes run the same rule, so the select-all check box and its label
        // show on page 0 and hide on any other page.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    findViewById<CheckBox>(R.id.check_box_all).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.text_catalog_all).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.check_box_all).visibility = View.GONE
                    findViewById<TextView>(R.id.text_catalog_all).visibility = View.GONE
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<CheckBox>(R.id.check_box_all).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.text_catalog_all).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.check_box_all).visibility = View.GONE
                    findViewById<TextView>(R.id.text_catalog_all).visibility = View.GONE
                }
            }

        })
    }


    /**
     * Sets up the horizontal topic tag list and a three-column grid for attachments, with 8dp
     * spacing converted to pixels.
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.recycler_tag).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
        tagAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_tag))

        tagAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as TopicItem
                // Flips the tapped tag's selection in place and redraws only that row. Tapping the
                // same tag twice returns it to its first state.
                item.isSelected = !item.isSelected
                tagAdapter.notifyItemChanged(position)
            }
        findViewById<RecyclerView>(R.id.file_recycler).layoutManager =
            GridLayoutManager(
                this@SubmitMessageActivity,
                3
            )
        findViewById<RecyclerView>(R.id.file_recycler).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                Utility.dpToPx(this@SubmitMessageActivity, 8f), false
            )
        )
        // The image and video slots are added before the adapter gets fileList, so the grid starts
        // with just these two entries.
        fileList.add(selectImgBean)
        fileList.add(selectVideoBean)
        fileSelectAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.file_recycler))

        fileSelectAdapter.setNewData(fileList)
        fileSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LocalMediaWithState
            when (item.flag) {
                // Caps the image picker so images plus video never exceed nine: with a video
                // already chosen MAX is 8, otherwise 9.
                1 -> {
                    if (mediaSelectUtils.videoList.isNotEmpty()) {
                        mediaSelectUtils.MAX = 8;
                    } else {
                        mediaSelectUtils.MAX = 9;
                    }
                    mediaSelectUtils.checkPermission(1, this@SubmitMessageActivity)
                }
                // With 9 images already chosen a video would make ten, so the user gets a toast
                // and the picker does not open. Otherwise only one video can be picked.
                2 -> {
                    if (mediaSelectUtils.imageList.isNotEmpty() && mediaSelectUtils.imageList.size == 9) {
                        toast(this, "选择视频时图片数量最多8张，请先删除至少一张图片")
                        return@setOnItemClickListener
                    }
                    mediaSelectUtils.MAX = 1
                    mediaSelectUtils.checkPermission(2, this@SubmitMessageActivity)
                }
            }
        }
        fileSelectAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LocalMediaWithState
            when (view.id) {
                // The item sits in at most one of the two lists, and removing it from the other
                // one changes nothing; dealFile is then called to react to the shorter lists.
                R.id.img_delete -> {
                    mediaSelectUtils.imageList.remove(item)
                    mediaSelectUtils.videoList.remove(item)
                    dealFile()
                }
            }
        }
    }

    /**
     * The watchers only count and color; they do not cut the text. A 23-character title shows
     * "23/20" in red, and deleting three characters turns it back to grey.
     */
    private fun addListener() {
        findViewById<AppCompatEditText>(R.id.text_title).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<AppCompatTextView>(R.id.text_title_number).setText(
                    findViewById<AppCompatEditText>(R.id.text_title).length().toString() + "/20"
                )
                if (findViewById<AppCompatEditText>(R.id.text_title).length() > 20) {
                    findViewById<AppCompatTextView>(R.id.text_title_number).setTextColor(Color.RED)
                } else {
                    findViewById<AppCompatTextView>(R.id.text_title_number).setTextColor(Color.parseColor("#ffcbcbcb"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Same counter for the content field with a limit of 200.
        findViewById<AppCompatEditText>(R.id.text_content).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.text_content_num).setText(
                    findViewById<AppCompatEditText>(R.id.text_content).length().toString() + "/200"
                )
                if (findViewById<AppCompatEditText>(R.id.text_content).length() > 200) {
                    findViewById<TextView>(R.id.text_content_num).setTextColor(Color.RED)
                } else {
                    findViewById<TextView>(R.id.text_content_num).setTextColor(Color.parseColor("#ffcbcbcb"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Preselects the middle entry, index size / 2, so 5 items mark index 2 and 4 items also mark
     * index 2. An empty list skips this, and the dialog is still built.
     */
    fun initPicker(data: java.util.ArrayList<MessageTypeItem>) {
        data.forEach {
            typeList.add(it.name)
        }
        if (data.isNotEmpty()) {
            data.get(data.size / 2).isSelected = true
        }
        typeDialog = MessageTypeDialog(
            this, data, object : MessageTypeDialog.TypeChooseListener {
                // Updates both the visible label and messageType, so the two stay in step with the
                // last choice.
                override fun onChoose(item: MessageTypeItem) {
                    findViewById<TextView>(R.id.text_message_type).setText(item.name)
                    messageType = item.id
                }
            })

    }

    /**
     * Appends to the list the adapter shows and hands the same list back, so calling this twice
     * keeps both batches.
     */
    fun setTopicData(data: java.util.ArrayList<TopicItem>) {
        topicList.addAll(data)
        tagAdapter.setNewData(topicList)
    }

    /**
     * Same append-then-rebind pattern for catalog items, using cataLogAdapter.
     */
    fun setCateLogData(data: java.util.ArrayList<MessageCatalogItem>) {
        cateLogList.addAll(data)
        cataLogAdapter.setNewData(cateLogList)
    }

    /**
     * Registers this activity as the media result listener before any click can open the picker.
     */
    private fun setClick() {
        mediaSelectUtils.selectResultListener = this
        findViewById<TextView>(R.id.text_message_type).setOnClickListener {
            typeDialog?.show()
        }
        findViewById<AppCompatButton>(R.id.text_submit).setOnClickListener {
            // The progress dialog can't be closed by tapping outside it, so it stays up while
            // uploadImg runs.
            if (checkCanSubmit()) {
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                uploadImg()
            }
        }


        // Every check or uncheck posts an AllChooseCatalog with the new state on the default
        // EventBus, for any subscriber to receive.
        findViewById<CheckBox>(R.id.check_box_all).setOnCheckedChangeListener { buttonView, isChecked ->
            EventBus.getDefault().post(AllChooseCatalog(isChecked))
        }

        findViewById<TextView>(R.id.text_policy).setOnClickListener {
            startActivity(Intent(this, StatementActivity::class.java))
        }
    }

    /**
     * Results that mediaSelectUtils reports as handled go to dealFile, and all other results go to
     * the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            dealFile()

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
    }

    /**
     * Upload callback for one media item; as an inner class it can use the activity's members. In
     * this class it only logs on error and finish.
     */
    inner class Progress(var localMedia: LocalMediaWithState) :
        ProgressRequestBody.UploadCallbacks {
        override fun onProgressUpdate(percentage: Int) {

        }

        override fun onError() {
            Log.w(TAG, "Progress  onError ")
        }

        override fun onFinish() {

            Log.w(TAG, "Progress  onFinish position")
        }
    }
}

/*
 * Collects the submission details for a piece of content whose title, content, type and video
 * arrive as intent extras: author, phone, topic, three switches and a cover style with an optional
 * image. On start it builds the cover-style list, requests topics, wires the buttons and, when a
 * positive-looking article id is present, requests a draft. setTopics and setDraft fill the screen
 * from the data handed to them. selectImgTypePosition, logoPath and messageType hold the choices
 * shared between the style list, the image picker, the topic dialog and the draft restore. Saving
 * a draft and submitting both pass isCanSubmit, show the progress dialog and call uploadLogo,
 * differing only in its flag.
 */
package com.fenralia.app.appfactory.activity.contribute

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.PicInfoBean
import com.fenralia.app.appfactory.utils.getDraftDetail
import com.fenralia.app.appfactory.utils.getTopics
import com.fenralia.app.appfactory.utils.isCanSubmit
import com.fenralia.app.appfactory.utils.uploadLogo
import com.fenralia.app.message.ContributeDetail
import com.fenralia.app.message.MessageTypeItem
import com.fenralia.app.message.tool.MessageTypeDialog
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils

import kotlinx.android.synthetic.main.activity_add_info.*

import org.jetbrains.anko.textColorResource

class AddInfoActivity : BaseBackActivity() {
    val title_2 by lazy { intent.getStringExtra("title") }
    val content by lazy { intent.getStringExtra("content") }
    /**
     * Defaults to 1 when the extra is absent.
     */
    val type by lazy { intent.getIntExtra("type", 1) }
    val videoId by lazy { intent.getStringExtra("videoId") }
    val videoPath by lazy { intent.getStringExtra("videoPath") }
    /**
     * -1 marks "no draft to load"; onCreate checks it before calling getDraftDetail.
     */
    val articleId by lazy { intent.getLongExtra("articleId", -1) }
    val logoSizeAdapter by lazy { LogoSizeAdapter() }
    /**
     * Stays -1 until a topic is picked in the dialog or restored from a draft.
     */
    var messageType = -1
    /**
     * Index into the five cover-style entries built in setRecycler; index 4 is the no-image style.
     */
    var selectImgTypePosition = 0
    var logoPath = ""
    val mediaSelectUtils by lazy { PictureAndVideoSelectUtils(this,1) }
    /**
     * Null until setTopics receives non-null data, so tapping the topic row before then does
     * nothing because of the safe calls.
     */
    var typeDialog: MessageTypeDialog? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_add_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUi()

        setRecycler()

        getTopics()

        setClick()

        // Runs after setRecycler so that setDraft can index into the already populated style list.
        if ( articleId != -1L){
            getDraftDetail()
        }
    }


    val dialog by lazy {
        ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .bgColor(0xFF555555.toInt())
                .bgAlpha(0.9f)
                .sizeRatio(0.2f)
                .themeColor(Color.WHITE)
                .fadeColor(0xFF444444.toInt())
                .build()
    }


    private fun setClick() {
        layout_add_logo.setOnClickListener {
            // Drops the previous pick and hides its preview before reopening the picker with the
            // current style entry's text.
            mediaSelectUtils.imageList.clear()
            img_logo.visibility = View.GONE
            mediaSelectUtils.checkPermission(1, this, logoSizeAdapter.data[selectImgTypePosition].text)
        }

        text_topic.setOnClickListener {
            typeDialog?.show()
            typeDialog?.setTitle("话题投稿")
        }

        btn_draft.setOnClickListener {
            // The progress dialog appears only when isCanSubmit passes; uploadLogo(true) saves a
            // draft and uploadLogo(false) submits.
            if (isCanSubmit()) {
                dialog.show()
                uploadLogo(true)
            }
        }

        btn_submit.setOnClickListener {
            if (isCanSubmit()) {
                dialog.show()
                uploadLogo(false)
            }
        }

        text_preview.setOnClickListener {
            // Forwards the original intent extras unchanged, not the values typed into this form.
            val intent = Intent(this, PreviewActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title_2)
            intent.putExtra("content", content)
            intent.putExtra("videoPath", videoPath)
            startActivity(intent)
        }
    }


    private fun setRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        logoSizeAdapter.bindToRecyclerView(recyclerView)
        // Order matters: positions 0 to 4 must match the type codes mapped in setDraft, e.g. code
        // "7" restores position 1, the 16:9 entry, and position 4 is treated as "no image".
        val list = arrayListOf<LogoSize>()
        list.add(LogoSize("4:3", true, "0", "默认"))
        list.add(LogoSize("16:9", false, "7", "无缝"))
        list.add(LogoSize("12:5", false, "1", "单图"))
        list.add(LogoSize("9:2", false, "4", "窄图"))
        list.add(LogoSize("无图", false, "3", "标题"))
        logoSizeAdapter.setNewData(list)

        logoSizeAdapter.setOnItemClickListener { adapter, view, position ->
            if (!(selectImgTypePosition == position)) {
                val logoSize = logoSizeAdapter.data[selectImgTypePosition]
                logoSize.isSelected = false
                val logoSize2 = logoSizeAdapter.data[position]
                logoSize2.isSelected = true
                selectImgTypePosition = position
                logoSizeAdapter.notifyDataSetChanged()

                // Choosing the no-image style clears any chosen logo path and hides the add-logo
                // area; any other style opens the picker straight away.
                if (position == 4) {
                    logoPath = ""
                    layout_add_logo.visibility = View.GONE
                } else {
                    layout_add_logo.visibility = View.VISIBLE
                    mediaSelectUtils.imageList.clear()
                    img_logo.visibility = View.GONE
                    mediaSelectUtils.checkPermission(1, this, logoSizeAdapter.data[selectImgTypePosition].text)
                }
            }
        }
    }

    /**
     * 设置话题数据
     */
    fun setTopics(data: ArrayList<MessageTypeItem>?) {
        if (data != null) {
            if (data.isNotEmpty()) {
                // Preselects the middle topic, e.g. five topics mark index 2; an empty list is
                // skipped, and null data leaves typeDialog unset.
                data[data.size / 2].isSelected = true
            }
            typeDialog = MessageTypeDialog(this, data, object : MessageTypeDialog.TypeChooseListener {
                override fun onChoose(item: MessageTypeItem) {
                    text_topic.text = item.name
                    text_topic.textColorResource = R.color.black
                    // Stores the chosen topic's id for later submission in place of the -1
                    // placeholder.
                    messageType = item.id
                }
            })
        }
    }

    /**
     * 草稿数据赋值
     */
    fun setDraft(data: ContributeDetail?) {
        if (data != null) {
            // Only the exact string "1" turns a switch on; any other value, including null, turns
            // it off.
            comment_switch.setOpened("1" == data.commentFlag)
            copyright_switch.setOpened("1" == data.copyRightFlag)
            original_switch.setOpened("1" == data.originalFlag)
            if (data.author != null) {
                text_name_message.setText(data.author)
            }
            if (data.phone != null) {
                text_phone.setText(data.phone)
            }
            // Only the first topic of the draft is restored.
            if (data.topicList != null && data.topicList!!.isNotEmpty()) {
                val topic = data.topicList!![0]
                text_topic.text = topic?.name
                text_topic.textColorResource = R.color.black
                // Assigns only when both the topic and its id are non-null, so messageType
                // otherwise keeps its previous value.
                if (topic?.id?.toInt() != null) {
                    messageType = topic.id
                }
            }

            if (data.appCustomParams != null) {
                val picBean = GsonUtils.fromJson(data.appCustomParams, PicInfoBean::class.java)
                if (picBean != null) {
                    // Maps the stored style code back to its list position; unknown codes fall
                    // back to the default 4:3 entry at 0.
                    when (picBean.customStyle.type) {
                        "0" -> selectImgTypePosition = 0
                        "7" -> selectImgTypePosition = 1
                        "1" -> selectImgTypePosition = 2
                        "4" -> selectImgTypePosition = 3
                        "3" -> {
                            selectImgTypePosition = 4
                            // Only code "3" hides the add-logo area; other codes leave its
                            // visibility as it is.
                            layout_add_logo.visibility = View.GONE
                        }
                        else -> selectImgTypePosition = 0
                    }
                    // Clears every flag first so that exactly one entry ends up selected, whatever
                    // the list held before.
                    for (logoSize in logoSizeAdapter.data) {
                        logoSize.isSelected = false
                    }
                    logoSizeAdapter.data[selectImgTypePosition].isSelected = true
                    logoSizeAdapter.notifyDataSetChanged()

                    // The first stored image path becomes logoPath and is shown as the preview.
                    if (picBean.customStyle != null && picBean.customStyle.imgPath.isNotEmpty()) {
                        logoPath = picBean.customStyle.imgPath[0]
                        Glide.with(this).load(logoPath).into(img_logo)
                        img_logo.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setUi() {
        setTitle("信息填写")
        // Gives all three switches the same pair of colours.
        comment_switch.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.parseColor("#FFF8F8F8"))
        copyright_switch.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.parseColor("#FFF8F8F8"))
        original_switch.setColor(ContextCompat.getColor(this, R.color.cctv7_red), Color.parseColor("#FFF8F8F8"))

        var string = SpannableString("*姓名")
        // The leading asterisk is red and the rest black; each end index equals the text length, 3
        // for "*姓名" and 5 for the two four-character labels below.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text_name_notice.setText(string)

        string = SpannableString("*联系电话")
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 1, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text_phone_notice.setText(string)

        string = SpannableString("*话题投稿")
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 1, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text_topic_title.text = string
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // mediaSelectUtils reports whether the result belongs to it; any other result goes to the
        // superclass.
        if (mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            val selectList = mediaSelectUtils.imageList
            if (selectList?.isNotEmpty() as Boolean) {
                // Previews the compressed path of the first selected image; logoPath is not
                // changed here.
                Glide.with(this).load(selectList[0].localMedia.compressPath).into(img_logo)
                img_logo.visibility = View.VISIBLE
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

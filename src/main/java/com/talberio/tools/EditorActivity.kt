/*
 * Runs an Aztec-based rich-text editor where the user writes a title and HTML body, inserts
 * images, videos and audio, then previews it, continues to a settings screen or saves a draft.
 * Local images get a placeholder and a random id and are uploaded directly. Local videos go to
 * FileUploadService and are tracked by the inherited onStart, onSuccess, onFail and
 * onServiceConnected callbacks, which find the element again by its id. The uploading, video and
 * audio attributes on each element are the shared state behind the media limit, the upload checks,
 * tap-to-retry and the video id list.
 */
package com.talberio.tools

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.talberio.assistantwrite.bean.Audio
import com.talberio.assistantwrite.ui.AudioPickActivity
import com.talberio.assistantwrite.ui.settings.NextSettingActivity
import com.talberio.assistantwrite.utils.ManuscriptUtil
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.internal.FileUploadService
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.talberio.config.AppConfigManager
import com.talberio.editor.tools.BitmapTools
import com.talberio.repository.ArticleRepository
import com.talberio.repository.DataRepository
import com.talberio.repository.MeidaRepository
import com.talberio.repository.model.ArticleDetailModel
import com.talberio.repository.model.manuscript.Manuscript
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta

import java.io.File
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import org.wordpressb.aztec.Aztec
import org.wordpressb.aztec.AztecAttributes
import org.wordpressb.aztec.AztecText
import org.wordpressb.aztec.AztecTextFormat
import org.wordpressb.aztec.Html
import org.wordpressb.aztec.ITextFormat
import org.wordpressb.aztec.glideloader.GlideImageLoader
import org.wordpressb.aztec.glideloader.GlideVideoThumbnailLoader
import org.wordpressb.aztec.toolbar.AztecToolbar
import org.wordpressb.aztec.toolbar.IAztecToolbarClickListener
import org.wordpressb.aztec.toolbar.RippleToggleButton
import org.wordpressb.aztec.util.AudioTool
import org.wordpressb.aztec.util.ColorConverter
import org.xml.sax.Attributes

/**
 * Serves as the listener for the editor's image, video and audio taps, media deletions, text
 * attributes and IME back, and for the formatting toolbar. The base class declares the
 * upload-service callbacks that are overridden near the end.
 */
class EditorActivity : AppConvergentActivity(), AztecText.OnImeBackListener,
    AztecText.OnImageTappedListener, AztecText.OnVideoTappedListener, AztecText.OnAudioTappedListener,
    AztecText.OnMediaDeletedListener, AztecText.OnVideoInfoRequestedListener,
    AztecText.OnTextAttributesListener, IAztecToolbarClickListener {

    /**
     * Draft being edited. fetchById fills it from the server, and OPEN_NEXT_EDIT_CODE replaces it
     * with the copy the settings screen returns. nextStep and saveAsManuscript overwrite its
     * title, content and type from the views before handing it on.
     */
    private var manuscript: Manuscript = Manuscript()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_editor)
        // Registration lets getAudioData receive Audio events; onDestroy unregisters, so the two
        // calls stay paired.
        EventBus.getDefault().register(this)
        val self = this
        val config = AppConfigManager.getInstance().get()
        val themeColor = Color.parseColor(config.theme.getColor())
        getWindow().setStatusBarColor(themeColor)
        findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(themeColor)

        // The resulting color state list is shared by the up-button tint and the next, title and
        // preview text colors.
        val enabledPrimary = Utils.getEnabledColorStateList(Color.parseColor(config.theme.getTopbarColor()), 0b01111101)

        findViewById<ImageButton>(R.id.navUpButton).setImageTintList(enabledPrimary)
        findViewById<ImageButton>(R.id.navUpButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    self.onBackPressed()
                }
            })
        findViewById<TextView>(R.id.nextButton).setTextColor(enabledPrimary)
        // Next starts disabled and is enabled only by the two text watchers below, once the title
        // or the body has text; preview, by contrast, starts enabled.
        findViewById<TextView>(R.id.nextButton).isEnabled = false
        findViewById<TextView>(R.id.titleView).setTextColor(enabledPrimary)

        findViewById<TextView>(R.id.previewButton).setTextColor(enabledPrimary)
        // Titles are capped at 50 characters.
        findViewById<EditText>(R.id.inputTitle).filters = arrayOf(InputFilter.LengthFilter(50))
        findViewById<TextView>(R.id.previewButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    self.previewContent()
                }
            })
        findViewById<TextView>(R.id.previewButton).isEnabled = true
        findViewById<TextView>(R.id.nextButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    self.nextStep()
                }
            })
        setupMediaButton()

        // Binds the editor view and the formatting toolbar, with this activity as the toolbar
        // click listener and as each tap, delete, IME-back and attribute callback registered
        // below.
        Aztec.Factory.with(
            findViewById<AztecText>(R.id.aztecEditor), null,
            findViewById<AztecToolbar>(R.id.formatting_toolbar),
            this,
        )
            .setImageGetter(GlideImageLoader(this))
            .setVideoThumbnailGetter(GlideVideoThumbnailLoader(this))
            .setOnImeBackListener(this)
            .setOnImageTappedListener(this)
            .setOnVideoTappedListener(this)
            .setOnAudioTappedListener(this)
            .setOnMediaDeletedListener(this)
            .setOnTextAttributesListener(this)
            .setOnVideoInfoRequestedListener(this)
        findViewById<AztecText>(R.id.aztecEditor).setTextColor(Color.BLACK)
        // Default font size for newly typed text is the value mapped to R.id.textSize4 (18f), so
        // TEXT_SIZE must contain that id.
        findViewById<AztecText>(R.id.aztecEditor).fonSize = TEXT_SIZE.getValue(R.id.textSize4)
        findViewById<AztecText>(R.id.aztecEditor).fontColor = Color.BLACK
        findViewById<AztecText>(R.id.aztecEditor)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Enables next and preview when either field has text. Any body text gives true
                // regardless of the title; an empty body with title "a" gives true; an empty body
                // with an empty title gives false. The title watcher below mirrors this, so the
                // result is the same whichever field changed last.
                override fun afterTextChanged(editable: Editable?) {
                    val isTitle = findViewById<EditText>(R.id.inputTitle).text.toString()
                    val enable = if (editable.isNullOrEmpty()) {
                        isTitle.isNotEmpty()
                    } else {
                        true
                    }
                    findViewById<TextView>(R.id.nextButton).isEnabled = enable
                    findViewById<TextView>(R.id.previewButton).isEnabled = enable
                }
            })
        findViewById<EditText>(R.id.inputTitle).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val isContent = findViewById<AztecText>(R.id.aztecEditor).text
                val enable = if (isContent.isNullOrEmpty()) {
                    editable.isNullOrEmpty().not()
                } else {
                    true
                }
                findViewById<TextView>(R.id.nextButton).isEnabled = enable
                findViewById<TextView>(R.id.previewButton).isEnabled = enable
            }

        })
        // An article_id extra loads an existing article through fetchById; a blank or missing id
        // starts an empty draft.
        val articleId = intent?.getStringExtra("article_id")
        if (articleId != null && articleId.isNotBlank()) {
            fetchById(articleId)
        }
        // TITLE and CONTENT extras prefill the fields directly, and CONTENT is parsed as HTML.
        val title = intent?.getStringExtra("TITLE")
        val content = intent?.getStringExtra("CONTENT")
        if (title != null) {
            findViewById<EditText>(R.id.inputTitle).setText(title)
        }
        if (content != null) {
            findViewById<AztecText>(R.id.aztecEditor).fromHtml(content)
        }

        var cbChecked: CompoundButton? = null
        // Picking a size radio button sets the editor's font size from TEXT_SIZE. Every button id
        // in textSizeGroup must be a key there, because getValue throws for a missing key.
        findViewById<RadioGroup>(R.id.textSizeGroup)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    findViewById<AztecText>(R.id.aztecEditor)
                        .fonSize = TEXT_SIZE.getValue(checkedId)
                }
            })
        // Makes the color checkboxes act as a single choice. A click unchecks every other child,
        // and if the clicked box is now checked, its button tint's default color becomes the font
        // color. Every child of textColorLayout must be a CheckBox with a button tint, or the cast
        // or the !! fails.
        with(findViewById<FlexboxLayout>(R.id.textColorLayout)) {
            val len = childCount
            for (index in 0 until len) {
                val cb = this.getChildAt(index) as CheckBox
                cb.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        for (i in 0 until len) {
                            val child = findViewById<FlexboxLayout>(R.id.textColorLayout)
                                .getChildAt(i) as CheckBox
                            if (child != view) {
                                child.isChecked = false
                            } else if (child.isChecked) {
                                this@EditorActivity.findViewById<AztecText>(R.id.aztecEditor).fontColor =
                                    child.getButtonTintList()!!.defaultColor
                                cbChecked = child
                            }

                        }
                    }

                })
            }
        }
        // Sets the view's base text size to 18sp, matching the 18f default from TEXT_SIZE above.
        findViewById<AztecText>(R.id.aztecEditor).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    /**
     * Wires the three buttons in the media panel. Audio and video first check the combined limit
     * in isMediaCapLimitReached, while images have no such check and allow up to nine per pick.
     * Each accepted click opens a picker under a request code handled in onActivityResult and
     * hides the media panel.
     */
    private fun setupMediaButton() {
        findViewById<ImageView>(R.id.addAudioView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                if (isMediaCapLimitReached()) {
                    Toast.makeText(this@EditorActivity, "图文文稿中音视频数量不能超过六个", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    var it = Intent(this@EditorActivity, AudioPickActivity::class.java)
                    // The result returns under REQUEST_PICK_AUDIO_CODE, where only RESULT_OK with
                    // an audio extra is used.
                    startActivityForResult(it, REQUEST_PICK_AUDIO_CODE)
                    findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.addVideoView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                if (isMediaCapLimitReached()) {
                    Toast.makeText(this@EditorActivity, "图文文稿中音视频数量不能超过六个", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Single-video pick; onActivityResult uses only the first returned item.
                    MediaSelector.Builder(this@EditorActivity)
                        .mediaType(Media.VIDEO)
                        .max(1)
                        .forResult(REQUEST_PICK_VIDEO_CODE)
                        .build()
                    findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.addImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                MediaSelector.Builder(this@EditorActivity)
                    .mediaType(Media.IMAGE)
                    .max(9)
                    .forResult(REQUEST_PICK_IMAGE_CODE)
                    .build()
                findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.GONE
            }
        })
    }

    /**
     * Returns true once the body holds VIDEO_AND_AUDIO_LIMIT (6) or more matching elements, so
     * with six present a seventh is refused. Images carry video="false" from
     * generateAttributesForMedia and are never counted.
     */
    private fun isMediaCapLimitReached(): Boolean {
        // audio and video elements count toward the limit
        val mediaPredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_AUDIO) == "true" || attrs.getValue(KEY_VIDEO) == "true"
            }
        }
        val elements = findViewById<AztecText>(R.id.aztecEditor)
            .getAllElementAttributes(mediaPredicate)
        return elements.size >= VIDEO_AND_AUDIO_LIMIT
    }


    /**
     * Loads an article by id using the current user's and the parent account's credentials, then
     * fills the manuscript and the editor. On a false state or null data, nothing changes.
     */
    private fun fetchById(id: String) {
        then(load(this) {
            val user = UserManager(this@EditorActivity)
            val type = DataRepository.genericType<ArticleDetailModel>()
            ArticleRepository.getDetail(
                id,
                user.getLoginType().toString(),
                user.get().accessToken,
                user.getFather().id,
                user.getFather().accessToken,
                type,
                user.get().id
            )
        }) {
            if (it.state && it.data != null) {
                val detailModel = it.data as ArticleDetailModel
                ManuscriptUtil.convert(manuscript, detailModel)
                if (!manuscript.content.isNullOrEmpty()) {
                    // Newlines are stripped from the stored content before parsing, and
                    // prettyPrint(false) stops Jsoup from inserting new ones when html()
                    // serializes the result.
                    manuscript.content = manuscript.content.replace("\n", "")
                    val doc = Jsoup.parse(manuscript.content)
                    doc.outputSettings().prettyPrint(false)
                    // Loaded videos lose their uploading attribute, so tapping one does not reach
                    // retry in mediaTapped, which only acts when uploading is "true".
                    val videoE = doc.select("video")
                    for (v in videoE) {
                        v.removeAttr(KEY_UPLOAD)
                    }
                    val elements: Elements = doc.select("#editWrap")
                    // With one or more #editWrap matches, only the first one's inner HTML is
                    // loaded, and it replaces manuscript.content. With no match, the whole
                    // newline-stripped body is loaded instead.
                    if (elements != null && elements.size > 0) {
                        val content = elements[0].html()
                        findViewById<AztecText>(R.id.aztecEditor).fromHtml(content, true)
                        manuscript.content = content
                    } else {
                        findViewById<AztecText>(R.id.aztecEditor).fromHtml(doc.body().html(), true)
                    }
                }
                // The title is set even when the content is empty; it runs after convert, so it
                // shows the server title.
                findViewById<EditText>(R.id.inputTitle).setText(manuscript.title)
            }
        }
    }

    /**
     * Validates, copies the editor into the manuscript and opens NextSettingActivity for
     * OPEN_NEXT_EDIT_CODE. checkContent runs before checkImageUploadFinished, so a missing title
     * or empty body is reported before pending image uploads. Video upload state is not checked
     * here.
     */
    private fun nextStep() {
        if (checkContent().not()) return
        if (checkImageUploadFinished().not()) return
        var it = Intent(this, NextSettingActivity::class.java)
        // toPlainHtml produces the body sent onward; preview and save use the same call.
        manuscript.content = findViewById<AztecText>(R.id.aztecEditor).toPlainHtml()
        manuscript.title = findViewById<EditText>(R.id.inputTitle).text.toString()
        manuscript.type = 1
        val imagePredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_VIDEO) == "true"
            }
        }
        // Collects the id attribute of every element with video="true", in document order. Audio
        // elements are excluded here but included in makeVideoIdsAndTypes.
        val elements = findViewById<AztecText>(R.id.aztecEditor).getAllElementAttributes(imagePredicate)
        val scannerIds = ArrayList<String>()
        for (ele in elements) {
            scannerIds.add(ele.getValue("id"))
        }
        if (manuscript.type == 1)
            makeVideoIdsAndTypes()

        // The next screen receives the video ids under "ids" and the manuscript, whose video_ids
        // and video_type were just filled.
        var bundle = Bundle()
        bundle.putStringArrayList("ids", scannerIds)
        bundle.putParcelable("manuscript", manuscript)


        it.putExtras(bundle)
        startActivityForResult(it, OPEN_NEXT_EDIT_CODE)
    }

    /**
     * 获取视频列表
     */
    private fun makeVideoIdsAndTypes() {
        // Matches both audio and video elements, the same set that isMediaCapLimitReached counts.
        val videoPredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_AUDIO) == "true" || attrs.getValue(KEY_VIDEO) == "true"
            }
        }
        val elements = findViewById<AztecText>(R.id.aztecEditor)
            .getAllElementAttributes(videoPredicate)
        val typesSb = StringBuilder()
        val idsSb = StringBuilder()
        // Builds two comma-separated lists kept in step: each matched element adds its id and a
        // type code, 6 for audio or 5 for video. Example: an audio with id a1 followed by a video
        // with id v1 gives video_ids "a1,v1" and video_type "6,5". trimEnd drops the trailing
        // comma, and no matches give two empty strings.
        for (ele in elements) {
            idsSb.append(ele.getValue("id")).append(',')
            if (ele.hasAttribute(KEY_AUDIO)) {
                typesSb.append(6).append(',')
            } else if (ele.hasAttribute(KEY_VIDEO)) {
                typesSb.append(5).append(',')
            }
        }
        manuscript.video_type = typesSb.toString().trimEnd(',')
        manuscript.video_ids = idsSb.toString().trimEnd(',')
    }

    /**
     * Shared guard for preview, next and save. Empty body HTML fails first, then an empty title,
     * which also moves focus to the title field. Each failure shows a toast and returns false.
     */
    private fun checkContent(): Boolean {
        val content = findViewById<AztecText>(R.id.aztecEditor).toPlainHtml()
        Log.v(TAG, content + "")
        if (content.isNullOrEmpty()) {
            Toast.makeText(this, "暂无内容可以预览", Toast.LENGTH_SHORT).show()
            return false
        }
        val title = findViewById<EditText>(R.id.inputTitle).text.toString()
        if (title.isEmpty()) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show()
            findViewById<EditText>(R.id.inputTitle).requestFocus()
            return false
        }
        return true
    }

    /**
     * 检查是否上传完成
     */
    private fun checkImageUploadFinished(): Boolean {
        // Matches non-video elements still marked uploading="true". Images keep that mark after a
        // failed upload as well as during one, so a failed image blocks preview, next and save
        // until a tap re-uploads it successfully or it is deleted.
        val imagePredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_UPLOAD) == "true" && attrs.getValue(KEY_VIDEO) != "true"
            }
        }
        val elements = findViewById<AztecText>(R.id.aztecEditor)
            .getAllElementAttributes(imagePredicate)
        // True only when no such element exists; both returns give the same value.
        var isUpload = elements.isEmpty()
        if (!isUpload) {
            Toast.makeText(this, "当前有上传未完成都照片，请等待上传完成或删除后重试！", Toast.LENGTH_SHORT)
                .show()
            return isUpload
        }
        return isUpload
    }

    /**
     * Returns false, with a toast, when video elements exist and the inherited isUploadFinished
     * reports their ids as unfinished. With no videos it returns true without asking. Only
     * saveAsManuscript calls it.
     */
    private fun checkVideoUploadFinish(): Boolean {
        val imagePredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_VIDEO) == "true"
            }
        }
        val elements = findViewById<AztecText>(R.id.aztecEditor)
            .getAllElementAttributes(imagePredicate)
        val scannerIds = ArrayList<String>()
        for (ele in elements) {
            scannerIds.add(ele.getValue("id"))
        }
        if (scannerIds.isNotEmpty() && !isUploadFinished(*scannerIds.toTypedArray())) {
            Toast.makeText(this, "视频正在上传中，请等待上传完成或删除后重试！", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Opens PreviewActivity with the current plain HTML under the "html" extra, after the same
     * content and image-upload checks as nextStep.
     */
    private fun previewContent() {

        if (checkContent().not()) return
        if (checkImageUploadFinished().not()) {
            return
        }
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("html", findViewById<AztecText>(R.id.aztecEditor).toPlainHtml())

        startActivity(intent)
    }

    override fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int) {
        mediaTapped(attrs)
    }

    /**
     * Only elements still marked uploading="true" react to taps. For a video this calls retry with
     * the element id. For an image it restarts uploadImage with the tapped attributes, which also
     * covers images whose upload failed, since failure keeps the mark. isVideo defaults to false,
     * so onImageTapped takes the image path.
     */
    private fun mediaTapped(attrs: AztecAttributes, isVideo: Boolean = false) {
        if (isVideo) {
            if ("true" == attrs.getValue(KEY_UPLOAD)) {
                val id = attrs.getValue("id")
                retry(id)
            }
        } else {
            if ("true" == attrs.getValue(KEY_UPLOAD)) {
                uploadImage(attrs)
            }
        }
    }

    /**
     * Only deletions of elements with video="true" are forwarded to cancel with the element id;
     * image and audio deletions do nothing here.
     */
    override fun onMediaDeleted(attrs: AztecAttributes) {
        val scannerId = attrs.getValue("id")
        val type = attrs.getValue(KEY_VIDEO)
        if ("true" == type) {
            cancel(scannerId)
        }
    }

    override fun onVideoInfoRequested(attrs: AztecAttributes) {}

    override fun onVideoTapped(attrs: AztecAttributes) {
        mediaTapped(attrs, true)
    }

    /**
     * Syncs the font panel with the attributes at the cursor. A color checkbox is checked when its
     * tint, converted by ColorConverter.toHex, equals the color attribute; a size button is
     * checked when its TEXT_SIZE value as a string equals the size attribute. Float strings
     * include a decimal, so 18f prints as "18.0" and only a size of "18.0" checks textSize4. With
     * no size attribute, fontSize is null and prints as "null", so no button is checked.
     */
    override fun onTextAttributes(attrs: AztecAttributes) {
        Log.v(TAG, attrs.toString())
        val color = attrs.getValue("color")
        val fontSize = attrs.getValue("size")
        Log.e("ASSASA", "color ${color}     fontSize   ${fontSize}")
        with(findViewById<FlexboxLayout>(R.id.textColorLayout)) {
            val len = childCount
            for (i in 0 until len) {

                val cb = findViewById<FlexboxLayout>(R.id.textColorLayout)
                    .getChildAt(i) as CheckBox
                cb.isChecked = ColorConverter.toHex(cb.getButtonTintList()!!.defaultColor) == color
            }
        }
        with(findViewById<RadioGroup>(R.id.textSizeGroup)) {
            val len = childCount
            for (i in 0 until len) {
                val rb = findViewById<RadioGroup>(R.id.textSizeGroup)
                    .getChildAt(i) as RadioButton
                rb.isChecked = TEXT_SIZE.getValue(rb.id).toString() == fontSize.toString()
            }
        }
    }

    override fun onImeBack() {}

    override fun onToolbarCollapseButtonClicked() {}

    override fun onToolbarExpandButtonClicked() {}
    /**
     * Only FORMAT_FONT is handled; it toggles between the font panel and the keyboard. Showing the
     * panel hides the keyboard and the media panel, and hiding it brings the keyboard back for the
     * editor.
     */
    override fun onToolbarFormatButtonClicked(format: ITextFormat, isKeyboardShortcut: Boolean) {
        if (format === AztecTextFormat.FORMAT_FONT) {
            //格式
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (findViewById<LinearLayout>(R.id.fontLayout).visibility == View.VISIBLE) {
                imm.showSoftInput(
                    findViewById<AztecText>(R.id.aztecEditor),
                    InputMethodManager.SHOW_FORCED
                )
                findViewById<LinearLayout>(R.id.fontLayout).visibility = View.GONE
            } else {
                imm.hideSoftInputFromWindow(findViewById<AztecText>(R.id.aztecEditor).windowToken, 0)
                findViewById<LinearLayout>(R.id.fontLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.GONE
            }
        }
    }

    override fun onToolbarHeadingButtonClicked() {

    }


    override fun onToolbarHtmlButtonClicked() {

    }


    override fun onToolbarListButtonClicked() {

    }

    /**
     * Toggles the media panel. Opening it also closes the font panel and unchecks the toolbar's
     * text button, so the panel and the button agree.
     */
    override fun onToolbarMediaButtonClicked(): Boolean {
        if (findViewById<LinearLayout>(R.id.mediaLayout).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.mediaLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fontLayout).visibility = View.GONE
            findViewById<AztecToolbar>(R.id.formatting_toolbar)
                .findViewById<RippleToggleButton>(R.id.format_bar_button_text).isChecked = false
        }
        return true
    }


    private fun uploadImage(att: AztecAttributes) {
        val config = AppConfigManager.getInstance()
            .get()
        val spider = config.host.spider + "/utils/fileStorage/upload/file"
        if (!spider.startsWith("http://") && !spider.startsWith("https://")) {
            Toast.makeText(this, "未配置spider地址", Toast.LENGTH_SHORT).show()
            return
        }


        // Every editor update below finds the element by its id attribute, so each inserted image
        // needs an id unique in the document; imagePickResult uses a random UUID for that.
        val predicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue("id") == att.getValue("id")
            }
        }
        // Any previous overlay, such as the failure one after an earlier attempt, is cleared
        // before the uploading overlay is set.
        findViewById<AztecText>(R.id.aztecEditor).clearOverlays(predicate)
        val drawable = ContextCompat.getDrawable(this, R.drawable.uploading)
        findViewById<AztecText>(R.id.aztecEditor).setOverlay(
            predicate, 0, drawable,
            Gravity.FILL
        )
        findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(predicate, att)
        findViewById<AztecText>(R.id.aztecEditor)
            .resetAttributedMediaSpan(predicate)

        then(load(this) {
            val user = UserManager(this@EditorActivity).get()
            MeidaRepository.upload(
                this,
                spider,
                user.accessToken,
                File(att.getValue("path")),
                att.getValue("id")
            )
        }) {
            // Success needs both success and state 200. The first entry of data becomes src, and
            // removing uploading and path means the image no longer blocks
            // checkImageUploadFinished and no longer reacts to taps.
            if (it.success && it.state == 200) {
                Log.v(TAG, "上传图片成功 ${it.id}, ${it.data[0] as String}")
                att.removeAttribute(KEY_UPLOAD)
                att.removeAttribute("path")
                att.setValue("src", it.data[0] as String)
                findViewById<AztecText>(R.id.aztecEditor).clearOverlays(predicate)
                findViewById<AztecText>(R.id.aztecEditor)
                    .updateElementAttributes(predicate, att)
                findViewById<AztecText>(R.id.aztecEditor)
                    .resetAttributedMediaSpan(predicate)
                findViewById<AztecText>(R.id.aztecEditor).refreshText()
            } else {
                // Failure shows the failure asset as src and the upload_failed overlay but keeps
                // uploading and path, so a later tap calls uploadImage again with the same file.
                Log.v(TAG, "上传图片失败 ${it.id}")
                att.setValue("src", "file:///android_asset/upload_failed.webp")
                findViewById<AztecText>(R.id.aztecEditor).clearOverlays(predicate)
                findViewById<AztecText>(R.id.aztecEditor)
                    .updateElementAttributes(predicate, att)
                val drawable = ContextCompat.getDrawable(this, R.drawable.upload_failed)
                findViewById<AztecText>(R.id.aztecEditor).setOverlay(
                    predicate,
                    0,
                    drawable,
                    Gravity.FILL
                )
                findViewById<AztecText>(R.id.aztecEditor)
                    .updateElementAttributes(predicate, att)
                findViewById<AztecText>(R.id.aztecEditor)
                    .resetAttributedMediaSpan(predicate)
                findViewById<AztecText>(R.id.aztecEditor).refreshText()
            }
        }
    }

    /**
     * Handles the image picker by result code. With 12110, each local file gets a fresh UUID id, a
     * placeholder src and its path, is decoded against the editor's maxImagesWidth and inserted,
     * and only then uploaded, since uploadImage finds the element by id. With 12111, each network
     * logo URL is loaded and inserted with the media's own id and no uploading mark, so nothing is
     * uploaded. Any other result code is ignored.
     */
    private fun imagePickResult(resultCode: Int, data: Intent) {
        if (resultCode == 12110) {
            for (media in MediaSelector.obtainResult(data)) {
                val mediaId = UUID.randomUUID().toString()
                val img =
                    generateAttributesForMedia(
                        "file:///android_asset/uploading.webp",
                        false,
                        mediaId
                    )


                val att = img.second
                att.setValue("path", media.path!!)
                val bitmap = BitmapTools.decodeFromFile(
                    media.path!!,
                    findViewById<AztecText>(R.id.aztecEditor).maxImagesWidth
                )
                Log.v(
                    TAG,
                    "${findViewById<AztecText>(R.id.aztecEditor).maxImagesWidth}," + bitmap.width
                )
                val drawable = BitmapDrawable(resources, bitmap)
                findViewById<AztecText>(R.id.aztecEditor).insertImage(drawable, att)
                uploadImage(att)
            }
        } else if (resultCode == 12111) {
            for (item in data.getParcelableArrayListExtra<Media>("media")!!) {
                val url = item.netMedia.logo

                GlideImageLoader(this).loadImage(
                    url,
                    object : Html.ImageGetter.Callbacks {
                        override fun onImageLoading(drawable: Drawable?) {

                        }

                        override fun onImageLoaded(drawable: Drawable?) {
                            val img =
                                generateAttributesForMedia(url, false, item.netMedia.id)
                            val att = img.second
                            att.removeAttribute(KEY_UPLOAD)
                            findViewById<AztecText>(R.id.aztecEditor).insertImage(drawable, att)
                        }

                        // A logo that fails to load inserts nothing.
                        override fun onImageFailed() {

                        }

                    },
                    findViewById<AztecText>(R.id.aztecEditor).maxImagesWidth
                )
            }
        }
    }

    /**
     * Dispatches picker and next-screen results by request code, then checks the result code once
     * more. A 1001 or 1002 from any branch that did not return early is passed on with setResult
     * and closes this editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_PICK_VIDEO_CODE -> {
                // A video result with no media is dropped before any result-code handling.
                val medias = MediaSelector.obtainResult(data)
                if (medias.isNullOrEmpty()) return
                // With 12110, the local file is handed to FileUploadService under a new UUID, and
                // the inserted video element carries that same UUID, so onStart, onSuccess and
                // onFail can find it by id. Any other code treats the first item as network media.
                if (resultCode == 12110) {
                    val media = medias[0]
                    val mediaId = UUID.randomUUID().toString()
                    FileUploadService.startService(
                        this, mediaId,
                        media.path!!, media.displayName, media.displayName,
                        media.displayName, media.displayName
                    )
                    //显示加载图
                    findViewById<AztecText>(R.id.aztecEditor).videoThumbnailGetter?.loadVideoThumbnail(
                        media.path!!,
                        object : Html.VideoThumbnailGetter.Callbacks {
                            override fun onThumbnailLoading(drawable: Drawable?) {

                            }

                            // The video is inserted only after the thumbnail loads, with
                            // video="true" and uploading="true"; if the thumbnail fails, no
                            // element is inserted.
                            override fun onThumbnailLoaded(drawable: Drawable?) {
                                val attrs = generateAttributesForMedia(
                                    "file:///android_asset/uploading.webp",
                                    true,
                                    mediaId
                                ).second
                                findViewById<AztecText>(R.id.aztecEditor).insertVideo(drawable, attrs)
                            }

                            override fun onThumbnailFailed() {

                            }
                        },
                        resources.displayMetrics.widthPixels
                    )
                } else {
                    val item = medias[0]
                    val netMedia = item.netMedia
                    val loader = GlideImageLoader(this)
                    loader.loadImage(
                        netMedia.logo,
                        object : Html.ImageGetter.Callbacks {
                            override fun onImageLoading(drawable: Drawable?) {

                            }

                            override fun onImageLoaded(drawable: Drawable?) {
                                val attributes = AztecAttributes()

                                // Network videos use contentSourceId as the element id and carry
                                // no uploading mark, so the upload checks and tap-to-retry ignore
                                // them.
                                attributes.setValue("id", netMedia.contentSourceId.toString())
                                attributes.setValue("width", "100%")
                                attributes.setValue("video", "true")
                                attributes.setValue("poster", netMedia.logo)
                                attributes.setValue("style", "width:100%;background:#000;")
                                // Status 1 or 5 shows a toast and inserts nothing; 2, 3 or 4
                                // inserts the video with viewVideoUrl as src; any other status
                                // inserts nothing and shows nothing.
                                when (netMedia.status) {
                                    1, 5 -> {
                                        Toast.makeText(
                                            this@EditorActivity,
                                            "插入失败，视频可能已被删除或转码失败！",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    2, 3, 4 -> {
                                        attributes.setValue("src", netMedia.viewVideoUrl.toString())

                                        findViewById<AztecText>(R.id.aztecEditor).insertVideo(
                                            drawable,
                                            attributes
                                        )
                                    }
                                }

                            }

                            override fun onImageFailed() {
                            }

                        },
                        findViewById<AztecText>(R.id.aztecEditor).maxImagesWidth
                    )
                }

            }
            REQUEST_PICK_AUDIO_CODE -> {
                // A non-OK result returns here, before the 1001/1002 check at the end.
                if (resultCode != Activity.RESULT_OK) return
                val audio: Audio? = data!!.getParcelableExtra("audio")
                then(load(this) {
                    // Formats durationTime seconds as hh:mm:ss. Example: "3725" gives h = 1, m =
                    // 125 / 60 = 2 and s = 5, so "01:02:05". A missing or empty duration gives
                    // "00:00:00"; a non-numeric one makes toInt throw.
                    val time = if (audio!!.durationTime.isNullOrEmpty().not()) {
                        val i = audio.durationTime!!.toInt()

                        val s = i % 60
                        val m = i % 3600 / 60
                        val h = i / 3600
                        String.format("%02d:%02d:%02d", h, m, s)
                    } else {
                        "00:00:00"
                    }
                    // Builds the drawable for the audio element from the screen width, title and
                    // formatted time. The trailing block inserts it with audio="true", the title
                    // and contentSourceId as id.
                    AudioTool.createAudioSpanDrawable(
                        this,
                        resources.displayMetrics.widthPixels,
                        audio.title, time
                    )
                }) {
                    val attributes = AztecAttributes()
                    attributes.setValue("audio", "true")
                    attributes.setValue("title", audio!!.title.toString())
                    attributes.setValue("id", audio.contentSourceId)
                    findViewById<AztecText>(R.id.aztecEditor).insertAudio(it, attributes)
                }


            }
            REQUEST_PICK_IMAGE_CODE -> {
                if (null != data) {
                    imagePickResult(resultCode, data)
                }
            }
            OPEN_NEXT_EDIT_CODE -> {
                // The settings screen returns its edited copy of the manuscript, which replaces
                // this one so a later save or next step starts from it.
                if (null != data) {
                    manuscript =
                        data.getParcelableExtra("manuscript")!!
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }

        if (resultCode == 1001) {
            setResult(resultCode)
            finish()
        } else if (resultCode == 1002) {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Builds the attributes shared by locally inserted images and videos: src, id, full width,
     * uploading="true", and video set to "true" or "false". Callers use only the second item of
     * the pair. Example: (placeholder, false, id) gives an image element that counts for
     * checkImageUploadFinished but not for the media limit.
     */
    private fun generateAttributesForMedia(
        mediaPath: String,
        isVideo: Boolean,
        mediaId: String
    ): Pair<String, AztecAttributes> {
        val attrs = AztecAttributes()
        attrs.setValue("src", mediaPath)
        attrs.setValue("id", mediaId)
        attrs.setValue("width", "100%")
        attrs.setValue(KEY_UPLOAD, "true")
        attrs.setValue(KEY_VIDEO, isVideo.toString())
        return Pair(mediaId, attrs)
    }

    /**
     * Leaves directly when both the editor HTML and the title are empty. Otherwise it asks through
     * the exit dialog, passing the HTML captured now.
     */
    override fun onBackPressed() {

        val content = findViewById<AztecText>(R.id.aztecEditor).toHtml()
        val title = findViewById<EditText>(R.id.inputTitle).text.toString()
        if (content.isNullOrEmpty() && title.isEmpty()) {
            super.onBackPressed()
        } else {
            showExitDialog(content)
        }
    }

    /**
     * Abandon closes without saving. Save checks the HTML captured at back press and then runs
     * saveAsManuscript, whose own checks may still stop it. Each of the three actions dismisses
     * the dialog.
     */
    private fun showExitDialog(content: String) {
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_editor_exit, null)
        val abandon = view.findViewById<TextView>(R.id.action_abandon)
        val save = view.findViewById<TextView>(R.id.action_save_manuscript)
        val candel = view.findViewById<TextView>(R.id.action_candel)

        abandon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                dialog.dismiss()
                finish()
            }
        })
        save.setOnClickListener {
            if (content.isNullOrEmpty()) {
                Toast.makeText(this, "文稿内容不能为空！", Toast.LENGTH_SHORT).show()
            } else {
                saveAsManuscript()
            }
            dialog.dismiss()
        }
        candel.setOnClickListener { dialog.dismiss() }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Upload-service failure for the video with id uid sets the failure poster and overlay.
     * uploading stays "true", so tapping the video reaches retry in mediaTapped.
     */
    override fun onFail(uid: String, errorCode: Int) {
        super.onFail(uid, errorCode)
        val predicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue("id") == uid
            }
        }
        val elements =
            findViewById<AztecText>(R.id.aztecEditor).getElementAttributes(
                predicate
            )
        elements.setValue("poster", "file:///android_asset/upload_failed.webp")
        findViewById<AztecText>(R.id.aztecEditor).clearOverlays(predicate)
        val drawable = ContextCompat.getDrawable(this, R.drawable.upload_failed)
        findViewById<AztecText>(R.id.aztecEditor).setOverlay(
            predicate,
            0,
            drawable,
            Gravity.FILL
        )
        findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(
            predicate, elements
        )
        findViewById<AztecText>(R.id.aztecEditor).resetAttributedMediaSpan(predicate)
        findViewById<AztecText>(R.id.aztecEditor).refreshText()
    }

    /**
     * Upload-service success for uid. The element first gets the transcoding overlay and a refresh
     * while it still carries uid. Then its src becomes meta.videoUrl, its id becomes meta.id,
     * uploading is removed and the poster becomes the transcoding asset. After that last update,
     * the element's id attribute is meta.id rather than uid.
     */
    override fun onSuccess(uid: String, meta: NetMediaMeta) {
        super.onSuccess(uid, meta)
        val predicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue("id") == uid
            }
        }
        val elements =
            findViewById<AztecText>(R.id.aztecEditor).getElementAttributes(predicate)
        findViewById<AztecText>(R.id.aztecEditor).clearOverlays(predicate)
        val drawable = ContextCompat.getDrawable(this, R.drawable.video_transcoding)
        findViewById<AztecText>(R.id.aztecEditor).setOverlay(
            predicate,
            0,
            drawable,
            Gravity.FILL
        )
        findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(
            predicate,
            elements
        )
        findViewById<AztecText>(R.id.aztecEditor).resetAttributedMediaSpan(
            predicate
        )
        findViewById<AztecText>(R.id.aztecEditor).refreshText()
        Log.v(TAG, "Video attrs s:$elements")
        elements.setValue("src", meta.videoUrl.toString())
        elements.setValue("id", meta.id)
        elements.removeAttribute(KEY_UPLOAD)
        elements.setValue("poster", "file:///android_asset/video_transcoding.webp")
        findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(
            predicate, elements
        )
    }

    /**
     * Upload-service start for uid shows the uploading poster and overlay on that video element.
     */
    override fun onStart(uid: String) {
        super.onStart(uid)
        val predicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue("id") == uid
            }
        }
        val elements =
            findViewById<AztecText>(R.id.aztecEditor).getElementAttributes(predicate)
        elements.setValue("poster", "file:///android_asset/uploading.webp")
        val drawable = ContextCompat.getDrawable(this, R.drawable.uploading)
        findViewById<AztecText>(R.id.aztecEditor).setOverlay(
            predicate,
            0,
            drawable,
            Gravity.FILL
        )
        findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(
            predicate,
            elements
        )
        findViewById<AztecText>(R.id.aztecEditor).resetAttributedMediaSpan(predicate)
        findViewById<AztecText>(R.id.aztecEditor).refreshText()
    }

    /**
     * Adds nothing to the inherited handling; progress is not drawn in the editor.
     */
    override fun onProgress(uid: String, total: Long, curr: Long) {
        super.onProgress(uid, total, curr)
    }

    /**
     * Saves the draft after the content, image-upload and video-upload checks pass, in that order;
     * each check stops the save with its own toast. A progress dialog stays up until the result
     * arrives.
     */
    private fun saveAsManuscript() {

        if (checkContent().not()) return

        if (checkImageUploadFinished().not()) {
            return
        }
        if (checkVideoUploadFinish().not()) {
            return
        }

        val imagePredicate = object : AztecText.AttributePredicate {
            override fun matches(attrs: Attributes): Boolean {
                return attrs.getValue(KEY_VIDEO) == "true"
            }
        }
        val dialog = ProgressDialog(this)
        dialog.setMessage("处理中，请稍后.....")
        dialog.show()
        then(load(this) {
            val elements = findViewById<AztecText>(R.id.aztecEditor)
                .getAllElementAttributes(imagePredicate)
            manuscript.content = findViewById<AztecText>(R.id.aztecEditor).toPlainHtml()
            manuscript.title = findViewById<EditText>(R.id.inputTitle).text.toString()
            manuscript.type = 1
            // When video elements exist, the HTML is reparsed. Each element whose id has an entry
            // in getResult gets that entry's videoUrl as src and its id as id, and the body HTML
            // then replaces the content. Ids without an entry are left as they are.
            if (elements.isNullOrEmpty().not()) {
                val doc = Jsoup.parse(manuscript.content)
                for (ele in elements) {
                    val id = ele.getValue("id")
                    val videoE = doc.select("#$id")
                    videoE?.let {
                        val resultObj = getResult(id)
                        if (null != resultObj[id]) {
                            it.attr("src", resultObj[id]?.videoUrl.toString())
                            it.attr("id", resultObj[id]?.id)
                        }
                    }
                }
                manuscript.content = doc.body().html()
            }
            val query = UserManager(this)
            ArticleRepository.save(
                manuscript, query.user.accessToken,
                false
            )
        }) {
            // The result is ignored if the activity is finishing or destroyed, and in that case
            // the progress dialog is not dismissed here.
            if (!isFinishing && !isDestroyed) {
                dialog.dismiss()
                // Success shows a toast and closes the editor. On failure, error codes "-1" and
                // "-2" show a network toast, any other code shows the error's description, and a
                // null error shows nothing.
                if (it.state) {
                    Toast.makeText(
                        this, "保存草稿成功!",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else {
                    it.error?.let {
                        when (it.code) {
                            "-1",
                            "-2" -> {
                                Toast.makeText(
                                    this, "保存失败，网络异常！",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {
                                Toast.makeText(
                                    this,
                                    it.description,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Called with the videos the upload service already tracks. Each is matched to an editor
     * element by id, and its overlay and poster are rebuilt from its status.
     */
    override fun onServiceConnected(localVideoMediaBean: MutableList<LocalVideoMediaBean>) {
        super.onServiceConnected(localVideoMediaBean)
        for (video in localVideoMediaBean) {

            val predicate = object : AztecText.AttributePredicate {
                override fun matches(attrs: Attributes): Boolean {
                    return attrs.getValue("id") == video.id
                }
            }
            val elements =
                findViewById<AztecText>(R.id.aztecEditor).getElementAttributes(
                    predicate
                )
            findViewById<AztecText>(R.id.aztecEditor).clearOverlays(
                predicate
            )
            // Restores each video the service already knows. The status picks the overlay: 0 to 2
            // uploading, 3 upload_failed, 4 video_transcoding, 5 transcoding_failed. Overlays were
            // cleared above, so any other status leaves none. Statuses 3 and 5 set the failure
            // poster.
            when (video.status) {
                0, 1, 2 -> {
                    elements.setValue("poster", "file:///android_asset/uploading.webp")
                    val drawable = ContextCompat.getDrawable(this, R.drawable.uploading)
                    findViewById<AztecText>(R.id.aztecEditor).setOverlay(
                        predicate,
                        0,
                        drawable,
                        Gravity.FILL
                    )
                }
                3 -> {
                    elements.setValue("poster", "file:///android_asset/upload_failed.webp")
                    val drawable = ContextCompat.getDrawable(this, R.drawable.upload_failed)
                    findViewById<AztecText>(R.id.aztecEditor).setOverlay(
                        predicate,
                        0,
                        drawable,
                        Gravity.FILL
                    )
                }
                4 -> {
                    elements.setValue("poster", "file:///android_asset/video_transcoding.webp")
                    val drawable = ContextCompat.getDrawable(this, R.drawable.video_transcoding)
                    findViewById<AztecText>(R.id.aztecEditor).setOverlay(
                        predicate,
                        0,
                        drawable,
                        Gravity.FILL
                    )
                }
                5 -> {
                    elements.setValue("poster", "file:///android_asset/upload_failed.webp")
                    val drawable = ContextCompat.getDrawable(this, R.drawable.transcoding_failed)
                    findViewById<AztecText>(R.id.aztecEditor).setOverlay(
                        predicate,
                        0,
                        drawable,
                        Gravity.FILL
                    )
                }
            }

            // Runs for every video, whatever its status, so attribute changes from the when block
            // are written back and the span is refreshed.
            findViewById<AztecText>(R.id.aztecEditor).updateElementAttributes(
                predicate,
                elements
            )
            findViewById<AztecText>(R.id.aztecEditor).resetAttributedMediaSpan(
                predicate
            )
            findViewById<AztecText>(R.id.aztecEditor).refreshText()
        }
    }

    /**
     * Receives Audio events on the main thread while registered between onCreate and onDestroy. It
     * inserts a new audio element the same way as the REQUEST_PICK_AUDIO_CODE result, with the
     * same hh:mm:ss duration format. Insertion is skipped if the activity is finishing or
     * destroyed by the time the drawable is ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAudioData(audio: Audio) {
        //重新绘制 音频模块 Drawable
        then(load(this) {
            val time = if (audio.durationTime.isNullOrEmpty().not()) {
                val i = audio.durationTime!!.toInt()

                val s = i % 60
                val m = i % 3600 / 60
                val h = i / 3600
                String.format("%02d:%02d:%02d", h, m, s)
            } else {
                "00:00:00"
            }
            AudioTool.createAudioSpanDrawable(
                this,
                resources.displayMetrics.widthPixels, audio.title, time
            )
        }) {
            if (!isFinishing && !isDestroyed) {
                val attributes = AztecAttributes()
                attributes.setValue("audio", "true")
                attributes.setValue("title", audio.title.toString())
                attributes.setValue("id", audio.contentSourceId)
                findViewById<AztecText>(R.id.aztecEditor).insertAudio(it, attributes)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onAudioTapped(attrs: AztecAttributes) {

    }

    /**
     * KEY_UPLOAD, KEY_VIDEO and KEY_AUDIO are element attribute names whose value "true" marks
     * pending uploads, videos and audio. The request codes route onActivityResult. TEXT_SIZE maps
     * each size radio button id to a font size in sp, from 12f up to 24f.
     */
    companion object {
        private const val TAG = "EditorActivity"
        private const val KEY_UPLOAD = "uploading"
        private const val KEY_VIDEO = "video"
        private const val KEY_AUDIO = "audio"
        private const val REQUEST_PICK_IMAGE_CODE = 1
        private const val REQUEST_PICK_VIDEO_CODE = 2
        private const val REQUEST_PICK_AUDIO_CODE = 3
        private const val OPEN_VIDEO_SETTING_CODE = 4
        private const val VIDEO_AND_AUDIO_LIMIT = 6
        private const val OPEN_NEXT_EDIT_CODE = 110
        private val TEXT_SIZE = mapOf(
            R.id.textSizeS5 to 12f, R.id.textSize5 to 14f,
            R.id.textSizeS4 to 16f, R.id.textSize4 to 18f, R.id.textSizeS3 to 20f,
            R.id.textSize3 to 21f, R.id.textSizeS2 to 24f
        )
    }
}

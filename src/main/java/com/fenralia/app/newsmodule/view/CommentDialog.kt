/*
 * Runs a full-screen Activity that serves as the comment and reply composer for an article. It
 * reads the target article, the optional reply target and the mode flags from the launching
 * Intent, then shows an input box with a live character counter, an anonymous toggle and optional
 * voice input. A tap on send goes through publishContent and toCommentNext into
 * CommentPublishInvoker or ReplyCommentInvoker, whose results arrive in SubmitCommentCallBack or
 * ReplyCommentCallBack; those post EventBus events, clear the draft, award points and close the
 * screen. Unsent text is kept in companion fields on finish() and restored in onCreate when the
 * same article and type are opened again. The companion's startActivity overloads also clear that
 * draft when the caller changes.
 */
package com.fenralia.app.newsmodule.view

import android.Manifest
import android.animation.ObjectAnimator
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.asr.AsrEventListener
import com.torvarex.asr.IAsrCommentProvider
import com.torvarex.collect.AcquisitionManager
import com.quaroTo.TXReportManager
import com.google.android.material.tabs.TabLayout
import com.fenralia.app.asr.BsgDownload
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.CommentCommitEvent
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.CommentDismissEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.interfaces.ICommentObj
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.model.ReplyListHelper
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.AppPermissionUtils
import com.fenralia.app.newsmodule.utils.CommentPublishInvoker
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReplyCommentInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.adapter.EmojiAdapter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.DialogUtils
import com.utils.decodeFaceFormStr
import com.utils.WatchManManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the click, long-click and speech-recognition listener interfaces itself, so the views
 * and the ASR provider call straight back into this instance. The getter and setter pairs below
 * expose view and flag fields to other code.
 */
class CommentDialog : AppCompatActivity(), View.OnClickListener, AsrEventListener, View.OnLongClickListener {
    fun getWriteComment(): TextView? {
        return writeComment
    }

    fun setWriteComment(writeComment: TextView?) {
        this.writeComment = writeComment
    }

    fun getTv_num(): TextView? {
        return tv_num
    }

    fun setTv_num(tv_num: TextView?) {
        this.tv_num = tv_num
    }

    fun getCommentInputText(): EditText? {
        return commentInputText
    }

    fun setCommentInputText(commentInputText: EditText?) {
        this.commentInputText = commentInputText
    }

    fun getArticleItem(): ICommentObj? {
        return articleItem
    }

    fun setArticleItem(articleItem: ICommentObj?) {
        this.articleItem = articleItem
    }

    fun isReply(): Boolean {
        return isReply
    }

    fun setReply(reply: Boolean) {
        isReply = reply
    }

    fun isLive(): Boolean {
        return isLive
    }

    fun setLive(live: Boolean) {
        isLive = live
    }

    fun isFace(): Boolean {
        return isFace
    }

    fun setFace(face: Boolean) {
        isFace = face
    }

    fun isMicroLive(): Boolean {
        return isMicroLive
    }

    fun setMicroLive(microLive: Boolean) {
        isMicroLive = microLive
    }

    fun getAccess_token(): String? {
        return access_token
    }

    fun setAccess_token(access_token: String?) {
        this.access_token = access_token
    }

    fun getType(): Int {
        return type
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getStatusText(): TextView? {
        return statusText
    }

    fun setStatusText(statusText: TextView?) {
        this.statusText = statusText
    }

    fun getInputModeImg(): ImageView? {
        return inputModeImg
    }

    fun setInputModeImg(inputModeImg: ImageView?) {
        this.inputModeImg = inputModeImg
    }

    fun getVoiceInputLayout(): View? {
        return voiceInputLayout
    }

    fun setVoiceInputLayout(voiceInputLayout: View?) {
        this.voiceInputLayout = voiceInputLayout
    }

    fun getVoiceInputBtn(): ImageView? {
        return voiceInputBtn
    }

    fun setVoiceInputBtn(voiceInputBtn: ImageView?) {
        this.voiceInputBtn = voiceInputBtn
    }

    fun isIm(): Boolean {
        return isIm
    }

    fun setIm(im: Boolean) {
        isIm = im
    }

    /**
     * keyBoarFlag becomes true the first time the keyboard reports a positive height, which limits
     * the slide-in animation of topContent to once per instance.
     */
    fun getKeyBoarFlag(): Boolean {
        return keyBoarFlag
    }

    fun setKeyBoarFlag(keyBoarFlag: Boolean) {
        this.keyBoarFlag = keyBoarFlag
    }

    /**
     * Target of the comment, taken from the "data" extra. The reply branch of toCommentNext
     * dereferences it with !!, so a reply needs it to be non-null.
     */
    private var articleItem: ICommentObj? = null
    /**
     * These four flags and access_token are copied from Intent extras in onCreate and default to
     * false or null when the extra is absent.
     */
    private var isReply = false
    private var isLive = false
    private var isFace = false
    private var isMicroLive = false
    private var access_token: String? = null

    /**
     * 文件类型
     */
    private var type = 1
    /**
     * The four emoji-panel views (mChange, mTl, mVp, mMemes) are looked up only when voice
     * comments are disabled in the server config, so they stay null otherwise; every use of them
     * checks for null.
     */
    private var mChange //表情图标
            : CheckBox? = null
    private var mTl //表情分类
            : TabLayout? = null
    private var mVp //表情内容
            : ViewPager2? = null
    /**
     * The height of this panel follows the soft keyboard height reported by
     * SoftKeyboardHeightProvider in onCreate.
     */
    private var mMemes //表情布局
            : LinearLayout? = null
    private var writeComment //确认发布
            : TextView? = null
    private var tv_num //字数统计
            : TextView? = null
    private var mTvMaxnum //最大字数
            : TextView? = null
    private var isShowEmoji //判断键盘下方是否展示了表情
            = false
    /**
     * Reset to 0 when a recognition session exits.
     */
    private var lastPosition = 0
    private var inputModeImg //键盘  大图标
            : ImageView? = null
    private var statusText //语音输入状态
            : TextView? = null
    private var voiceInputLayout: View? = null
    private var voiceInputBtn: ImageView? = null
    private var ss: SpannableString? = null
    private var mClipboard: ClipboardManager? = null
    private var imm: InputMethodManager? = null
    /**
     * Every submit path reads this field. Success callbacks clear it so that finish() then finds
     * nothing to save as a draft.
     */
    private var commentInputText: EditText? = null
    private var viewBg: LinearLayout? = null
    private var keyBoarFlag = false
    private var topContent: RelativeLayout? = null
    private var simpleDialog: SimpleDialog? = null
    private var mReplyCommentInvoker: ReplyCommentInvoker? = null
    private var rcyEmoji: RecyclerView? = null
    private var emojiAdapter: EmojiAdapter? = null
    private var ivEmoji: ImageView? = null
    private var copyandpaste: View? = null
    private var callBack: SubmitCommentCallBack? = null
    private var commentPublishInvoker: CommentPublishInvoker? = null
    private val VIEW_LOG_TAG = "test"
    /**
     * Anonymous flag sent with the comment: 1 when the checkbox is ticked, 0 otherwise. It is
     * reset by iniAnonymousStatus.
     */
    private var anonymous: Int = 0
    private var anonymousCheckBox: CheckBox? = null
    private var asrCommentProvider: IAsrCommentProvider? = null
    /**
     * Decides what the voice button does. PROCESSING means a tap stops recognition. It becomes
     * PROCESSING only after permission is granted and start() has run, and it returns to IDLE in
     * onAsrExit.
     */
    var status = Status.IDLE
    private var isIm = false

    /**
     * Holds the latest "best_result" from the partial recognition callbacks. Each callback
     * overwrites it rather than appending, start() empties it, and onAsrExit appends it to the
     * input.
     */
    var recognResult: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No enter animation; the exit animation slides the screen down.
        overridePendingTransition(0, R.anim.base_activity_bottom_out)
        // On API 21 and above, the layout is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) { //5.0 全透明实现
            val decorView: View = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = option
            //需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置透明
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_layout_comment)
        // In dark mode, a mask layout is laid over the content with FLAG_NOT_FOCUSABLE and
        // FLAG_NOT_TOUCHABLE. It dims the screen while touches and focus still reach the views
        // beneath it.
        if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
            val mask = layoutInflater.inflate(com.fenralia.app.reslib.R.layout.mask_darkmode, null)
            if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
                addContentView(
                    mask, WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT
                    )
                )
            }
            window.setNavigationBarColor(this.getColor(R.color.navigation_dark_mode))
        }
        // The "data" extra is cast to ICommentObj. If the extra is missing, the result is null,
        // and the draft and reply logic then compare against a null id.
        articleItem = intent.getParcelableExtra<Parcelable>("data") as ICommentObj?
        val newsItem = intent.getParcelableExtra<NewsCommentItem>("news_item")
        val replyItem = intent.getParcelableExtra<ReplyCommentItem>("reply_item")
        type = intent.getIntExtra("type", 1)
        isFace = intent.getBooleanExtra("isFace", false)
        isLive = intent.getBooleanExtra("isLive", false)
        isMicroLive = intent.getBooleanExtra("isMicroLive", false)
        isReply = intent.getBooleanExtra("isReply", false)
        access_token = intent.getStringExtra("access_token")
        // initView must run before everything below it, because the keyboard listener, the hint,
        // the draft restore and the focus request all use the views it binds.
        initView()

        // A positive keyboard height means the keyboard is showing. The first time, topContent
        // slides from the keyboard height up to 0 over 100 ms. Each time, the emoji panel is sized
        // to match, so switching to it keeps the layout steady. For example, an 800 px keyboard
        // animates translationY from 800 to 0 and sets mMemes to 800 px high; a height of 0
        // collapses the panel.
        val provider = SoftKeyboardHeightProvider(this)
        provider.init()
        provider.listener = object : SoftKeyboardHeightProvider.KeyboardListener {
            override fun onHeightChanged(heigt: Int) {
                //表情布局高度跟随软键盘高度
                if (heigt > 0) {
                    if (!keyBoarFlag) {
                        val animator: ObjectAnimator = ObjectAnimator.ofFloat(topContent, "translationY", heigt.toFloat(), 0f)
                        animator.setDuration(100)
                        animator.start()
                        if (topContent != null) {
                            topContent!!.setVisibility(View.VISIBLE)
                        }
                        keyBoarFlag = true
                    }
                    if (mMemes != null) {
                        var layoutParams: RelativeLayout.LayoutParams = mMemes!!.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = heigt
                        mMemes!!.layoutParams = layoutParams
                    }
                } else if (mMemes != null) {
                    var layoutParams: RelativeLayout.LayoutParams = mMemes!!.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.height = 0
                    mMemes!!.layoutParams = layoutParams
                }
            }
        }
        // Both reply sources fill the same fields. If both extras are present, replyItem is
        // applied second and wins.
        if (newsItem != null) {
            setReplyData(newsItem)
        }
        if (replyItem != null) {
            setReplyData(replyItem)
        }
        // With no reply target the default hint is shown; otherwise the hint addresses the
        // nickname of the person being replied to.
        if (TextUtils.isEmpty(reply_nickname)) {
            if (commentInputText != null) {
                commentInputText!!.setHint("我来说几句")
            }
        } else {
            if (commentInputText != null) {
                commentInputText!!.setHint("回复@$reply_nickname")
            }
        }
        if (mChange != null) {
            mChange!!.isChecked = isFace
        }
        // Must run after articleItem and type are read from the Intent, because it compares both
        // against the saved draft.
        checkSaveData()
        // The limits shown here, 50 for live and 500 otherwise, match the thresholds in the text
        // watcher set up in initView.
        if (isLive) {
            if (mTvMaxnum != null) {
                mTvMaxnum!!.text = "50"
            }
        } else {
            if (mTvMaxnum != null) {
                mTvMaxnum!!.text = "500"
            }
        }
        // Focuses the input and asks for the keyboard at once, so the composer opens ready for
        // typing.
        if (commentInputText != null) {
            commentInputText!!.requestFocus()
        }
        if (imm != null) {
            imm!!.showSoftInput(commentInputText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun initView() {
        // Looks up the speech-recognition provider through ARouter. When it is null, voice input
        // stays unavailable and the mode button is hidden.
        asrCommentProvider = ARouter.getInstance().navigation(IAsrCommentProvider::class.java)
        if (asrCommentProvider != null) {
            asrCommentProvider?.also {
                it.init(this, this)
            }
        }

        voiceInputBtn = findViewById(R.id.voiceInputBtn)
        mTvMaxnum = findViewById<TextView>(R.id.tv_maxnum)
        inputModeImg = findViewById(R.id.inputModeImg)
        ivEmoji = findViewById(R.id.ivEmoji)
        rcyEmoji = findViewById(R.id.rcyEmoji)
        commentInputText = findViewById(R.id.commentInputText)
        topContent = findViewById<RelativeLayout>(R.id.topContent)
        viewBg = findViewById<LinearLayout>(R.id.view_bg)
        // This imm field is used by onCreate to show the keyboard. Other methods fetch their own
        // InputMethodManager.
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager


        //点击空白处，关闭弹窗
        viewBg!!.setOnClickListener(View.OnClickListener { finish() })

        //确认按钮
        findViewById<View>(R.id.commentInputSend).setOnClickListener {

        }
        //语音输入按钮控制
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this@CommentDialog).otherFunction != null
            && AppFactoryGlobalConfig.getAppServerConfigInfo(this@CommentDialog).otherFunction.voice_comment == 1) {
            inputModeImg?.visibility = View.VISIBLE
            if (asrCommentProvider == null) {
                inputModeImg?.visibility = View.GONE
            }
        } else {
            mChange = findViewById(R.id.comment_memes_keyboard)
            mMemes = findViewById(R.id.comment_memes)
            mTl = findViewById(R.id.comment_memes_tl)
            mVp = findViewById(R.id.comment_memes_vp)
        }

        voiceInputLayout = findViewById<View>(R.id.voiceInputLayout)
        statusText = findViewById(R.id.statusText)

        //输入文字内容变化监听事件
        commentInputText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (isLive) {
                    if (charSequence.length > 0 && charSequence.length <= 50) {
                        writeComment?.isEnabled = true
                        writeComment?.alpha = 1.0f
                        tv_num?.setTextColor(getColor(R.color._999))
                    } else if (charSequence.length > 0 && charSequence.length > 50) {
                        tv_num?.setTextColor(getColor(R.color.color_e41d1d))
                        writeComment?.isEnabled = false
                        writeComment?.alpha = 0.5f
                    } else {
                        tv_num?.setTextColor(getColor(R.color._999))
                        writeComment?.isEnabled = false
                        writeComment?.alpha = 0.5f
                    }
                } else {
                    if (charSequence.length > 0 && charSequence.length <= 500) {
                        writeComment?.isEnabled = true
                        writeComment?.alpha = 1.0f
                        tv_num?.setTextColor(getColor(R.color._999))
                    } else if (charSequence.length > 0 && charSequence.length > 500) {
                        tv_num?.setTextColor(getColor(R.color.color_e41d1d))
                        writeComment?.isEnabled = false
                        writeComment?.alpha = 0.5f
                    } else {
                        tv_num?.setTextColor(getColor(R.color._999))
                        writeComment?.isEnabled = false
                        writeComment?.alpha = 0.5f
                    }
                }
                tv_num?.text = "" + charSequence.length + "/"
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {


            }
        })

        //匿名控制相关
        setAnonymousView()
        // initChild binds the send button and counter that the watcher above updates.
        // initDataInvoker creates the reply invoker used by toCommentNext.
        initChild()
        initDataInvoker()
        commentInputText?.setOnLongClickListener(this)

        mClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // A null tag means keyboard mode. voiceInputMode sets the tag and keyInputMode clears it,
        // so each tap switches between the two modes.
        inputModeImg?.setOnClickListener {
            if (inputModeImg?.tag == null) {
                voiceInputMode()
            } else {
                keyInputMode()
            }
        }

        // Works as a toggle. When idle, it asks for RECORD_AUDIO and, only if permission is
        // granted, starts recognition, swaps the icon and sets PROCESSING. If permission is
        // denied, nothing changes. When processing, it stops recognition, and the final text
        // arrives in onAsrExit.
        voiceInputBtn!!.setOnClickListener {
            if (status != Status.PROCESSING) {
                //申请录音权限
                val permissions = arrayOf<String>(Manifest.permission.RECORD_AUDIO)
                AppPermissionUtils.doAuthPermissionCall(ViewUtils.searchTintContextHostActivity(this), { b ->
                    if (b) {
                        start()
                        (it as ImageView).setImageResource(R.drawable.vocie_input_complete)
                        status = Status.PROCESSING
                    }
                }, permissions, true)
            } else {
                stop()
                (it as ImageView).setImageResource(R.drawable.voice_helper_microphone)
            }
        }
    }

    /**
     * Reply results are delivered to ReplyCommentCallBack, which needs this activity's views and
     * state.
     */
    private fun initDataInvoker() {
        val callBack = ReplyCommentCallBack()
        mReplyCommentInvoker = ReplyCommentInvoker(callBack)
    }

    fun getSs(): SpannableString? {
        return ss
    }

    fun setSs(ss: SpannableString?) {
        this.ss = ss
    }

    /**
     * Returning false leaves the long press to the EditText's own handling, such as selection and
     * the paste menu.
     */
    override fun onLongClick(p0: View?): Boolean {
        return false
    }

    /**
     * Joins every clipboard item, coerced to text, in order. It converts face codes with
     * decodeFaceFormStr, appends the result and moves the cursor to the end. It needs mClipboard,
     * which is set in initView.
     */
    private fun pasteToResult() {
        var resultString = ""
        if (mClipboard!!.hasPrimaryClip()) {
            val clipData = mClipboard!!.primaryClip
            val count = clipData!!.itemCount
            for (i in 0 until count) {
                val item = clipData.getItemAt(i)
                val str = item.coerceToText(this)
                Log.i("ClipboardPaste", "item : $i: $str")
                resultString += str
            }
        }
        commentInputText!!.append(decodeFaceFormStr(resultString, this.commentInputText!!.context))
        commentInputText!!.setSelection(commentInputText!!.text.length)
    }


    /**
     * The checkbox is hidden when the server config sets anonymous_comment to 0 or below. If
     * otherFunction is null, it stays visible.
     */
    fun setAnonymousView() {
        anonymousCheckBox = findViewById<CheckBox>(R.id.anonymousCheckBox)
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this@CommentDialog).otherFunction != null) {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(this@CommentDialog).otherFunction.anonymous_comment <= 0) {
                anonymousCheckBox?.visibility = View.GONE
            }
        }

        // The checked state maps to anonymous = 1 with blue text; unchecked maps to 0 with dark
        // text.
        anonymousCheckBox?.setOnCheckedChangeListener { compoundButton, isAnoymous ->
            if (compoundButton.isChecked) {
                anonymousCheckBox?.setTextColor(resources.getColor(R.color.style_blue))
                anonymous = 1
            } else {
                anonymous = 0
                anonymousCheckBox?.setTextColor(resources.getColor(R.color.color_333333))
            }
        }

    }

    /**
     * Creates the progress dialog and the publish invoker, whose results go to
     * SubmitCommentCallBack. It also binds the send button and counter.
     */
    protected fun initChild() {
        simpleDialog = SimpleDialog(this)
        callBack = SubmitCommentCallBack()
        commentPublishInvoker = CommentPublishInvoker(callBack)
        copyandpaste = findViewById(R.id.copyandpaste)
        if (copyandpaste != null) {
            copyandpaste!!.setOnClickListener(this)
        }
        writeComment = findViewById(R.id.write_comment)
        tv_num = findViewById(R.id.tv_num)

        // getDimensionPixelSize has already converted the sp dimension to pixels, so the size is
        // applied as PX to avoid scaling it a second time.
        val textSize = resources.getDimensionPixelSize(R.dimen.dimen_16sp).toFloat()
        if (commentInputText != null) {
            commentInputText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (commentInputText != null) {
            // Tapping the text box while voice mode is showing switches back to keyboard mode.
            commentInputText!!.setOnClickListener { keyInputMode() }
        }
        writeComment!!.setOnClickListener(this)
    }


    /**
     * Hides the keyboard first and shows the voice panel 300 ms later, so the two do not appear on
     * screen at the same time. Setting the tag to 1 marks voice mode for the toggle.
     */
    fun voiceInputMode() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(commentInputText?.windowToken, 0)   //隐藏键盘
        inputModeImg!!.setImageResource(R.drawable.input_mode_keyborad)
        inputModeImg!!.tag = 1
        voiceInputLayout!!.postDelayed({ voiceInputLayout!!.visibility = View.VISIBLE }, 300)
    }

    /**
     * keyInputMode is the reverse of voiceInputMode: the voice panel is hidden at once and the
     * keyboard is requested after 300 ms. Clearing the tag marks keyboard mode.
     */
    fun keyInputMode() {
        hideEmoji()
        inputModeImg!!.tag = null
        inputModeImg!!.setImageResource(R.drawable.icon_voice_input)
        voiceInputLayout!!.postDelayed({
            //显示键盘
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(commentInputText, 0)
        }, 300)
        voiceInputLayout!!.visibility = View.GONE

    }

    //判断键盘下方是否显示表情列表
    fun hideEmoji() {
        // Does nothing when the emoji list was never bound.
        if (rcyEmoji != null) {
            isShowEmoji = false
            rcyEmoji!!.visibility = View.GONE
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideInputWindow() {
        // Hides the keyboard through the window token of the view that currently has focus.
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        if (manager != null) manager.hideSoftInputFromWindow(
            currentFocus!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Only the send button is handled here. publishContent runs only when isFastClick() returns
     * true.
     */
    override fun onClick(view: View) {

        val i = view.getId()
        if (i == R.id.write_comment) {
            if (isFastClick()) {
                publishContent()
            }
        }

    }

    /**
     * Checks run in this order: blank text, login, IM mode, then reply or new comment. Text made
     * only of characters up to and including a space counts as blank. In IM mode, the text is
     * posted as a CommentCommitPushEvent and the method returns without a network submit and
     * without closing.
     */
    private fun publishContent() {


        val commentContentString = commentInputText?.text.toString()
        if (TextUtils.isEmpty(commentContentString.trim { it <= ' ' })) {
            ToastUtil.show(this, "请输入评论内容")
            return
        }
        val userInfo = UserInfo.getUserInfo(this)
        if (!userInfo.isLogin) {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(this)
            return
        }
        if (isIm) {
            var event = CommentCommitPushEvent(commentContentString, reply_nickname, reply_uid)
            EventBus.getDefault().post(event)
            return
        }
        if (isReply) {
            submitCommentReplay()
        } else {
            // For a new comment, the progress dialog is shown, the background is made transparent
            // and the input panel is hidden. The submit then goes ahead even if the dialog could
            // not be shown.
            if (simpleDialog != null && !simpleDialog!!.isShowing) {
                if (DialogUtils.canShowDialog(this)) {
                    if (simpleDialog != null) simpleDialog!!.show()
                    viewBg!!.setBackgroundColor(ContextCompat.getColor(this@CommentDialog, R.color.transparent))
                    if (simpleDialog != null) simpleDialog!!.updateText(R.string.comment_submit)
                    if (topContent != null) {
                        topContent!!.visibility = View.GONE
                    }
                }
            }
            toCommentNext(commentContentString, userInfo)
        }

    }

    /**
     * The reply branch sends comment_id, the reply avatar and anonymous as strings, so anonymous 1
     * becomes "1". The new-comment branch passes anonymous as an Int.
     */
    fun toCommentNext(content: String?, userInfo: UserInfo) {
        if (isReply) {
            if (mReplyCommentInvoker != null) {
                mReplyCommentInvoker!!.submitReplayComment(
                    this, type, articleItem!!.getTitle(), "" + articleItem!!.getCatalogId(), userInfo.getAvatar(),
                    "" + comment_id, content ?: "", userInfo.getNickname(), "" + articleItem!!.getId(),
                    reply_avatar ?: "", userInfo.getUserid(), "" + anonymous
                )
            }
        } else {
            var userid = userInfo.getUserid()
            if (commentPublishInvoker != null) commentPublishInvoker!!.publishComment(
                type,
                userInfo.getAvatar(),
                userInfo.getNickname(),
                articleItem,
                userid,
                content,
                anonymous,this
            )
            // The anonymous choice is reset right after the publish call, before its result comes
            // back.
            iniAnonymousStatus()
        }
    }

    /**
     * Requires setAnonymousView to have bound the checkbox.
     */
    protected fun iniAnonymousStatus() {
        anonymous = 0
        anonymousCheckBox!!.isChecked = false
    }

    /**
     * Reply target fields, filled by setReplyData. An empty reply_nickname selects the default
     * hint, and every CommentCommitPushEvent carries reply_nickname and reply_uid.
     */
    private var reply_nickname: String = ""
    private var reply_uid: String = ""
    private var reply_avatar: String? = null
    private var comment_id: Long = 0
    /**
     * For a top-level comment, the reply is attached to that comment's own id.
     */
    fun setReplyData(data: NewsCommentItem) {
        comment_id = data.commentid
        reply_avatar = data.avatar
        reply_nickname = data.nickname
        reply_uid = data.uid
    }

    /**
     * For a reply to a reply, parentCid is used, so the new reply lands under the same parent
     * comment.
     */
    fun setReplyData(data: ReplyCommentItem) {
        comment_id = data.parentCid
        reply_avatar = data.avatar
        reply_nickname = data.nickName
        reply_uid = data.uid
    }

    /**
     * Follows the same steps as submitCommentReplay but skips the empty-text check. When not
     * logged in, it goes to login instead.
     */
    private fun submitCommunityReplay() {

        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.isLogin) {
            if (simpleDialog != null && !simpleDialog!!.isShowing) {
                if (DialogUtils.canShowDialog(this)) {
                    if (simpleDialog != null) simpleDialog!!.show()
                    if (simpleDialog != null) simpleDialog!!.updateText(R.string.comment_submit)
                    topContent!!.visibility = View.GONE
                    viewBg!!.setBackgroundColor(ContextCompat.getColor(this@CommentDialog, R.color.transparent))
                }
            }

            val commentContentID = commentInputText?.text.toString()
            toCommentNext(commentContentID, userInfo)
        } else {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(this)
        }
    }

    /**
     * Rejects empty text with a toast. Submitting requires both a logged-in user and
     * DialogUtils.canShowDialog; if either fails, the login flow is invoked. iniAnonymousStatus
     * runs in both cases.
     */
    private fun submitCommentReplay() {
        if (commentInputText != null && commentInputText!!.text != null && commentInputText!!.text.length == 0) {
            ToastUtil.showCustomView(this@CommentDialog, R.string.comment_cantnull)
            return
        }
        val context: Context = this@CommentDialog
        if (UserInfo.isLogin(context) && DialogUtils.canShowDialog(this)) {
            if (simpleDialog != null) simpleDialog!!.show()
            if (simpleDialog != null) simpleDialog!!.updateText(R.string.comment_submit)
            topContent!!.visibility = View.GONE
            viewBg!!.setBackgroundColor(ContextCompat.getColor(this@CommentDialog, R.color.transparent))
            val userInfo = UserInfo.getUserInfo(context)
            val commentContentID = commentInputText?.text.toString()

            toCommentNext(commentContentID, userInfo)
        } else {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(context)
        }
        iniAnonymousStatus()
    }

    /**
     * Sends the content for a server check. A "state" of 200 continues with toCommentNext. Any
     * other state, or a network error, dismisses the progress dialog, shows a toast and closes the
     * screen. Both callbacks do nothing once the activity is finishing or destroyed.
     */
    protected fun verifyTokenToLogin(commentContentID: String?, content: String?, userInfo: UserInfo) {

        WatchManManager.getCommentTokenToVerifyToken(this, getString(R.string.tenantid),
                commentContentID, content, object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(jsonObject: JSONObject) {
                if (!isFinishing && !isDestroyed) {
                    val status = jsonObject.optInt("state", 0)
                    if (status == 200) { //校验通过
                        toCommentNext(content, userInfo)
                    } else { //校验未通过
                        if (simpleDialog != null) {
                            simpleDialog!!.dismiss()
                        }
                        ToastUtil.showToastCenter(this@CommentDialog, "您的评论内容不符合规范,请重新评论")
                        finish()
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (!isFinishing && !isDestroyed) {
                    if (simpleDialog != null) {
                        simpleDialog!!.dismiss()
                    }
                    ToastUtil.showToastCenter(this@CommentDialog, "网络异常，请检查网络")
                    finish()
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * Restores the draft only when it is non-empty and matches both the current article id and the
     * current type. For example, a draft saved for article 42 with type 1 comes back when 42/1 is
     * reopened, but not for 42/2 or 43/1.
     */
    private fun checkSaveData() {
        if (saveArticleId == null || saveType == null) {
            return
        }
        if (!(saveText != null && saveText!!.length > 0)) {
            return
        }
        if (articleItem?.getId() != saveArticleId) {
            return
        }
        val type = type
        if (saveType == null || type != saveType!!) {
            return
        }

        if (commentInputText != null) {
            commentInputText!!.setText(saveText)
        }
        if (commentInputText != null) {
            commentInputText!!.setSelection(commentInputText!!.text.length)
        }
    }

    /**
     * Saves only non-empty text, so closing with an empty box leaves any earlier draft as it was.
     * The text is copied into a SpannableStringBuilder, so the draft keeps its spans and is no
     * longer tied to the view.
     */
    private fun saveData() {
        if (commentInputText != null && commentInputText!!.text != null && commentInputText!!.text.length > 0) {
            saveArticleId = articleItem?.getId()
            saveType = this.type
            saveText = SpannableStringBuilder(commentInputText!!.text)
        }
    }

    /**
     * Hides the keyboard and saves the draft before finishing, then notifies listeners that the
     * composer was dismissed.
     */
    override fun finish() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(commentInputText?.windowToken, 0)   //隐藏键盘
        saveData()
        super.finish()
        EventBus.getDefault().post(CommentDismissEvent())
    }

    fun getLastPosition(): Int {
        return lastPosition
    }

    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }

    /**
     * The two states of the voice button (see status).
     */
    enum class Status {
        IDLE, PROCESSING
    }

    /**
     * Clears the previous result and starts recognition, passing the path stored in
     * BsgDownload.savePath. Text arrives later through onAsrPartial and onAsrExit.
     */
    @Synchronized
    private fun start() {
        recognResult = ""
        statusText!!.setText(R.string.is_listen_pleasesay)
        asrCommentProvider?.also {
            it.start(BsgDownload.savePath)
        }
    }


    /**
     * Asks the provider to stop. The final text is appended later in onAsrExit.
     */
    private fun stop() {
        statusText!!.setText(R.string.comment_voiceparse)
        asrCommentProvider?.sendStop()

    }


    /**
     * Each partial result replaces recognResult with "best_result"; a JSON parse failure is only
     * printed. When params mention "nlu_result", the bytes from offset to offset + length are
     * decoded as UTF-8 and appended to the input straight away.
     */
    override fun onAsrPartial(params: String?, data: ByteArray?, offset: Int, length: Int) {

        try {
            val json: JSONObject = JSONObject(params)
            recognResult = json.optString("best_result", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (params != null) {
            if (params.contains("\"nlu_result\"")) {
                if (length > 0 && data!!.size > 0) {
                    var resultStr: String = String(data, offset, length, Charsets.UTF_8)
                    Log.w("APPTAG", "" + resultStr)
                    commentInputText?.append(resultStr)

                }
            }
        }

    }

    /**
     * Ends a session: resets the button icon and status, then appends the last best_result if
     * there is one. This is where voice text reaches the input when no nlu_result was delivered.
     */
    override fun onAsrExit(params: String?, data: ByteArray?, offset: Int, length: Int) {
        voiceInputBtn!!.setImageResource(R.drawable.voice_input_center)
        status = Status.IDLE
        Log.w("APPTAG", "recognResult:" + recognResult)

        status = Status.IDLE
        lastPosition = 0
        if (!TextUtils.isEmpty(recognResult)) commentInputText?.append(recognResult)
        statusText!!.setText(R.string.comment_voiceparse)

    }

    /**
     * Sends NotifyMicroEvent(false) when in micro-live mode, and also when the pause is not caused
     * by finishing.
     */
    override fun onPause() {
        super.onPause()
        if (isMicroLive) {
            EventBus.getDefault().post(NotifyMicroEvent(false))
        }
        if (!isFinishing) {
            EventBus.getDefault().post(NotifyMicroEvent(false))
        }
    }

    /**
     * Sends NotifyMicroEvent(true) on every resume, which pairs with the false events sent in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(NotifyMicroEvent(true))
    }

    /**
     * Handles reply results. A false state is passed on to fault, so both failure routes look the
     * same to the user.
     */
    inner class ReplyCommentCallBack : DataInvokeCallBack<ReplyListHelper> {
        /**
         * Ignored once the activity is closing. The input is not cleared here, so finish() keeps
         * the text as a draft for the next attempt.
         */
        override fun fault(data: Any) {
            if (isFinishing || isDestroyed) {
                return
            }
            ToastUtil.showCustomView(this@CommentDialog, R.string.comment_failed)
            EventBus.getDefault().post(CommentCommitEvent(false))
            if (simpleDialog != null) simpleDialog!!.dismiss()
            finish()
        }

        /**
         * On success, the text is read before the box is cleared so the push event carries it.
         * Clearing the draft and the text means finish() saves nothing afterwards.
         */
        override fun success(data: ReplyListHelper) {
            if (isFinishing || isDestroyed) {
                return
            }
            if (data.state) {
                val commentContentString = commentInputText?.text.toString()
                EventBus.getDefault().post(CommentCommitPushEvent(commentContentString, reply_nickname, reply_uid))
                if (commentInputText != null && commentInputText!!.text != null) commentInputText!!.text.clear()

                clearSaveData()
                ToastUtil.showCustomView(this@CommentDialog, R.string.comment_success)

                //评论成功后加积分
                var isStudyContent = "0"
                if (articleItem is ArticleItem) {
                    if ((articleItem as ArticleItem).getMovie() != null && "1" == (articleItem as ArticleItem).getMovie().getIsStudyContent()) {
                        isStudyContent = "1"
                    }
                }
                // Chooses the Addintegral overload by whether an article, and an ArticleItem in
                // particular, is present. The same value 3 is passed in every branch.
                if (articleItem != null) {
                    if (articleItem is ArticleItem) {
                        Addintegral.addintegral(this@CommentDialog, articleItem!!.getId(), 3, isStudyContent, (articleItem as ArticleItem))
                    } else {
                        Addintegral.addintegral(this@CommentDialog, articleItem!!.getId(), 3, isStudyContent, null)
                    }
                } else {
                    Addintegral.addintegral(this@CommentDialog, 3, isStudyContent, null)
                }
                EventBus.getDefault().post(CommentCommitEvent(true))
                if (simpleDialog != null) simpleDialog!!.dismiss()
                finish()
            } else {
                fault("error")
            }
        }
    }

    /**
     * Handles new-comment results. Any fault shows the same fixed toast whatever data it carries;
     * the data is only written to the log.
     */
    inner class SubmitCommentCallBack : DataInvokeCallBack<BaseMessageReciver> {

        override fun fault(data: Any) {
            if (this@CommentDialog.isFinishing || this@CommentDialog.isDestroyed) {
                return
            }
            Log.w(VIEW_LOG_TAG, "fault$data")
            ToastUtil.showCustomView(this@CommentDialog, "该稿件不支持评论")
            EventBus.getDefault().post(CommentCommitEvent(false))
            if (simpleDialog != null) simpleDialog!!.dismiss()
            finish()
        }

        /**
         * On success, the comment is recorded through AcquisitionManager when an article is
         * present. It then posts the push event, clears the text and draft, reports the
         * interaction to TXReportManager, awards points and closes. The success log line runs
         * after both branches.
         */
        override fun success(data: BaseMessageReciver) {
            if (this@CommentDialog.isFinishing || this@CommentDialog.isDestroyed) {
                return
            }
            if (data.state) {
                val commentContentString = this@CommentDialog.commentInputText?.text.toString()
                val acquisitionManager = AcquisitionManager.getInstance()
                val userInfo = UserInfo.getUserInfo(this@CommentDialog)
                if (this@CommentDialog.articleItem != null) {
                    acquisitionManager.comment(
                            userInfo,
                            "" + (this@CommentDialog.articleItem?.getId()),
                            DomainUtil.getDomain( (this@CommentDialog.articleItem?.getUrl())),
                            this@CommentDialog.articleItem?.getUrl(),
                            this@CommentDialog.articleItem?.getTitle(),
                            this@CommentDialog.articleItem?.getContent(),
                            commentContentString
                    )
                }
                var event = CommentCommitPushEvent(commentContentString, reply_nickname, reply_uid)
                EventBus.getDefault().post(event)
                if (this@CommentDialog.commentInputText != null) (this@CommentDialog.commentInputText!!.text)?.clear()
                clearSaveData()
                if (articleItem is ArticleItem) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "评论",
                        "",
                         "",
                        articleItem as ArticleItem
                    )
                } else {
                    TXReportManager.getInstance()
                        .app_jhapp_content_detail_interact("评论", "", "", null)
                }
                //评论成功后加积分
                var isStudyContent = "0"
                if (articleItem is ArticleItem) {
                    if ((articleItem as ArticleItem).getMovie() != null && "1" == (articleItem as ArticleItem).getMovie().getIsStudyContent()) {
                        isStudyContent = "1"
                    }
                }
                if (articleItem != null) {
                    if (articleItem is ArticleItem) {
                        Addintegral.addintegral(this@CommentDialog, articleItem!!.getId(), 3, isStudyContent, (articleItem as ArticleItem))
                    } else {
                        Addintegral.addintegral(this@CommentDialog, articleItem!!.getId(), 3, isStudyContent, null)
                    }
                } else {
                    Addintegral.addintegral(this@CommentDialog, 3, isStudyContent, null)
                }

                EventBus.getDefault().post(CommentCommitEvent(true))
                ToastUtil.showCustomView(this@CommentDialog, R.string.comment_success)
                if (simpleDialog != null) simpleDialog!!.dismiss()
                finish()
            } else {
                fault("error")
            }
            Log.w(VIEW_LOG_TAG, "success$data")
        }
    }

    /**
     * The draft and the last caller's context string live in the companion, so they outlive any
     * single activity instance for the life of the process.
     */
    companion object {
        private var saveArticleId: Long? = null
        private var saveType: Int? = null
        private var saveText: Editable? = null
        private var path: String? = null
        fun getSaveArticleId(): Long? {
            return saveArticleId
        }

        fun setSaveArticleId(saveArticleId: Long?) {
            Companion.saveArticleId = saveArticleId
        }

        fun getSaveType(): Int? {
            return saveType
        }

        fun setSaveType(saveType: Int?) {
            Companion.saveType = saveType
        }

        fun getSaveText(): Editable? {
            return saveText
        }

        fun setSaveText(saveText: Editable?) {
            Companion.saveText = saveText
        }

        fun getPath(): String? {
            return path
        }

        fun setPath(path: String?) {
            Companion.path = path
        }

        /**
         * Clears the draft when an earlier launch came from a different context, compared by
         * toString, then records the current caller. For example, two launches from activity A
         * keep A's draft, and a later launch from B clears it.
         */
        private fun checkPath(context: Context) {
            if (!TextUtils.isEmpty(path)) {
                if (path != context.toString()) {
                    clearSaveData()
                }
            }
            path = context.toString()
        }

        /**
         * Also called by both success callbacks after a comment is posted.
         */
        private fun clearSaveData() {
            saveArticleId = null
            saveType = null
            saveText = null
        }

        /**
         * Every overload returns quietly on a null context and calls checkPath before building the
         * Intent. Its extra keys must match the names onCreate reads.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, isFace: Boolean, isMicroLive: Boolean = false) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("data", articleItem)
            intent.putExtra("isFace", isFace)
            intent.putExtra("isMicroLive", isMicroLive)
            context.startActivity(intent)
        }

        /**
         * Like the overload above, but also passes isLive, which sets the 50-character limit.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, isFace: Boolean, isMicroLive: Boolean = false, isLive: Boolean = false) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("data", articleItem)
            intent.putExtra("isFace", isFace)
            intent.putExtra("isMicroLive", isMicroLive)
            intent.putExtra("isLive", isLive)
            context.startActivity(intent)
        }

        /**
         * Passes the content type, which is used in the submit call and in the draft match.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, isFace: Boolean, type: Int) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("isFace", isFace)
            intent.putExtra("type", type)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * The cast to Parcelable selects the Parcelable form of putExtra, which onCreate reads
         * back as "news_item".
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, isReply: Boolean, item: NewsCommentItem) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("isReply", isReply)
            intent.putExtra("news_item", item as Parcelable)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * Same as the previous overload, but for a reply to a reply, read back as "reply_item".
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, isReply: Boolean, item: ReplyCommentItem) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("isReply", isReply)
            intent.putExtra("reply_item", item as Parcelable)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * Passes a type and an access token for a new comment, without a reply target.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, access_token: String, isSpider: Boolean) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("access_token", access_token)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * Converts the Int isFace to a Boolean: 1 gives true and any other value gives false.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, access_token: String, isSpider: Boolean, isFace: Int) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("access_token", access_token)
            intent.putExtra("isFace", isFace == 1)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * Sets the reply flag without a reply target, so reply_nickname stays empty and the
         * default hint is shown.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, access_token: String, isSpider: Boolean, isReply: Boolean) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("access_token", access_token)
            intent.putExtra("isReply", isReply)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * Same as the previous overload, but without an access token.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, isSpider: Boolean, isReply: Boolean) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("isReply", isReply)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * The fullest form for replying to a top-level comment: type, token, reply flag and
         * target.
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, access_token: String, isSpider: Boolean, isReply: Boolean, item: NewsCommentItem) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("access_token", access_token)
            intent.putExtra("isReply", isReply)
            intent.putExtra("news_item", item as Parcelable)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }

        /**
         * The fullest form for replying to a reply. Its target is stored under "reply_item".
         */
        fun startActivity(context: Context?, articleItem: ArticleItem?, type: Int, access_token: String, isSpider: Boolean, isReply: Boolean, item: ReplyCommentItem) {
            if (context == null) return
            checkPath(context)
            val intent = Intent(context, CommentDialog::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isSpider", isSpider)
            intent.putExtra("isReply", isReply)
            intent.putExtra("reply_item", item as Parcelable)
            intent.putExtra("access_token", access_token)
            intent.putExtra("data", articleItem)
            context.startActivity(intent)
        }
    }
}

/*
 * Runs an assistant chat screen: recognized speech or typed text goes to the server's chatbot
 * call, and an answer is listed, spoken, played or turned into a jump to another screen. onCreate
 * prepares the window and the synthesizer. initView fills map with user and address data, then
 * opens a session whose greeting becomes the first item and starts listening. Recognition events
 * reach onEvent, and final text goes to sendMessage. The answer fields message, readSize, aid and
 * active then decide what speak, start and onActivityResult do next. Lifecycle callbacks keep
 * audioFlag and the HALF_SCREEN flag up to date, and onDestroy releases the player, recognizer,
 * listeners and bus registration.
 */
package com.fenralia.app.model.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.quaroTo.TXReportManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeView
import com.king.zxing.util.PermissionUtils
import com.luck.picture.lib.tools.SPUtils
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.ActionDateActive
import com.fenralia.app.model.ActionEditionActive
import com.fenralia.app.model.ActionPartActive
import com.fenralia.app.model.AiAsstantWekeup
import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.model.eventbus.event.ActiveEvent
import com.fenralia.app.model.eventbus.event.CloseAIWekaupEvent
import com.fenralia.app.model.eventbus.event.EmptyEvent
import com.fenralia.app.model.eventbus.event.IntentAppHomeEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.AnimUtils
import com.fenralia.app.model.utils.WekaupManager
import com.fenralia.app.model.wakeup.AuthUtil
import com.fenralia.app.model.wakeup.AutoCheck
import com.fenralia.app.model.wakeup.AutoTTSCheck
import com.fenralia.app.model.wakeup.InitConfig
import com.fenralia.app.model.wakeup.UiMessageListener
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.sb.sbplayer.utils.PlayerTools
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.location.LocationKit
import com.tencent.mmkv.MMKV
import com.utils.ToastUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 智能问答
 */
class AiAssistantDialog : Activity(), View.OnClickListener, EventListener {


    /**
     * Resumes input once an EmptyEvent is posted. With no aid from the last answer the recognizer
     * listens again; otherwise start(false) hands over to wakeup instead of listening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun speakFinishDialog(event: EmptyEvent) {
        start(TextUtils.isEmpty(aid))
    }

    /**
     * 半屏唤醒后开始识别
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callAi(event: AiAsstantWekeup) {
        // Only the half-screen action starts listening; any other action on this event is ignored
        // here.
        if ("HALF_SCREEN" == event.action) {
            start(true)
        }

    }

    /**
     * 语音合成回调消息处理
     */
    private var mainHandler = object : Handler() {}


    /**
     * 页面是否在前台
     */
    private var audioFlag = true

    /**
     * Looked up on first use. setData, the voice answer branch and onDestroy share this instance
     * to request and abandon focus.
     */
    private val mAudioManager: AudioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private var input_content: TextView? = null
    private var input_tx: LinearLayout? = null
    private var mBtnVoice: ImageView? = null
    private var mEdMsg: String? = null
    private var close: ImageView? = null
    private var mIvKeyBoard: ImageView? = null
    /**
     * Idle microphone animation, shown when recognition is not running; tapping it starts
     * listening.
     */
    private var mIvMic: SimpleDraweeView? = null
    /**
     * Listening animation, shown while recognition runs; tapping it stops recognition.
     */
    private var mIvMicLong: SimpleDraweeView? = null
    private var sendMsg: TextView? = null
    private var edMsg: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var mAdapter: AiAssistantAdapter? = null
    /**
     * Keyboard input panel, whose visibility selects the input mode. When it is GONE,
     * showDiscernLayout shows the voice strip input_tx; when it is VISIBLE the strip is hidden and
     * the expand button sends discernFlag false.
     */
    private var bottom: ConstraintLayout? = null
    private var root_view: ConstraintLayout? = null
    private var aiSmall: GifImageView? = null
    private var aiSelf: TextView? = null
    /**
     * Dot whose fill colour tracks whether input_content has text; it is refreshed in initView and
     * after every recognition event.
     */
    private var shapeViewDot: ShapeView? = null
    private var closeDiloag: ImageView? = null
    private var ivAiRobot: GifImageView? = null
    /**
     * Kind of the last server answer; onActivityResult reads it to tell a search result from other
     * jumps.
     */
    private var answerType = ""


    /**
     * Sets up the window and listeners before inflating the layout, then runs initView, which may
     * start a session and listening asynchronously, and finally initTTs.
     */
    override fun onCreate(
            savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // The guard avoids registering the same subscriber twice if onCreate runs while the
        // activity is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Keeps the screen on for the whole life of the activity, so long listening or playback is
        // not cut off by the display timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        overridePendingTransition(
                R.anim.base_activity_bottom_in,
                R.anim.base_activity_bottom_out
        )
        // On Lollipop and later the status bar is made transparent with dark icons, and the
        // content is laid out under it.
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // Registered before the content is set, so the height from the first layout pass is stored
        // as the keyboard-free height that later keyboard margins are measured against.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener)
        setContentView(R.layout.dialog_fragment_aiassistant)
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
                mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE
        )
        // initView creates the recognizer and may reach start before initTTs runs; start tolerates
        // this because audioStop checks the synthesizer for null.
        initView()

        initTTs()
    }

    /**
     * Binds views and click handlers, fills map with user fields, and sets up the animations, the
     * list adapter and the recognizer. It then resolves an address for map by one of three routes,
     * each of which sets the key and continues to initDialogue.
     */
    private fun initView() {
        root_view = findViewById(R.id.root_view)
        bottom = findViewById(R.id.bottom)
        close = findViewById(R.id.iv_ai_half_screen_title_bar_back)
        input_content = findViewById(R.id.input_content)
        input_tx = findViewById(R.id.input_tx)
        mBtnVoice = findViewById(R.id.btn_voice)
        mIvKeyBoard = findViewById(R.id.iv_key_board)
        mIvMic = findViewById(R.id.mic_img)
        mIvMicLong = findViewById(R.id.mic_img_log)
        sendMsg = findViewById(R.id.sendMsg)
        closeDiloag = findViewById(R.id.closeDiloag)
        input_tx?.setOnClickListener(this)
        closeDiloag?.setOnClickListener(this)
        mBtnVoice?.setOnClickListener(this)
        mIvKeyBoard?.setOnClickListener(this)
        mIvMic?.setOnClickListener(this)
        mIvMicLong?.setOnClickListener(this)
        sendMsg?.setOnClickListener(this)

        edMsg = findViewById(R.id.edMsg)
        recyclerView = findViewById(R.id.recyclerView)
        aiSmall = findViewById(R.id.iv_ai_robot_small)
        aiSelf = findViewById(R.id.tv_ai_self)
        shapeViewDot = findViewById(R.id.shape_view_ai_red_dot)

        val context = this@AiAssistantDialog

        val userInfo = UserInfo.getUserInfo(context)
        // Null user fields become empty strings, so every key the session and chatbot calls
        // receive is present.
        map["userId"] = userInfo.userid ?: ""
        map["nickName"] = userInfo.nickname ?: ""
        map["name"] = userInfo.username ?: ""
        map["mobile"] = userInfo.mobile ?: ""

        // The dot gets one fixed colour when input_content is empty and another when it has text;
        // onEvent repeats this check after each recognition event.
        if (TextUtils.isEmpty(input_content?.text.toString())) {
            shapeViewDot?.shapeDrawableBuilder!!
                .setSolidColor(-1713103587)!!
                .intoBackground()
        } else {
            shapeViewDot?.shapeDrawableBuilder!!
                .setSolidColor(-1827555)!!
                .intoBackground()
        }

        // Both microphone animations load from drawable resources through an android.resource Uri
        // and autoplay as soon as they are attached.
        var uri: Uri = resourceIdToUri(context, R.drawable.ai_listener_circle)
        var controller =
                Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
        mIvMic?.controller = controller

        uri = resourceIdToUri(context, R.drawable.ai_listener_long)
        controller =
                Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
        mIvMicLong?.controller = controller
        setAnim()

        mAdapter = AiAssistantAdapter(context)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = mAdapter
        // Tapping a voice answer stops speech and hands its url to setData, so a second tap on the
        // same bubble pauses or resumes it instead of restarting.
        mAdapter?.itemClickListener = object :
                BaseAdapter.OnItemClickListener<AiAssistantData> {

            override fun onItemClick(
                    clickView: View,
                    position: Int,
                    data: AiAssistantData?,
                    adapter: BaseAdapter<AiAssistantData>
            ) {
                // Taps on every other item type are ignored here.
                if (null != data && data.type == LEFT_CHAT_VOICE) {
                    audioStop()
                    setData(data.voice?.url)

                }
            }
        }

        // The title-bar back icon only finishes; the finish override hides the keyboard first.
        close!!.setOnClickListener({ finish() })
        // The recognizer delivers its callbacks to onEvent because this activity is registered as
        // its EventListener. onDestroy unregisters it and relies on asr being non-null by then.
        asr = EventManagerFactory.create(
                context,
                "asr"
        )
        asr!!.registerListener(this)


        // With location permission, the city from the location request fills the address. Both the
        // success and the failure callback continue to initDialogue.
        if (XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION)) {
            LocationKit.getLocation(context, object : LocationKit.LocationListener {
                override fun onLocationSuccess(location: BDLocation) {
                    map["address"] = location.city ?: ""
                    initDialogue()
                }

                override fun onLocationFail(failMessage: String) {
                    map["address"] = ""
                    initDialogue()
                }
            }, 60000)
        } else {
            // Without location permission, a logged-in user's address comes from the
            // meta.ipAddress field of the self-media info call, and a guest gets an empty address.
            if (userInfo.isLogin()) {
                DataInvokeUtil.getLanmeLorApi(
                ).getSelfMediaNumberInfoNew(
                        userInfo.spider_userid, userInfo.access_token
                ).compose(RxUtils.schedulersTransformer()).subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: JSONObject) {
                        val data = t.optJSONObject("data")
                        // The address is reset first, so a reply without data or meta still leaves
                        // the key set.
                        map["address"] = ""
                        // initDialogue is reached here whether or not "data" and "meta" are
                        // present.
                        data?.let {
                            val optJSONObject = it.optJSONObject("meta")
                            optJSONObject?.let {
                                map["address"] = it.optString("ipAddress") ?: ""
                            }
                        }
                        initDialogue()
                    }

                    // A failed request still opens the session, only without an address.
                    override fun onError(e: Throwable) {
                        map["address"] = ""
                        initDialogue()
                    }

                    override fun onComplete() {
                    }

                })
            } else {
                map["address"] = ""
                initDialogue()
            }
        }

    }

    /**
     * Opens a chat session with the device flag and map. The reply's data.helloWord becomes the
     * first list item, of type LEFT_FIRST, and listening starts at once when microphone permission
     * is held.
     */
    private fun initDialogue() {
        val context = this@AiAssistantDialog
        AiAssistantApi.getSpiderCmsApiJson(context)
                ?.startASession(DeviceInfo.getDeviceInfo(
                        context
                ).deviceInfo4Server.device_flag, map)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        val data = jsonObject.optJSONObject("data")
                        data?.let {
                            // An empty greeting shows the retry toast but is still added to the
                            // list and still leads to listening.
                            message = it.getString("helloWord")

                            if (TextUtils.isEmpty(message)) {
                                toastCenter(this@AiAssistantDialog, "请稍候重试")
                            }
                            val aiAssistantEntity = AiAssistantData()
                            aiAssistantEntity.msg = message
                            aiAssistantEntity.type = LEFT_FIRST
                            mAdapter!!.addData(aiAssistantEntity)

                            // Without microphone permission the user is only told to enable it; no
                            // permission request is made here.
                            if (PermissionUtils.checkPermission(
                                            this@AiAssistantDialog,
                                            Manifest.permission.RECORD_AUDIO
                                    )
                            ) {
                                start(true)
                            } else {
                                ToastUtil.showToastCenter(
                                        this@AiAssistantDialog,
                                        "请打开麦克风权限"
                                )
                            }
                        }
                    }

                    // A failed session logs the error and shows the retry toast; no greeting is
                    // added and listening does not start.
                    override fun onError(e: Throwable) {
                        Log.e("onError", "------:" + e.message)
                        toastCenter(this@AiAssistantDialog, "请稍候重试")
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * The small robot plays as a GIF. AnimUtils.setAiAnim receives the three robot views found by
     * id, plus aiSmall and aiSelf.
     */
    private fun setAnim() {
        aiSmall?.let {
            Glide.with(this).asGif().load(R.drawable.ai_small).into(it)
        }

        AnimUtils.setAiAnim(
                findViewById(R.id.iv_ai_robot), findViewById(R.id.iv_ai_robot_left), findViewById(R.id.iv_ai_center), this, null,
                aiSmall, aiSelf
        )
    }


    /**
     * Converts pixels to dp by dividing by the display density and adding 0.5; for example, 90 px
     * at density 3.0 gives 30.5.
     */
    fun px2dp(pxVal: Int): Float {
        val scale: Float = resources.displayMetrics.density
        return (pxVal / scale + 0.5f)
    }


    /**
     * Configures the synthesizer singleton in a fixed order: credentials from AuthUtil, then
     * speaker, volume, speed and pitch, then a check run, and finally online initTts. Each status
     * code goes through checkResult.
     */
    private fun initTTs() {
        // Synthesizer callbacks go to a UiMessageListener wrapping mainHandler, which overrides no
        // message handling.
        val listener: SpeechSynthesizerListener = UiMessageListener(mainHandler)

        mSpeechSynthesizer = SpeechSynthesizer.getInstance()
        mSpeechSynthesizer?.setContext(this)
        mSpeechSynthesizer?.setSpeechSynthesizerListener(listener)
        var result = mSpeechSynthesizer!!.setAppId(
                AuthUtil.getInstance().appId
        )
        checkResult(result, "setAppId")
        result = mSpeechSynthesizer!!.setApiKey(
                AuthUtil.getInstance().ak,
                AuthUtil.getInstance().sk
        )
        checkResult(result, "setApiKey")
        // The speaker id comes from the stored voice_type preference, 4 when none is stored. Every
        // parameter is passed as a decimal string.
        val voiceType = SPUtils.getInstance().getInt("voice_type", 4)
        mSpeechSynthesizer?.setParam(
                SpeechSynthesizer.PARAM_SPEAKER,
                voiceType.toString() + ""
        )
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, 9.toString() + "")
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, 5.toString() + "")
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, 5.toString() + "")
        val params: MutableMap<String, String> = HashMap()
        val initConfig = InitConfig(
                AuthUtil.getInstance().appId,
                AuthUtil.getInstance().ak,
                AuthUtil.getInstance()
                        .sk,
                TtsMode.ONLINE,
                params,
                listener
        )
        // AutoTTSCheck runs with an empty parameter map and a handler that does nothing with its
        // messages.
        AutoTTSCheck.getInstance(
                this
        )
                .check(initConfig, object : Handler() {})
        result = mSpeechSynthesizer!!.initTts(TtsMode.ONLINE)
        checkResult(result, "initTts")
    }

    /**
     * Speaks the current answer. The text is a prefix of message when readSize lies inside its
     * length, otherwise the whole message, and it is spoken only when it has 1 to 60 characters.
     * In every other case speech stops and input resumes, as in speakFinishDialog.
     */
    private fun speak() {
        if (null == mSpeechSynthesizer) {
            print("[ERROR], 初始化失败")
            return
        }
        // Example: a 100-character message with readSize 40 speaks its first 40 characters. With
        // readSize 0 or 100 or more, the whole 100 characters are selected; that exceeds 60, so
        // nothing is spoken and start runs instead.
        var s: String? = if (readSize > 0 && readSize < message!!.length) {
            message!!.substring(0, readSize)
        } else {
            message
        }

        if (TextUtils.isEmpty(s)) {
            audioStop()
            // Empty aid means listen again; a non-empty aid switches to wakeup instead.
            start(TextUtils.isEmpty(aid))
        } else {
            if (s!!.length <= 60) {
                mSpeechSynthesizer!!.speak(s)
            } else {
                audioStop()
                start(TextUtils.isEmpty(aid))
            }
        }
        print("合成并播放 按钮已经点击")
    }

    /**
     * Set by initTTs and cleared in onDestroy; audioStop and speak both check it for null.
     */
    protected var mSpeechSynthesizer: SpeechSynthesizer? = null
    /**
     * Url of the media currently loaded into mediaPlayer; setData compares against it to choose
     * between toggling and reloading.
     */
    private var url: String? = null
    private var mediaPlayer: IjkMediaPlayer? = null

    /**
     * Non-zero results are only printed, and setup carries on regardless.
     */
    private fun checkResult(
            result: Int,
            method: String
    ) {
        if (result != 0) {
            print("error code :" + result + " method:" + method)
        }
    }

    ////////////////////////////////////////语音识别///////////////////////////////////////////
    override fun onEvent(
            name: String,
            params: String?,
            data: ByteArray?,
            offset: Int,
            length: Int
    ) {
        // Partial and final recognition text both arrive under asr.partial, told apart by whether
        // params contains the partial_result or the final_result token. Any other event with
        // non-empty params is read as an error report.
        if ("asr.partial" == name) {
            // 识别结果回调
            if (null == params || params.isEmpty()) {
                return
            }
            // Partial text fills both the hidden edit box and the visible strip, so the user sees
            // the words as they form.
            if (params.contains("\"partial_result\"")) {
                val json = JSONObject(params)
                edMsg!!.setText(json.getString("best_result"))
                input_content!!.setText(json.getString("best_result"))
            } else if (params.contains("\"final_result\"")) {
                // 识别最终结果回调, 一句话的最终识别结果回调
                val json = JSONObject(params)
                // Full-width periods are stripped before the term rewrites below.
                var bestResult = json.getString("best_result").replace("。", "")

                // Only the first form in this chain that occurs is rewritten, at every place it
                // occurs. For example, a result holding both 歼二零 and 运二零 comes out with 歼20 and
                // 运二零.
                if (bestResult.contains("18大")) {
                    bestResult = bestResult.replace("18大", "十八大")
                } else if (bestResult.contains("19大")) {
                    bestResult = bestResult.replace("19大", "十九大")
                } else if (bestResult.contains("20大")) {
                    bestResult = bestResult.replace("20大", "二十大")
                } else if (bestResult.contains("歼二零")) {
                    bestResult = bestResult.replace("歼二零", "歼20")
                } else if (bestResult.contains("运二零")) {
                    bestResult = bestResult.replace("运二零", "运20")
                } else if (bestResult.contains("歼十五")) {
                    bestResult = bestResult.replace("歼十五", "歼15")
                } else if (bestResult.contains("歼十六")) {
                    bestResult = bestResult.replace("歼十六", "歼16")
                } else if (bestResult.contains("地图，新闻")) {
                    bestResult = bestResult.replace("地图，新闻", "地图新闻")
                }

                // The corrected text replaces the partial text in both views and is reported as a
                // voice use. The strip then goes idle, and the text is sent as a question.
                val result = bestResult
                edMsg?.setText(result)
                input_content?.setText(result)
                TXReportManager.getInstance().app_jhapp_ai_assistant_use("语音", result)
                showDiscernLayout(false)
                sendMessage(result)
            }
        } else if (params != null && params.isNotEmpty()) {
            // sub_error selects the toast. optInt gives 0 when the key is missing, and 0 or a
            // negative code matches no range, so only the dot refresh below runs.
            val json = JSONObject(params)
            when (val errorCode = json.optInt("sub_error")) {
                in 10000..Int.MAX_VALUE -> {
                    ToastUtil.showToastCenter(this, "其它错误")
                    showDiscernLayout(false)
                }
                in 9000..9999 -> {
                    ToastUtil.showToastCenter(this, "缺少权限")
                    showDiscernLayout(false)
                }
                in 8000..8999 -> {
                    ToastUtil.showToastCenter(this, "识别超时")
                    showDiscernLayout(false)
                }
                in 7000..7999 -> {
                    showDiscernLayout(false)
                }
                in 6000..6999 -> {
                    ToastUtil.showToastCenter(this, "识别超时")
                    showDiscernLayout(false)
                }
                in 5000..5999 -> {
                    ToastUtil.showToastCenter(this, "客户端调用错误")
                    showDiscernLayout(false)
                }
                in 4000..4999 -> {
                    ToastUtil.showToastCenter(this, "协议错误")
                    showDiscernLayout(false)
                }
                in 3000..3999 -> {
                    // Example: sub_error 3101 falls in 3000..3999 and then matches 3101, showing
                    // the no-speech toast, while 3150 shows the generic audio-error toast.
                    when (errorCode) {
                        3101 -> {
                            ToastUtil.showToastCenter(this, "长时间未检测到人说话，请重新识别")
                        }
                        3102 -> {
                            ToastUtil.showToastCenter(this, "检测到人说话，但语音过短")
                        }
                        else -> {
                            ToastUtil.showToastCenter(this, "音频错误")
                        }
                    }
                    showDiscernLayout(false)
                }
                in 2000..2999 -> {
                    ToastUtil.showToastCenter(this, "网络异常，请检查网络")
                    showDiscernLayout(false)
                }
                in 1000..1999 -> {
                    ToastUtil.showToastCenter(this, "网络异常，请检查网络")
                    showDiscernLayout(false)
                }
            }
        }

        // Runs after every event, including ignored ones, so the dot colour follows whatever text
        // the strip now holds.
        if (TextUtils.isEmpty(input_content?.text.toString())) {
            shapeViewDot?.shapeDrawableBuilder!!
                .setSolidColor(-1713103587)!!
                .intoBackground()
        } else {

            shapeViewDot?.shapeDrawableBuilder!!
                .setSolidColor(-1827555)!!
                .intoBackground()
        }
    }

    /**
     * Hides the keyboard only when some view holds focus, since that view's window token is
     * needed.
     */
    private fun hideInputWindow() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null && currentFocus != null) {
            //隐藏输入法窗口
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }


    /**
     * Forces the keyboard up for edMsg by setting the window's soft input state, making the box
     * focusable, giving it focus and asking the input manager to show the keyboard.
     */
    private fun showInputWindow() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        edMsg?.isFocusable = true
        edMsg?.isFocusableInTouchMode = true
        edMsg?.requestFocus()
        edMsg?.findFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                edMsg,
                0
        )
    }

    /**
     * Dispatches the clicks registered in initView, keyed by view id.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.sendMsg) {
            // Typed text is reported as a text use, sent, and then cleared from the box.
            // sendMessage rejects empty text only while the voice strip is hidden.
            TXReportManager.getInstance().app_jhapp_ai_assistant_use("文字", edMsg?.text.toString())
            sendMessage(edMsg?.text.toString())
            edMsg!!.setText("")
        } else if (v.id == R.id.btn_voice) {
            // Switching to voice: the panel is hidden before stopDiscern, so showDiscernLayout
            // sees it GONE and shows the strip. Speech and playback stop, and start(true) then
            // puts the strip into its listening state.
            if (PermissionUtils.checkPermission(
                            this@AiAssistantDialog,
                            Manifest.permission.RECORD_AUDIO
                    )
            ) {
                edMsg!!.setText("")
                bottom?.visibility = View.GONE
                hideInputWindow()
                audioStop()
                stopDiscern(false)
                if (mediaPlayer != null) {
                    mediaPlayer?.pause()
                }
                start(true)
            } else {
                ToastUtil.showToastCenter(
                        this@AiAssistantDialog,
                        "请打开麦克风权限"
                )
            }

        } else if (v.id == R.id.iv_key_board) {
            // Switching to keyboard: recognition stops, the strip is hidden and the panel is
            // shown, so later showDiscernLayout calls keep the strip hidden.
            stopDiscern(false)
            input_tx!!.visibility = View.GONE
            bottom?.visibility = View.VISIBLE
            showInputWindow()
        } else if (v.id == R.id.mic_img) {
            start(true)
        } else if (v.id == R.id.mic_img_log) {
            stopDiscern(false)
        } else if (v.id == R.id.closeDiloag) {
            // Expands to the full-screen assistant. discernFlag is true when the keyboard panel is
            // hidden. A non-empty chat history is posted as a sticky event, so it stays available
            // to subscribers that register after the new screen starts.
            val intent = Intent()
            openFlag = false
            intent.setClassName(
                    this,
                    "com.fenralia.app.newsmodule.activity.AIAssistantActivity"
            )
            if (bottom?.visibility == View.VISIBLE) {
                intent.putExtra("discernFlag", false)
            } else {
                intent.putExtra("discernFlag", true)
            }
            if (mAdapter!!.listData != null && mAdapter!!.listData!!.size > 0) {
                EventBus.getDefault()
                    .postSticky(mAdapter!!.listData)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Sends a question and acts on the reply. One fixed phrase is handled locally: it opens a
     * fixed article in auto-play mode and finishes without any server call.
     */
    private fun sendMessage(msg: String) {
        hideInputWindow()
        if ("播报最新新闻" == msg) {
            val articleItem = ArticleItem()
            articleItem.title = "APP"
            articleItem.id = 385345L
            val intent = Intent()
            intent.setClassName(
                    this,
                    "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2"
            )
            intent.putExtra("type", 1)
            intent.putExtra("data", articleItem)
            intent.putExtra("isAutoPlay", true)
            startActivity(intent)
            finish()
            return
        }
        // Empty text is refused only in keyboard mode; with the voice strip showing, an empty
        // question is still listed and sent.
        if (TextUtils.isEmpty(msg) && input_tx!!.visibility == View.GONE) {
            ToastUtil.showToastCenter(this, "请填写问题", Toast.LENGTH_SHORT)
            return
        }
        // The question is shown as a right-hand bubble, and the list is scrolled to it before the
        // request goes out.
        val aiAssistantEntity = AiAssistantData()
        aiAssistantEntity.msg = msg
        aiAssistantEntity.type = RIGHT_CHAT
        mAdapter!!.addData(aiAssistantEntity)
        recyclerView!!.scrollToPosition(mAdapter!!.itemCount - 1)

        // The IS_JUNMEI_PAPER flag, false when unset, picks the chatbot's 1-or-0 argument and,
        // later, how a newspaper answer is handled.
        val isJunMeiPaper = MMKV.defaultMMKV().getBoolean("IS_JUNMEI_PAPER", false)

        Log.e(
                "AIAI",
                "-------------${if (isJunMeiPaper) "军报" else "其他"}----------"
        )

        // The chatbot request runs on the io scheduler and is observed on the main thread, so the
        // handlers below can touch views directly.
        AiAssistantApi
                .getSpiderCmsApiJson(
                        this
                )
                .chatbot(
                        DeviceInfo
                                .getDeviceInfo(
                                        this
                                )
                                .deviceInfo4Server.device_flag, msg, getString(R.string.tenantid),
                    if(isJunMeiPaper) 1 else 0, map
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // Every reply first silences speech, stops recognition with the strip idle and
                    // pauses any playing audio. It then stores the answer fields that speak, start
                    // and onActivityResult read later.
                    override fun onNext(jsonObject: JSONObject) {
                        audioStop()
                        stopDiscern(false)
                        mediaPlayer?.let {
                            if (it.isPlaying) {
                                mediaPlayer?.pause()
                            }
                        }
                        // A reply without data does nothing beyond that first clean-up.
                        jsonObject.optJSONObject("data")?.also {
                            val aiAssistantResponseEntity =
                                    GsonUtils.fromJson(
                                            it.toString(),
                                            AiAssistantData::class.java
                                    )

                            answerType = aiAssistantResponseEntity.answerType
                            message = aiAssistantResponseEntity.content
                            readSize = aiAssistantResponseEntity.readSize
                            aid = aiAssistantResponseEntity.aid

                            // answerType selects the action; an unrecognized type shows the retry
                            // toast.
                            when (answerType) {
                                "search" -> {
                                    // search and active are kept for onActivityResult, and the
                                    // search screen is started with them and asked to search at
                                    // once.
                                    search = aiAssistantResponseEntity.search
                                    active = aiAssistantResponseEntity.active
                                    val intent = Intent()
                                    intent.setClassName(
                                            this@AiAssistantDialog,
                                            "com.fenralia.app.appfactory.activity.search.SearchActivity"
                                    )
                                    intent.putExtra("behavior", active)
                                    intent.putExtra("SEARCH_KEY", search)
                                    intent.putExtra("SEARCH_NOW", "now")
                                    intent.putExtra("isPolitics", false)
                                    startActivityForResult(intent, 0)
                                    finish()
                                }

                                "redirectPage" -> {
                                    // An active value containing a pipe goes to the home screen
                                    // through IntentAppHomeEvent. Otherwise it must name settings,
                                    // feedback or scan; any other value shows the retry toast and
                                    // leaves the dialog open.
                                    active = aiAssistantResponseEntity.active
                                    if (active!!.contains("|")) {
                                        EventBus.getDefault().post(IntentAppHomeEvent(active))
                                        val intent = Intent()
                                        intent.setClassName(
                                                this@AiAssistantDialog,
                                                "com.fenralia.app.nav2.AppHome21Style"
                                        )
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        val intent = Intent()
                                        if (active == "设置") {
                                            intent.setClassName(
                                                    this@AiAssistantDialog,
                                                    "com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity"
                                            )
                                        } else if (active == "意见反馈") {

                                            // Feedback needs a login only when the server config
                                            // says so. A guest then gets a login toast, and the
                                            // return leaves onNext with the dialog still open.
                                            if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                                                //如果需要登录 则判断是否登录 如果登录 则跳转之前的意见反馈，否则 提示用户登录
                                                if (UserInfo.isLogin(this@AiAssistantDialog)) {
                                                    intent.setClassName(
                                                            this@AiAssistantDialog,
                                                            "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity"
                                                    )
                                                } else {
                                                    ToastUtil.showToastCenter(
                                                            this@AiAssistantDialog,
                                                            "请先登录",
                                                            Toast.LENGTH_SHORT
                                                    )
                                                    return
                                                }
                                            } else {
                                                intent.setClassName(
                                                        this@AiAssistantDialog,
                                                        "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity"
                                                )
                                            }

                                        } else if (active == "扫一扫") {
                                            intent.setClassName(
                                                    this@AiAssistantDialog,
                                                    "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity"
                                            )

                                        } else {
                                            toastCenter(this@AiAssistantDialog, "请稍候重试")
                                            return
                                        }
                                        startActivityForResult(intent, 0)
                                        finish()
                                    }
                                }

                                "turnPages" -> {
                                    // The page to turn to is broadcast as an ActiveEvent, and the
                                    // dialog closes.
                                    turnPages = aiAssistantResponseEntity.turnPages
                                    EventBus.getDefault().post(ActiveEvent(turnPages))
                                    finish()
                                }

                                "newspaper" -> {
                                    //跳转首页
                                    val intent = Intent()
                                    // The home screen opens for every newspaper answer, even when
                                    // its newspaper part is null; this branch does not finish the
                                    // dialog.
                                    intent.setClassName(
                                            this@AiAssistantDialog,
                                            "com.fenralia.app.nav2.AppHome21Style"
                                    )
                                    startActivity(intent)
                                    //解析数据对象
                                    aiAssistantResponseEntity.newspaper?.let {
                                        val isOpenPaper = isJunMeiPaper
                                        // The four stored paper keys are cleared first, so values
                                        // from an earlier answer cannot mix with this one.
                                        MMKV.defaultMMKV().remove("OPEN_PAPER_DATE")
                                        MMKV.defaultMMKV().remove("OPEN_EDITION_DATE")
                                        MMKV.defaultMMKV().remove("OPEN_EDITION_NAME_DATE")
                                        MMKV.defaultMMKV().remove("OPEN_PART_DATE")
                                        //是军报时直接发送跳转事件到报纸界面展示
                                        if (isOpenPaper) {
                                            // Only the first non-empty value among date, edition
                                            // and part is posted, checked in that order.
                                            it.paperActive?.let { paperActive ->
                                                if (!TextUtils.isEmpty(paperActive.dateActive)) {
                                                    EventBus.getDefault().post(
                                                            ActionDateActive(paperActive.dateActive)
                                                    )
                                                } else if (!TextUtils.isEmpty(paperActive.editionActive)) {
                                                    EventBus.getDefault().post(
                                                            ActionEditionActive(
                                                                    paperActive.editionActive
                                                            )
                                                    )
                                                } else if (!TextUtils.isEmpty(paperActive.partActive)) {
                                                    EventBus.getDefault().post(
                                                            ActionPartActive(paperActive.partActive)
                                                    )
                                                }
                                            }
                                            // The detail is copied field by field into a
                                            // PaperDetailBean and posted on the event bus.
                                            it.paperDetail?.let { paperDetail ->
                                                val paperDetailBean = PaperDetailBean()
                                                paperDetailBean.date = paperDetail.date
                                                paperDetailBean.editionNumber =
                                                        paperDetail.editionNumber
                                                paperDetailBean.partNumber = paperDetail.partNumber
                                                paperDetailBean.editionName = paperDetail.editionName
                                                EventBus.getDefault().post(paperDetailBean)
                                            }


                                        } else {
                                            // Otherwise the paper to open is stored under the keys
                                            // just cleared; with no detail they stay cleared.
                                            it.paperDetail?.let { paperDetail ->
                                                //不是军报，保存要打开的报纸信息
                                                MMKV.defaultMMKV()
                                                        .putString("OPEN_PAPER_DATE", paperDetail.date)
                                                MMKV.defaultMMKV().putString(
                                                        "OPEN_EDITION_DATE",
                                                        paperDetail.editionNumber
                                                )

                                                MMKV.defaultMMKV().putString(
                                                        "OPEN_EDITION_NAME_DATE",
                                                        paperDetail.editionName
                                                )

                                                MMKV.defaultMMKV().putString(
                                                        "OPEN_PART_DATE",
                                                        paperDetail.partNumber
                                                )
                                            }
                                        }
                                        // The paper name is written in both modes, and is null
                                        // when the answer has no detail.
                                        MMKV.defaultMMKV().putString(
                                                "OPEN_PAPER_NAME", it.paperDetail?.paperName
                                        )

                                        // Posted as sticky, so a subscriber that registers after
                                        // this call still receives the event.
                                        EventBus.getDefault().postSticky(
                                                IntentAppHomeEvent(aiAssistantResponseEntity.active, true)
                                        )
                                    }
                                }

                                "redirectH5" -> {
                                    // active is read as title|url: the first two parts become the
                                    // title and url in both the Uri query and the ArticleItem
                                    // extra. For example, A|B|C gives title A and url B; a value
                                    // without a pipe leaves the dialog as it is.
                                    val active: String = aiAssistantResponseEntity.active
                                    val strings = active.split("|")
                                    if (strings.size > 1) {
                                        val intent = Intent()
                                        intent.setClassName(
                                                this@AiAssistantDialog,
                                                "com.fenralia.app.newsmodule.activity.WebViewPageActivity"
                                        )
                                        val builder = Uri.Builder()
                                        builder.appendQueryParameter(
                                                "title",
                                                strings[0]
                                        ).appendQueryParameter("url", strings[1])
                                        val item =
                                                ArticleItem()
                                        item.title = strings[0]
                                        item.url = strings[1]
                                        intent.putExtra("data", item)
                                        intent.putExtra("title", strings[0])
                                        val uri = builder.build()
                                        intent.data = uri
                                        startActivity(intent)
                                        finish()
                                    }
                                }

                                "voice" -> {
                                    // Voice answers are listed as LEFT_CHAT_VOICE, so taps on them
                                    // replay through setData, and active is cleared so
                                    // onActivityResult adds nothing.
                                    aiAssistantResponseEntity.type = LEFT_CHAT_VOICE
                                    mAdapter!!.addData(aiAssistantResponseEntity)
                                    recyclerView!!.scrollToPosition(
                                            mAdapter!!.itemCount - 1
                                    )
                                    active = ""
                                    if (aiAssistantResponseEntity.voice != null && !android.text.TextUtils.isEmpty(
                                                    aiAssistantResponseEntity.voice.url
                                            )
                                    ) {
                                        // Focus is requested before playback, with the shared listener
                                        // that pauses the player on transient or permanent focus loss
                                        // while the screen is not in the foreground.
                                        mAudioManager.requestAudioFocus(
                                                focusChangeListener,
                                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
                                        )
                                        audioStop()
                                        setData(aiAssistantResponseEntity.voice.url)
                                    }
                                }

                                "hotArticle" -> {
                                    // speak reads the message and readSize stored above; the
                                    // answer is then listed as an article bubble.
                                    speak()
                                    aiAssistantResponseEntity.type = LEFT_CHAT_ARTICLE
                                    mAdapter!!.addData(aiAssistantResponseEntity)
                                    recyclerView!!.scrollToPosition(
                                            mAdapter!!.itemCount - 1
                                    )
                                    active = ""
                                }


                                "richText" -> {
                                    // Rich text is spoken and listed exactly like plain text, as a
                                    // LEFT_CHAT bubble.
                                    speak()
                                    aiAssistantResponseEntity.type = LEFT_CHAT
                                    mAdapter!!.addData(aiAssistantResponseEntity)
                                    recyclerView!!.scrollToPosition(
                                            mAdapter!!.itemCount - 1
                                    )
                                    active = ""
                                }

                                "text" -> {
                                    speak()
                                    aiAssistantResponseEntity.type = LEFT_CHAT
                                    mAdapter!!.addData(aiAssistantResponseEntity)
                                    recyclerView!!.scrollToPosition(
                                            mAdapter!!.itemCount - 1
                                    )
                                    active = ""
                                }

                                "close" -> {
                                    // A close answer only finishes; the finish override hides the
                                    // keyboard.
                                    finish()
                                }
                                else -> toastCenter(this@AiAssistantDialog, "请稍候重试")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        toastCenter(this@AiAssistantDialog, "请稍候重试")
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Moves the input panel above the keyboard. The first callback stores the visible height as
     * the keyboard-free height, and later callbacks set the panel's bottom margin to the height
     * lost. Example: 2000 at first, then 1200 with the keyboard up, gives a margin of 800;
     * returning to 2000 gives 0.
     */
    private val mGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener { //获取当前根视图在屏幕上显示的大小
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                if (mWindowHeight == 0) {
                    mWindowHeight = visibleHeight
                } else {
                    val layoutParams =
                            bottom?.layoutParams as ConstraintLayout.LayoutParams
                    val margin = layoutParams.bottomMargin
                    if (mWindowHeight != visibleHeight) {
                        //软键盘高度
                        layoutParams.bottomMargin = mWindowHeight - visibleHeight
                    } else {
                        //软键盘被隐藏
                        layoutParams.bottomMargin = 0
                    }
                    // Set again only when the margin moved: setting it lays the window out again, which calls this again.
                    if (layoutParams.bottomMargin != margin) bottom?.layoutParams = layoutParams
                }
            }

    /**
     * Stays 0 until the first layout callback, and is not changed after that, so every later
     * height is compared with the first one.
     */
    private var mWindowHeight = 0

    /**
     * Pauses playback on transient or permanent focus loss, but only while audioFlag is false,
     * that is between onPause and the next onResume. In the foreground, focus loss leaves playback
     * running.
     */
    private val focusChangeListener =
            AudioManager.OnAudioFocusChangeListener { focusChange ->
                if (!audioFlag) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        if (mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.pause()
                        }
                    }
                }
            }


    /**
     * Builds an android.resource Uri from the package name and the resource id, so Fresco can load
     * a drawable by its id.
     */
    private fun resourceIdToUri(
            context: Context,
            resourceId: Int
    ): Uri {
        return Uri.parse("android.resource://" + context.packageName + "/" + resourceId)
    }


    /**
     * Starts voice input: speech stops and AutoCheck runs on the recognizer parameters with
     * decoder set to false. With isListener true the parameters are sent with asr.start; otherwise
     * wakeup starts. The strip is updated to match either way.
     */
    @SuppressLint("WrongConstant")
    private fun start(isListener: Boolean) {
        audioStop()
        val params = AuthUtil.getInstance().param

        val decoder = false
        params["decoder"] = decoder
        AutoCheck(
                this,
                object : Handler() {
                    @SuppressLint("HandlerLeak")
                    override fun handleMessage(msg: Message) {
                        // A message with what 100 carries the AutoCheck instance; nothing further
                        // is done with it here.
                        if (msg.what == 100) {
                            val autoCheck: AutoCheck = msg.obj as AutoCheck
                            synchronized(autoCheck) {
                            }
                        }
                    }
                }, false
        ).checkAsr(params)
        // params is serialized after the check, so the request carries the decoder value set
        // above.
        val json = JSONObject(params).toString()

        if (isListener) {
            asr?.send("asr.start", json, null, 0, 0)
        } else {
            // Without listening, input is handed to the shared wakeup manager.
            WekaupManager.getInstance().startWekeup()
        }
        showDiscernLayout(isListener)

    }

    /**
     * 停止录音，无论是何种识别，本方法都是适用的。
     */
    private fun stopDiscern(isListener: Boolean) {
        // asr.stop is sent only when the recognizer exists; the strip is updated either way.
        if (asr != null) {
            asr!!.send("asr.stop", null, null, 0, 0)
        }
        showDiscernLayout(isListener)

    }

    /**
     * Variant without the layout update, used by onDestroy, where only the recognizer needs
     * stopping.
     */
    private fun stopDiscern() {
        if (asr != null) {
            asr!!.send("asr.stop", null, null, 0, 0)
        }
    }

    /**
     * Acts on the voice strip only when the keyboard panel is GONE: the strip is shown and its
     * text cleared. With isListener true it shows the long animation, the dot and the listening
     * hint; otherwise it shows the idle microphone. With the panel visible, the strip is hidden.
     */
    private fun showDiscernLayout(isListener: Boolean) {
        if (bottom != null && bottom!!.visibility == View.GONE) {
            //输入
            input_tx?.visibility = View.VISIBLE
            input_content?.text = ""
            edMsg?.setText("")
            if (isListener) {
                mIvMic?.visibility = View.GONE
                mIvMicLong?.visibility = View.VISIBLE
                shapeViewDot?.visibility = View.VISIBLE
                input_content?.hint = "倾听中......"
            } else {
                mIvMic?.visibility = View.VISIBLE
                mIvMicLong?.visibility = View.GONE
                shapeViewDot?.visibility = View.GONE
                input_content?.hint = ""
            }
        } else {
            input_tx?.visibility = View.GONE
        }
    }

    /**
     * Created in initView and set to null in onDestroy after its listener is removed.
     */
    private var asr: EventManager? = null
    /**
     * Target of the last answer; an empty or null value makes onActivityResult skip its completion
     * bubble.
     */
    private var active: String? = null
    /**
     * Number of leading message characters that speak reads aloud; 0 or a value outside the
     * message length means the whole message.
     */
    private var readSize = 0
    private var message: String? = null
    /**
     * Empty or null after an answer means listening resumes once speech ends; otherwise
     * start(false) switches to wakeup.
     */
    private var aid: String? = null
    private var search: String? = null
    private var turnPages: String? = null


    /**
     * 取消本次识别
     */
    private fun cancelDiscern(isListener: Boolean) {
        // Sends asr.cancel for the current recognition and updates the strip like stopDiscern.
        if (asr != null) {
            asr!!.send("asr.cancel", null, null, 0, 0)
        }
        showDiscernLayout(isListener)

    }

    /**
     * 停止语音播放
     */
    private fun audioStop() {
        // Stops synthesis only; the media player is paused separately wherever that is needed.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer!!.stop()
        }
    }


    private var openFlag = true
    private var halfScreen = true

    /**
     * When a launched screen returns, adds a LEFT_CHAT completion bubble unless active is empty.
     * Only a search answer sets msg, to the search term. The bubble gets one fixed completion text
     * when msg is set and the other when it is not.
     */
    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (TextUtils.isEmpty(active)) return
        val aiAssistantResponseEntity = AiAssistantData()
        aiAssistantResponseEntity.type = LEFT_CHAT
        if ("search" == answerType) {
            aiAssistantResponseEntity.msg = search
            aiAssistantResponseEntity.answerType = answerType
        }
        if (TextUtils.isEmpty(aiAssistantResponseEntity.msg)) {
            aiAssistantResponseEntity.content = "报告，完成任务！"
        } else {
            aiAssistantResponseEntity.content = "任务完成，请查阅！"
        }
        // active is copied onto the bubble so it carries the target that was opened.
        aiAssistantResponseEntity.active = active
        mAdapter!!.addData(aiAssistantResponseEntity)
        recyclerView!!.scrollToPosition(
                mAdapter!!.itemCount - 1
        )
    }

    /**
     * 关闭唤醒弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopAIWekaupDialog(event: CloseAIWekaupEvent) {
        // Any CloseAIWekaupEvent closes the dialog.
        finish()
    }

    /**
     * Every exit path passes through here, so the keyboard is hidden with edMsg's window token
     * before the activity closes.
     */
    override fun finish() {
        val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edMsg?.windowToken, 0)
        super.finish()
    }

    /**
     * 来电或通话中暂停播放
     */
    private val mPhoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(
                state: Int,
                incomingNumber: String?
        ) {
            super.onCallStateChanged(state, incomingNumber)
            // A ringing phone or an active call pauses playback; returning to idle resumes
            // nothing.
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> if (mediaPlayer != null) {
                    mediaPlayer?.pause()
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> if (mediaPlayer != null) {
                    mediaPlayer?.pause()
                }
            }
        }
    }


    /**
     * Leaving the foreground: the focus listener may now pause playback, recognition stops with
     * the strip idle, speech stops, and HALF_SCREEN is cleared.
     */
    override fun onPause() {
        super.onPause()
        audioFlag = false
        stopDiscern(false)
        audioStop()

        MMKV.defaultMMKV().putBoolean("HALF_SCREEN", false)
    }

    override fun onStart() {
        super.onStart()
        // HALF_SCREEN is true only from onStart until the next onPause, because onResume does not
        // set it again.
        MMKV.defaultMMKV().putBoolean("HALF_SCREEN", true)
    }


    override fun onStop() {
        super.onStop()
        MMKV.defaultMMKV().putBoolean("HALF_SCREEN", false)
    }

    override fun onResume() {
        super.onResume()
        // Back in the foreground, focus loss no longer pauses playback.
        audioFlag = true
    }

    /**
     * Plays or toggles a voice answer. Music-stream focus is requested with the shared listener on
     * every call, null urls included.
     */
    fun setData(url: String?) {
        mAudioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        )
        if (url != null) {
            // The same url toggles pause and play, which is how tapping a voice bubble again
            // pauses it. A new url stops and releases the old player, swallowing any error, and builds a fresh
            // non-looping player at full volume. prepareAsync is followed directly by start().
            if (url == this.url) {
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer?.pause()
                    } else {
                        mediaPlayer?.start()
                    }
                }
            } else {
                this.url = url
                try {
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    mediaPlayer = null
                }
                mediaPlayer = PlayerTools.createIJKPlayer(false) as IjkMediaPlayer?
                mediaPlayer?.isLooping = false
                mediaPlayer?.setVolume(1.0f, 1.0f)
                mediaPlayer?.dataSource = url
                mediaPlayer?.prepareAsync()
                mediaPlayer?.start()
            }
        } else {
            // A null url forgets the current one, so the next non-null url always builds a new
            // player; the existing player is left as it is.
            this@AiAssistantDialog.url = null
        }
    }


    override fun onBackPressed() {
        // super finishes the activity, and wakeup then starts again.
        super.onBackPressed()
        WekaupManager.getInstance().startWekeup()
    }


    private var checkDestroy = false
    /**
     * Releases what onCreate and initView acquired: the layout listener, the keyboard, audio
     * focus, the media player, recognition, speech, the call-state listener, the recognizer
     * listener and the EventBus registration.
     */
    override fun onDestroy() {
        checkDestroy = true
        MMKV.defaultMMKV().putBoolean("HALF_SCREEN", false)
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        hideInputWindow()
        mAudioManager.abandonAudioFocus(focusChangeListener)
        if (mediaPlayer != null) {
            mediaPlayer?.pause()
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        stopDiscern()
        audioStop()
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
                mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE
        )
        // asr is expected to be set here, since initView creates it with no condition.
        asr!!.unregisterListener(this)
        asr = null
        // Only this activity's reference is cleared; the synthesizer instance itself came from
        // getInstance.
        mSpeechSynthesizer = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Chat item types assigned to AiAssistantData.type: the greeting, left answer bubbles, the
     * user's right bubble, article answers and voice answers. The click handling in initView acts
     * only on LEFT_CHAT_VOICE.
     */
    companion object {
        const val LEFT_FIRST = 0

        const val LEFT_CHAT = 1
        const val RIGHT_CHAT = 2
        const val LEFT_CHAT_ARTICLE = 3
        const val LEFT_CHAT_VOICE = 4
    }

    /**
     * Request fields shared by the session and chatbot calls: the user fields set in initView,
     * plus the address once it is resolved. As a property initializer it exists from construction,
     * before onCreate fills it.
     */
    private val map = mutableMapOf<String, Any>()


}

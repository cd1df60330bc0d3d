/*
 * Runs a chat screen for an assistant that takes typed or spoken questions, sends them with user
 * and location details to a chatbot service, and shows each reply as a list item. Speech
 * recognition events come back through onEvent; a final result goes to sendMessage, whose reply
 * handler either adds a bubble and reads it aloud, plays an audio URL, or opens another screen.
 * When speech synthesis ends, an EmptyEvent restarts recognition, which keeps the spoken
 * conversation going. Fields such as message, readSize, aid, active and answerType hold the latest
 * reply and are read later by speak and onActivityResult. onCreate must run initView before
 * EventBus registration and initTTs last, because initTTs creates the recognizer that initVoiceBox
 * may start at once.
 */
package com.fenralia.app.newsmodule.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.quaroTo.TXReportManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeView
import com.king.zxing.util.PermissionUtils
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.ActionDateActive
import com.fenralia.app.model.ActionEditionActive
import com.fenralia.app.model.ActionPartActive
import com.fenralia.app.model.AiAsstantWekeup
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.model.dialog.AiAssistantAdapter
import com.fenralia.app.model.dialog.AiAssistantData
import com.fenralia.app.model.dialog.PaperDetailBean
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
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.AiAssistantApi
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.sb.sbplayer.utils.PlayerTools
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.location.LocationKit
import com.tencent.mmkv.MMKV
import com.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as its own click listener and as the listener for recognizer events, so onClick and onEvent
 * both drive the same input panel and conversation state.
 */
class AIAssistantActivity : BaseBackActivity(), View.OnClickListener, EventListener {
    private var edMsg: EditText? = null
    private  var bottom: ConstraintLayout? = null
    private var input_content: TextView? = null
    private var mIvMic: SimpleDraweeView? = null
    /**
     * Plays audio replies; only one player exists at a time, and it is replaced whenever setData
     * gets a new URL.
     */
    private var mediaPlayer: IjkMediaPlayer? = null
    private   var mIvMicLong: SimpleDraweeView? = null
    private var recyclerView: RecyclerView? = null
    private   var shapeViewDot: ShapeView? = null
    /**
     * Recognizer created in initTTs and released in onDestroy; while it is null, every send to it
     * is skipped.
     */
    private var asr: EventManager? = null
    private var mSpeechSynthesizer: SpeechSynthesizer? = null
    private var mAdapter: AiAssistantAdapter? = null
    private var topView: View? = null
    private  var input_tx: LinearLayout? = null
    private var sendMsg: TextView? = null
    private var mAudioManager: AudioManager? = null
    /**
     * Last URL given to the player; setData compares against it to decide whether to toggle
     * playback or load a new source.
     */
    private var url: String? = null
    /**
     * True while the activity is resumed; the audio focus listener does nothing while it is true.
     */
    private var audioFlag = true
    /**
     * Page action from the latest reply; it is set to an empty string for bubble-only replies, so
     * onActivityResult adds a completion bubble only after a redirect or a search.
     */
    private var active: String? = null
    /**
     * Text that speak reads aloud; it is first set to the greeting and then to the content of each
     * chatbot reply.
     */
    private var message: String? = null
    /**
     * Number of leading characters of message to speak; 0, or a value not below the message
     * length, means the whole message is considered.
     */
    private var readSize = 0
    /**
     * answerType of the latest reply; onActivityResult checks it for "search".
     */
    private var answerType: String? = null
    private var search: String? = null
    /**
     * aid from the latest reply; when it is empty, the next recognition start listens for speech,
     * and otherwise it starts the wake-up manager instead.
     */
    private var aid: String?  = null
    private var checkDestroy = false
    /**
     * Request body shared by the greeting and chatbot calls, holding the user id, names, mobile
     * and an address filled in by location or profile lookup; LinkedHashMap keeps the insertion
     * order.
     */
    private val map: MutableMap<String, Any?> = LinkedHashMap()


    override fun getLayoutResID(): Int = R.layout.activity_ai_assistant_layout

    /**
     * Registration happens after initView so that the adapter exists when a sticky list event is
     * delivered during register.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Incoming or active calls pause the audio player; onDestroy removes this listener again
        // with LISTEN_NONE.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        setTitle("AI助手-1927")
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        initTTs()
    }
     private fun setAnim() {
       AnimUtils.setAiAnim(findViewById<GifImageView>(R.id.iv_ai_robot),findViewById<View>(R.id.iv_ai_robot_left),findViewById<View>(R.id.iv_ai_center),this, findViewById<GifImageView>(R.id.endView),null,null)
     }

    /**
     * Sticky, so a list posted before this activity registered is delivered on registration. A
     * non-empty list is appended to the adapter, and an empty list requests a fresh greeting
     * instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun setDataList(data: ArrayList<AiAssistantData>) {
        if(data.size > 0) {
            mAdapter?.addListData(data)
        }else{
            initDialogue()
        }
    }
    /**
     * Stops any speech output first, so the assistant does not hear itself. Listening mode sends
     * asr.start with the auth parameters as JSON; the other mode starts the wake-up manager. The
     * input panel is then updated to match.
     */
    private fun startDiscern(isListener: Boolean) {
        stopAudio()
        val params = AuthUtil.getInstance().param
        val asrPrams = params
        asrPrams["decoder"] = false
         // The checker posts message 100 with itself as obj; the handler reads the error text
         // under a lock on that object.
         val autoCheck: AutoCheck = AutoCheck(applicationContext, object : Handler() {
             override fun handleMessage(msg: Message) {
                 if (msg.what == 100) {
                     val autoCheck: AutoCheck = msg.obj as AutoCheck
                     synchronized(autoCheck) {
                         val message = autoCheck.obtainErrorMessage()
                         printLog(message.trim());
                     }
                 }
             }
         }, false)
        autoCheck.checkAsr(asrPrams)
        val json = JSONObject(asrPrams).toString()
        // isListener is true when called from the mic button, a wake-up event or initVoiceBox, and
        // otherwise depends on aid as in speakFinishActivity.
        if(isListener) {
            asr?.send("asr.start", json, null, 0, 0)
        }else{
            WekaupManager.getInstance().startWekeup()
        }
        showDiscernLayout(isListener)
        printLog("输入参数："+json)
    }
    /**
     * Only acts on the voice panel while the text bar is hidden. In that case it clears both text
     * views and shows the animated listening mic with the dot in listening mode, or the small mic
     * without it. When the text bar is visible, it just hides the voice panel.
     */
    private fun showDiscernLayout(isListener: Boolean) {
        if(bottom?.visibility == View.GONE){
            input_tx?.visibility = View.VISIBLE
            input_content?.text = ""
            edMsg?.setText("")
            if(isListener) {
                mIvMic?.visibility = View.GONE
                mIvMicLong?.visibility = View.VISIBLE
                shapeViewDot?.visibility = View.VISIBLE;
                input_content?.hint = "倾听中......"
            }else{
                mIvMic?.visibility = View.VISIBLE
                mIvMicLong?.visibility = View.GONE
                shapeViewDot?.visibility = View.GONE;
                input_content?.hint = ""
            }
        }else{
            input_tx?.visibility = View.GONE
        }
    }
    private fun printLog(text: String) {
        System.currentTimeMillis()
    }
    /**
     * Partial results update the text live; a final result is cleaned up and sent as a question.
     * Any other event that carries params is read as an error, and its sub_error value picks a
     * toast. The red dot is recolored at the end of every event.
     */
    override fun onEvent(name: String, params: String?, data: ByteArray?, offset: Int, length: Int) {
        var logTxt = "name: $name"
        if (name == "asr.partial") {
            if(params == null)return
            if(params.isEmpty())return
            // Partial payloads still carry best_result, so the shown text follows the recognizer
            // as the user speaks.
            if (params!!.contains("\"partial_result\"")) {
                try {
                    val jsonObject = JSONObject(params)
                    edMsg?.setText(jsonObject.getString("best_result"))
                    input_content?.setText(jsonObject.getString("best_result"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (params.contains("\"final_result\"")) {
                logTxt += ", 最终识别结果：$params"
                try {
                    val jsonObject = JSONObject(params)
                    val value = jsonObject.getString("best_result")
                     // Full stops are removed, and then only the first matching spoken form in the
                     // chain is rewritten, as later branches are skipped. For example, text
                     // containing both "19大" and "歼十五" gets only the "19大" rewrite.
                     var text = value.replace("。","")
                    if (text.contains("18大")){
                        text= text.replace("18大","十八大")
                    }else if (text.contains("19大")){
                        text= text.replace("19大","十九大")
                    }else if (text.contains("20大")){
                        text= text.replace("20大","二十大")
                    }else if (text.contains("歼二零")){
                        text= text.replace("歼二零","歼20")
                    }else if (text.contains("运二零")){
                        text= text.replace("运二零","运20")
                    }else if (text.contains("歼十五")){
                        text= text.replace("歼十五","歼15")
                    }else if (text.contains("歼十六")){
                        text= text.replace("歼十六","歼16")
                    }else if (text.contains("地图，新闻")){
                        text= text.replace("地图，新闻","地图新闻")
                    }
                    edMsg?.setText(text)
                    input_content?.setText(text)
                    TXReportManager.getInstance().app_jhapp_ai_assistant_use("语音",text)
                    showDiscernLayout(false)
                    sendMessage(text)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else if (params != null && !params.isEmpty()) {
            logTxt += " ;params :$params"
            val jsonObject = JSONObject(params);
            val error = jsonObject.optInt("sub_error");
            // 按 sub_error 所在的千位区间提示错误
            if (error >= 10000) {
                ToastUtil.showToastCenter(this,"其它错误")
               showDiscernLayout(false)
            } else if (error >= 9000) {
                ToastUtil.showToastCenter(this,"缺少权限")
                showDiscernLayout(false)
            } else if (error >= 8000) {
                ToastUtil.showToastCenter(this,"识别超时")
                showDiscernLayout(false)
            } else if (error >= 7000) {
                showDiscernLayout(false)
            } else if (error >= 6000) {
                ToastUtil.showToastCenter(this,"识别超时")
                showDiscernLayout(false)
            } else if (error >= 5000) {
                ToastUtil.showToastCenter(this,"客户端调用错误")
                showDiscernLayout(false)
            } else if (error >= 4000) {
                ToastUtil.showToastCenter(this,"协议错误")
                showDiscernLayout(false)
            } else if (error >= 3000) {
                // Within the 3000 range, 3101 (no speech detected) and 3102 (speech too short) get
                // their own messages; for example, 3205 falls to the general audio error toast.
                when(error) {
                    3101 -> {
                        ToastUtil.showToastCenter(this,"长时间未检测到人说话，请重新识别")
                    }
                    3102 -> {
                        ToastUtil.showToastCenter(this,"检测到人说话，但语音过短")
                    }
                    else -> {
                    ToastUtil.showToastCenter(this,"音频错误")
                  }
                }
                showDiscernLayout(false)
            } else if (error >= 2000) {
                ToastUtil.showToastCenter(this,"网络异常，请检查网络")
               showDiscernLayout(false)
            } else if (error >= 1000) {
                ToastUtil.showToastCenter(this,"网络异常，请检查网络")
                showDiscernLayout(false)
            }
        }
        // The dot uses the same red in both cases: alpha 0x99 makes it semi-transparent while
        // nothing is recognized, and alpha 0xFF makes it opaque once text exists.
        if (TextUtils.isEmpty(input_content?.text.toString())) {
            shapeViewDot?.shapeDrawableBuilder
                ?.setSolidColor(0x99E41D1D.toInt())
                ?.intoBackground()
        }else{
            shapeViewDot?.shapeDrawableBuilder
                ?.setSolidColor(0xFFE41D1D.toInt())
                ?.intoBackground()
        }
        printLog(logTxt)
    }

    /**
     * Binds views and click handlers, fills the request map from the stored user, starts the
     * address lookup that triggers the greeting, loads the animated mic images and sets up the
     * chat list.
     */
    private fun initView() {
        mIvMic = findViewById(R.id.mic_img);
        mIvMicLong = findViewById(R.id.mic_img_log);
        shapeViewDot = findViewById(R.id.shape_view_ai_red_dot);
        val iv_key_board: ImageView = findViewById(R.id.iv_key_board);
        input_tx  = findViewById(R.id.input_tx);
        input_content  = findViewById(R.id.input_content);
        val btnVoice = findViewById<View>(R.id.btn_voice);
        topView = findViewById(R.id.topview);
        sendMsg  = findViewById(R.id.sendMsg);
        bottom  = findViewById(R.id.bottom);
        edMsg  = findViewById(R.id.edMsg);
        recyclerView  = findViewById(R.id.recyclerView);
        btnVoice.setOnClickListener(this)
        iv_key_board.setOnClickListener(this)
        mIvMic?.setOnClickListener(this)
        mIvMicLong?.setOnClickListener(this)
        sendMsg?.setOnClickListener(this)
        // Missing user fields become empty strings, so the map never sends null for these keys.
        val userInfo: UserInfo = UserInfo.getUserInfo(this)
        map["userId"] = userInfo.getUserid() ?: ""
        map["nickName"] = userInfo.nickname ?: ""
        map["name"] = userInfo.username ?: ""
        map["mobile"] = userInfo.mobile ?: ""
        if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The greeting is requested once location succeeds or fails, with the city or an empty
            // address; the last argument sets a 60 * 1000 = 60000 ms limit.
            LocationKit.getLocation(this, object : LocationKit.LocationListener {
                override fun onLocationSuccess(location: BDLocation) {
                    val city = location.city
                    map["address"] = city ?: ""
                    initDialogue();
                }
                override fun onLocationFail(failMessage: String) {
                    map["address"] = ""
                    initDialogue()
                }
            }, 60 * 1000L)
        } else {
            // Without location permission, a logged-in user's profile lookup provides
            // meta.ipAddress as the address before the greeting is requested.
            if ( userInfo.isLogin) {
                DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfoNew(userInfo.spider_userid, userInfo.access_token).compose(
                        RxUtils.schedulersTransformer<JSONObject>()).subscribe(object : io.reactivex.Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }
                    // The greeting is requested whether or not data and meta are present; without
                    // them the address stays empty.
                    override fun onNext(t: JSONObject) {
                        val data = t.optJSONObject("data")
                        map["address"] = ""
                        if (data != null) {
                            val mediaCount: JSONObject? = data.optJSONObject("meta")
                            if (mediaCount != null) {
                                val ipAddress = mediaCount.optString("ipAddress")
                                map["address"] = ipAddress ?: ""
                            }
                        }
                        initDialogue();
                    }
                    override fun onError(e: Throwable) {
                        map["address"] = ""
                        initDialogue()
                    }

                    override fun onComplete() {
                    }
                })
             } else {
                 // Here no greeting is requested; in this case the greeting only comes from
                 // setDataList receiving an empty list.
                 map["address"] = ""
             }
        }
        // Fresco plays the animated drawables through android.resource URIs, with autoplay for
        // both the long listening animation and the small mic.
        val uri: Uri = resourceIdToUri(this, R.drawable.ai_listener_long)
        val controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
        mIvMicLong?.setController(controller)
        val uriSmall: Uri = resourceIdToUri(this, R.drawable.ai_listener_circle)
        val controllerSmall = Fresco.newDraweeControllerBuilder().setUri(uriSmall).setAutoPlayAnimations(true).build()
        mIvMic?.setController(controllerSmall)
        // Sets the dot's starting color by the same empty-or-not rule that onEvent uses.
        if(TextUtils.isEmpty(input_content?.text.toString())){
            shapeViewDot?.shapeDrawableBuilder
               ?.setSolidColor(0x99E41D1D.toInt())
                ?.intoBackground()
        }else{
            shapeViewDot?.shapeDrawableBuilder
                ?.setSolidColor(0xFFE41D1D.toInt())
                ?.intoBackground()

        }
        mAdapter = AiAssistantAdapter(this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = mAdapter
        // Only audio items (type 4) react to taps: speech output stops and setData plays or
        // toggles that item's URL.
        mAdapter?.itemClickListener = object : BaseAdapter.OnItemClickListener<AiAssistantData> {
            override fun onItemClick(clickView: View, position: Int, data: AiAssistantData?, adapter: BaseAdapter<AiAssistantData>) {
                if(data != null && data.type == 4){
                    stopAudio()
                    if(data.getVoice() != null && data.getVoice().url != null) {
                        setData(data.getVoice().url)
                    }

                }
            }

        }
    }

    /**
     * Opens a session with the device flag and the request map, then shows the returned helloWord
     * as the first bubble (type 0) and stores it as message.
     */
    private fun initDialogue() {
        AiAssistantApi.getSpiderCmsApiJson(this).startASession(DeviceInfo.getDeviceInfo(this).deviceInfo4Server.device_flag,map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(jsonObject: JSONObject) {
                    // A response without data is ignored. An empty helloWord shows a retry toast
                    // but still adds an empty greeting bubble.
                    val data = jsonObject.optJSONObject("data") ?: return
                    val word = data.optString("helloWord")
                    if (TextUtils.isEmpty(word)) {
                        toastCenter(this@AIAssistantActivity, "请稍候重试")
                    }
                    val AiAssistantData = AiAssistantData();
                    AiAssistantData.msg = word
                    AiAssistantData.type = 0
                    mAdapter?.addData(AiAssistantData)
                    message = word
                }
                override fun onError(e: Throwable) {
                    Log.e("onError","------:"+e.message)
                    toastCenter(this@AIAssistantActivity, "请稍候重试")
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * FULL_SCREEN is true in shared MMKV storage from onStart until onPause, onStop or onDestroy
     * clears it.
     */
    override fun onStart() {
        super.onStart()
        MMKV.defaultMMKV().putBoolean("FULL_SCREEN", true);
    }

    override fun onStop() {
        super.onStop()
        MMKV.defaultMMKV().putBoolean("FULL_SCREEN", false);
    }

    private fun resourceIdToUri(context: Context, resourceId: Int): Uri {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.packageName + "/" + resourceId)
    }

    /**
     * Posted when speech output ends, and restarts recognition so the spoken conversation goes on:
     * it listens if aid is empty, and starts the wake-up manager otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun speakFinishActivity(event: EmptyEvent?) {
        startDiscern(TextUtils.isEmpty(aid))
    }
    /**
     * A wake-up event whose action is "FULL_SCREEN" starts listening straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callAiActivity(event: AiAsstantWekeup) {
        if("FULL_SCREEN" == event.action) {
            startDiscern(true)
        }
    }
    /**
     * The discernFlag extra chooses the first mode. If true and the mic permission is granted,
     * listening starts with the text bar hidden; without permission only a toast shows. If false,
     * recognition is cancelled and stopped, and the text bar is shown.
     */
    private fun initVoiceBox() {
        var isListener = intent.getBooleanExtra("discernFlag",false)
        if(isListener){
            if(PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO)){
                startDiscern(true)
                input_tx?.visibility = View.VISIBLE
                bottom?.visibility = View.GONE
            }else{
                ToastUtil.showToastCenter(this,"请打开麦克风权限")
            }
        }else{
            cancelDiscern(false)
            stopDiscern(false)
            input_tx?.visibility = View.GONE
            bottom?.visibility = View.VISIBLE
        }
    }

    /**
     * Releases everything in turn: keyboard, audio focus, player, recognizer, phone listener,
     * synthesizer and EventBus registration. The player is released before being set to null, so
     * no native player is left behind.
     */
    override fun onDestroy() {
        checkDestroy = true
        MMKV.defaultMMKV().putBoolean("FULL_SCREEN", false);
        hideInputWindow()
        mAudioManager?.abandonAudioFocus(focusChangeListener)
        if (mediaPlayer != null) {
            mediaPlayer?.pause()
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        stopDiscern()
        stopAudio()
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
        asr?.unregisterListener(this)
        asr = null
        mSpeechSynthesizer?.release()
        mSpeechSynthesizer = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Only pauses the player; speech synthesis and recognition are left running.
     */
    private val mPhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber);
            if ((state == TelephonyManager.CALL_STATE_RINGING) || (state == TelephonyManager.CALL_STATE_OFFHOOK)) {
                if (mediaPlayer != null) {
                    mediaPlayer?.pause()
                }
            }
        }
    }

    /**
     * Creates the recognizer and registers this activity for its events, sets up the synthesizer
     * for online mode with stored credentials and voice settings, and ends with initVoiceBox,
     * which may start recognition at once.
     */
    private fun initTTs() {
        // 初始化EventManager对象
        asr = EventManagerFactory.create(this, "asr")
        // 注册自己的输出事件类
        asr?.registerListener(this)
        val listener = UiMessageListener(Handler())
        // 1. 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance()
        mSpeechSynthesizer?.setContext(this)
        // 2. 设置listener
        mSpeechSynthesizer?.setSpeechSynthesizerListener(listener);

        // 3. 设置appId，appKey.secretKey
        mSpeechSynthesizer?.setAppId(AuthUtil.getInstance().appId)
        mSpeechSynthesizer?.setApiKey(
            AuthUtil.getInstance().ak, AuthUtil.getInstance().sk
        )
        // The speaker id comes from the saved voice_type preference, defaulting to 4; volume,
        // speed and pitch are passed as strings.
        val speakId: Int = SPUtils.getInstance().getInt("voice_type",4)
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER,speakId.toString())
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, "9")
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, "5")
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, "5")
        // 4. 初始化
        val params = HashMap<String, String>()
        // params stays empty; the config is only used for the automatic TTS check below.
        val initConfig = InitConfig(
            AuthUtil.getInstance().appId,
            AuthUtil.getInstance().ak,
            AuthUtil.getInstance().sk, TtsMode.ONLINE, params, listener
        )

        // 自动检查TTS配置
        AutoTTSCheck.getInstance(getApplicationContext()).check(initConfig, object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 100) {
                    val autoCheck = msg.obj as AutoTTSCheck
                    synchronized(autoCheck) {
                        autoCheck.obtainDebugMessage()
                    }
                }
            }
        })
        mSpeechSynthesizer?.initTts(TtsMode.ONLINE)
        initVoiceBox()
    }

    /**
     * Speaks at most 60 characters and starts recognition instead when there is nothing short
     * enough to speak. With readSize 30 and a 100-character message, the first 30 characters are
     * spoken. With readSize 0 and a 40-character message, all of it is spoken. With readSize 0 and
     * 80 characters, the text is empty and recognition starts.
     */
    private fun speak() {
       if(mSpeechSynthesizer == null)return
       var speechText =  if (readSize > 0 && readSize < message!!.length) {
           message?.substring(0,readSize)
        } else if (message!!.length <= 60) {
            message
        } else {
           ""
       }
        // A readSize prefix longer than 60 also goes to recognition: readSize 70 with a
        // 100-character message gives 70 characters, so nothing is spoken.
        if(!TextUtils.isEmpty(speechText) && speechText!!.length <= 60) {
            mSpeechSynthesizer?.speak(speechText)
        }else{
            startDiscern(TextUtils.isEmpty(aid))
        }
    }

   /**
    * Only hides the keyboard when some view has focus, since the window token comes from that
    * view.
    */
   private fun hideInputWindow() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    }

    /**
     * Makes the edit field focusable and focused before asking for the keyboard; showSoftInput
     * does nothing for a view that cannot take focus.
     */
    private fun showInputWindow() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        edMsg?.isFocusable = true;
        edMsg?.isFocusableInTouchMode = true;
        edMsg?.requestFocus()
        edMsg?.findFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edMsg, 0)

    }
    /**
     * asr.cancel drops the current recognition without a final result, unlike asr.stop, which can
     * still deliver one.
     */
    private fun cancelDiscern(isListener: Boolean) {
        try {
            asr?.send("asr.cancel", null, null, 0, 0)
            showDiscernLayout(isListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles send, voice, keyboard and the two mic images; each branch resets the other input
     * mode so that only one is active.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.sendMsg) {
            TXReportManager.getInstance().app_jhapp_ai_assistant_use("文字",edMsg?.text.toString())
            sendMessage(edMsg?.getText().toString())
            edMsg?.setText("")
        } else if (v.id == R.id.btn_voice) {
            // Before listening starts, it clears the text, hides the text bar and keyboard, and
            // silences speech output, recognition and playback, so the new session starts clean.
            if( PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                edMsg?.setText("")
                bottom?.visibility = View.GONE
                hideInputWindow()
                stopAudio()
                cancelDiscern(false)
                stopDiscern(false)
                mediaPlayer?.pause()
                startDiscern(true)
            }else{
                com.fenralia.app.newsmodule.utils.ToastUtil.showCustomView(this, "请打开麦克风权限")
            }
        } else if (v.id == R.id.iv_key_board) {
            cancelDiscern(false)
            stopDiscern(false)
            input_tx?.visibility = View.GONE
            bottom?.visibility = View.VISIBLE
            showInputWindow()
        }else if (v.id == R.id.mic_img) {
            startDiscern(true)
        }else if (v.id == R.id.mic_img_log) {
            stopDiscern(false);
        }
    }

    /**
     * Sends one question and acts on the reply. A fixed phrase opens a preset article and closes
     * this screen, and empty text only shows a toast. Anything else is added as a user bubble
     * (type 2) and posted with the device flag, tenant id, paper flag and request map.
     */
    private fun sendMessage(text: String?) {
        hideInputWindow()
        // This phrase skips the chatbot and opens the detail page for a preset article.
        if ("播报最新新闻" == text) {
            val item = ArticleItem()
            item.type = 1
            item.title = "APP"
            item.id = 385345L
            val intent = Intent()
            intent.setClassName(this, "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2")
            intent.putExtra("type", 1)
            intent.putExtra("data", item as Parcelable)
            startActivity(intent)
            finish();
            return
        }
        if(TextUtils.isEmpty(text)){
            com.fenralia.app.newsmodule.utils.ToastUtil.show(this,"请填写问题")
            return
        }
        val aiAssistantData = AiAssistantData();
        aiAssistantData.msg = text;
        aiAssistantData.type = 2;
        mAdapter?.addData(aiAssistantData)
        recyclerView?.scrollToPosition(mAdapter!!.itemCount - 1)
        // The paper flag from MMKV is sent to the server and also decides below how newspaper
        // replies are handled.
        val isPaper = if (MMKV.defaultMMKV().getBoolean("IS_JUNMEI_PAPER", false)) 1 else 0
        AiAssistantApi.getSpiderCmsApiJson(this).chatbot(DeviceInfo.getDeviceInfo(this).deviceInfo4Server.device_flag,text,
            getString(R.string.tenantid),isPaper,map )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
            }
            // Every reply first silences speech output, recognition and playback, then stores the
            // reply fields for speak and onActivityResult.
            override fun onNext(jsonObject: JSONObject) {
                stopAudio()
                stopDiscern(false)
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer?.pause()
                }
                val data = jsonObject.optJSONObject("data") ?: return
                val aiAssistantData = GsonUtils.fromJson(data.toString(),AiAssistantData::class.java)
                answerType = aiAssistantData.answerType
                message = aiAssistantData.content
                readSize = aiAssistantData.readSize
                aid = aiAssistantData.aid
                // answerType chooses the display: text and richText become type 1, hotArticle
                // becomes type 3 and voice becomes type 4. Other values open screens, close this
                // one, or show a retry toast.
                when (answerType) {
                    "text" -> {
                        aiAssistantData.type = 1
                        mAdapter?.addData(aiAssistantData)
                        recyclerView?.scrollToPosition(mAdapter!!.itemCount -1)
                        active = ""
                        speak()

                    }
                    "richText" -> {
                        aiAssistantData.type = 1
                        mAdapter?.addData(aiAssistantData)
                        recyclerView?.scrollToPosition(mAdapter!!.itemCount -1)
                        active = ""
                        speak()
                    }
                    "hotArticle" -> {
                        aiAssistantData.type = 3
                        mAdapter?.addData(aiAssistantData)
                        recyclerView?.scrollToPosition(mAdapter!!.itemCount -1)
                        active = ""
                        speak()
                    }
                    "voice" -> {
                        // Voice replies are played rather than spoken, so speak is not called and
                        // recognition is not restarted here.
                        aiAssistantData.type = 4
                        mAdapter?.addData(aiAssistantData)
                        recyclerView?.scrollToPosition(mAdapter!!.itemCount -1)
                        active = ""
                        if(aiAssistantData.getVoice() != null && !TextUtils.isEmpty(aiAssistantData.getVoice().getUrl())) {
                            stopAudio()
                            setData(aiAssistantData.getVoice().getUrl())
                        }
                    }
                    "redirectPage" -> {
                        // An active value containing "|" is posted as a home navigation event and
                        // opens the home screen. Otherwise, three known actions map to settings,
                        // feedback or QR scan.
                        active = aiAssistantData.active
                        if(active!!.contains("|")){
                            val intent = Intent()
                            EventBus.getDefault().post(IntentAppHomeEvent(active))
                            intent.setClassName(this@AIAssistantActivity,
                                "com.fenralia.app.nav2.AppHome21Style")
                            startActivity(intent)
                        }else{
                            val intent = Intent()
                            if ( active == "设置") {
                                intent.setClassName(
                                    this@AIAssistantActivity,
                                    "com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity"
                                )
                            } else if ( active == "意见反馈") {
                                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                                    // When the config requires login for feedback and the user is
                                    // not logged in, the reply handling stops with a toast.
                                    if (!UserInfo.isLogin(this@AIAssistantActivity)) {
                                        com.fenralia.app.newsmodule.utils.ToastUtil.show(this@AIAssistantActivity,"请先登录")
                                        return
                                    }
                                    intent.setClassName(this@AIAssistantActivity,
                                        "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity")
                                } else {
                                    intent.setClassName(this@AIAssistantActivity,
                                        "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity")
                                }
                            } else if ( active == "扫一扫") {
                                intent.setClassName(
                                    this@AIAssistantActivity,
                                    "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity"
                                )
                            }
                            // Unknown actions leave the intent without a component and open
                            // nothing; known ones open for a result so that onActivityResult can
                            // add a completion bubble.
                            if (intent.component != null) startActivityForResult(intent, 0)
                        }
                    }
                    "redirectH5" -> {
                        // The voice panel is hidden before the web page opens.
                        input_tx?.visibility = View.GONE
                        val mPath = aiAssistantData.active
                        // 格式为 "标题|链接"
                        val aids = mPath.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Only opens when both parts exist: "A|B" gives title A and URL B, which
                        // are passed both as query parameters and as an ArticleItem. A value
                        // without "|" opens nothing.
                        if (aids.size > 1) {
                            val intent = Intent()
                            intent.setClassName(this@AIAssistantActivity, "com.fenralia.app.newsmodule.activity.WebViewPageActivity")

                            val builder = Uri.Builder()
                            builder.appendQueryParameter("title", aids[0])
                            builder.appendQueryParameter("url", aids[1])
                            val item = ArticleItem()
                            item.title = aids[0]
                            item.url = aids[1]
                            intent.putExtra("data", item as Parcelable)
                            intent.putExtra("title", aids[0])
                            intent.data = builder.build()
                            startActivity(intent)
                        }
                    }
                    "newspaper" -> {
                        // The home screen is opened first, and the paper target is then passed
                        // either by events or by stored keys.
                        if(aiAssistantData.getNewspaper() != null) {
                            val intent = Intent()
                            intent.setClassName(this@AIAssistantActivity,
                                "com.fenralia.app.nav2.AppHome21Style")
                            startActivity(intent)
                            val newspaper = aiAssistantData.getNewspaper()
                            if (newspaper != null) {
                                // With the paper flag set, one of date, edition or part is posted,
                                // in that order of priority, and then the detail bean if present.
                                if (isPaper == 1) {
                                     if (newspaper.getPaperActive() != null) {
                                         val paperActive = newspaper.getPaperActive()
                                         if (!TextUtils.isEmpty(paperActive.getDateActive())) {
                                             EventBus.getDefault().post(ActionDateActive(paperActive.getDateActive()))
                                         } else if (!TextUtils.isEmpty(paperActive.getEditionActive())) {
                                             EventBus.getDefault().post(ActionEditionActive(paperActive.getEditionActive()))
                                         } else if (!TextUtils.isEmpty(paperActive.getPartActive())) {
                                             EventBus.getDefault().post(ActionPartActive(paperActive.getPartActive()))
                                         }
                                     }
                                     if (newspaper.getPaperDetail() != null) {
                                         val paper = newspaper.getPaperDetail()
                                         val paperDetailBean = PaperDetailBean()
                                         paperDetailBean.date = paper.getDate()
                                         paperDetailBean.editionNumber =  paper.getEditionNumber()
                                         paperDetailBean.partNumber = paper.getPartNumber()
                                         paperDetailBean.editionName = paper.getEditionName()
                                         EventBus.getDefault().post(paperDetailBean)
                                     }
                                } else {
                                    // Without the flag, the target paper is saved to MMKV, and a
                                    // sticky navigation event is posted for the home screen to
                                    // read on start; one particular package name gets a different
                                    // tab path.
                                    if (newspaper.getPaperDetail() != null) {
                                        val paper = newspaper.getPaperDetail()
                                        MMKV.defaultMMKV().putString("OPEN_PAPER_DATE", paper.getDate())
                                        MMKV.defaultMMKV().putString("OPEN_EDITION_DATE", paper.getEditionNumber())
                                        MMKV.defaultMMKV().putString("OPEN_EDITION_NAME_DATE", paper.getEditionName())
                                        MMKV.defaultMMKV()
                                            .putString("OPEN_PART_DATE", paper.getPartNumber())
                                        MMKV.defaultMMKV()
                                            .putString("OPEN_PAPER_NAME", paper.getPaperName())
                                        if ("com.test.paytocloud.huaqiyun.project" == packageName)
                                            EventBus.getDefault().postSticky(IntentAppHomeEvent("首页|解放军报",true))
                                        else
                                            EventBus.getDefault().postSticky(IntentAppHomeEvent("军媒|解放军报",true))
                                    }
                                }
                            }
                        }
                    }
                    "search" -> {
                        // Opens search at once with the reply's key and behavior, for a result;
                        // the stored search text later marks the completion bubble.
                        search = aiAssistantData.search
                        active = aiAssistantData.active
                        val intent = Intent()
                        intent.setClassName(this@AIAssistantActivity, "com.fenralia.app.appfactory.activity.search.SearchActivity")
                        intent.putExtra("behavior", active)
                        intent.putExtra("SEARCH_KEY", search)
                        intent.putExtra("SEARCH_NOW", "now")
                        intent.putExtra("isPolitics", false)
                        startActivityForResult(intent, 0)
                    }
                    "close" -> finish()
                    else -> toastCenter(this@AIAssistantActivity, "请稍候重试")
                }
            }
            // Network or parse failures only show a retry toast; the user's bubble stays in the
            // list.
            override fun onError(e: Throwable) {
                toastCenter(this@AIAssistantActivity, "请稍候重试")
            }
            override fun onComplete() {
            }
        })
    }

    /**
     * Adds a completion bubble after a redirect or search returns; bubble-only replies set active
     * to empty, so they are skipped. msg is only filled for search, which picks the "please check"
     * text; other returns get the "task complete" text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (TextUtils.isEmpty(active)) return
        val aiAssistantData = AiAssistantData()
        aiAssistantData.type = 1
        if ("search" == answerType) {
            aiAssistantData.msg = search
            aiAssistantData.setAnswerType(answerType)
        }
        if (TextUtils.isEmpty(aiAssistantData.msg))
            aiAssistantData.setContent("报告，完成任务！")
        else
            aiAssistantData.setContent("任务完成，请查阅！")
        aiAssistantData.active = active
        mAdapter?.addData(aiAssistantData)
        recyclerView?.scrollToPosition(mAdapter!!.itemCount -1)
    }

    /**
     * The top bar is white; the returned color is for its content.
     */
    override fun getContent_show_top_color(): String {
        topView?.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    /**
     * Sends asr.stop, which still allows a final result, and updates the panel; nothing happens
     * while the recognizer is null.
     */
    private fun stopDiscern(isListener: Boolean) {
        printLog("停止识别：ASR_STOP")
        if(asr != null) {
            asr?.send("asr.stop", null, null, 0, 0)
            showDiscernLayout(isListener);
        }
    }

    /**
     * Stops recognition without touching the layout, as used in onDestroy.
     */
    private fun stopDiscern() {
        printLog("停止识别：ASR_STOP")
        asr?.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Stops speech synthesis only; the audio player is handled separately.
     */
    private fun stopAudio() {
        mSpeechSynthesizer?.stop()
    }

    /**
     * While the voice panel is visible, back stops recognition and speech and closes the screen;
     * otherwise default back handling runs.
     */
    override fun onBackPressed() {
        if(input_tx?.visibility == View.VISIBLE) {
            input_tx?.visibility = View.GONE
            stopDiscern(false)
            stopAudio()
            finish()
        }
        else super.onBackPressed()
    }

    /**
     * Requests music audio focus, then handles three cases. The same URL toggles play and pause, a
     * new URL replaces the player, and null clears the stored URL and pauses.
     */
    private fun setData(url: String?) {
        mAudioManager?.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        if(url != null) {
            if (url == this.url) {
                if (!mediaPlayer!!.isPlaying) {
                    mediaPlayer?.start()
                } else {
                    mediaPlayer?.pause()
                }
                return
            }
            // The URL is stored before the player is created, so a second tap on the same item
            // toggles instead of reloading.
            this.url = url
            try {
                // The old player is stopped, released and its reference dropped before a new one
                // is created for the new URL.
                mediaPlayer?.stop()
            }catch (e : Exception) {
                e.printStackTrace()
            }finally {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            // The new player plays once at full volume on both channels.
            mediaPlayer = PlayerTools.createIJKPlayer(false) as IjkMediaPlayer?
            mediaPlayer?.setLooping(false)
            mediaPlayer?.setVolume(1f, 1f)
           try {
                mediaPlayer?.dataSource=url
                // prepareAsync returns at once, so start is called before preparation has
                // finished.
                mediaPlayer?.prepareAsync()
                mediaPlayer?.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }else{
            // Clearing the URL means the next call with any URL creates a new player.
            this.url = null;
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.pause()
            }
        }
    }

    /**
     * Only works after onPause has set audioFlag to false; it then pauses the player on permanent
     * or transient loss of focus.
     */
    private   val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (audioFlag) return@OnAudioFocusChangeListener
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.pause()
            }
        }
    }

    /**
     * Enables the focus listener, stops speech output and recognition, and clears the FULL_SCREEN
     * flag.
     */
    override fun onPause() {
        super.onPause()
        audioFlag = false
        stopAudio()
        stopDiscern(false)
        MMKV.defaultMMKV().putBoolean("FULL_SCREEN", false);
    }

    /**
     * Turns the audio focus listener off again while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        audioFlag = true
    }
    /**
     * White, matching the white top bar set in getContent_show_top_color.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}

/*
 * Shows a withdrawal screen: it lets the user link a WeChat payout account, checks that they
 * follow the official account, and submits an amount through the withdrawal API. onCreate reads
 * the balance from the intent and looks for a WeChat binding in the stored user data. The submit
 * button checks three conditions in a fixed order before startCash runs. Linking goes through the
 * bind sheet, social OAuth, bindOutward, getOutwardList and then success(), which redraws the
 * views. tipsType is shared by every handler that shows or hides tipTv. A LoginEvent reloads
 * userInfo and redraws the official-account row.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.mod.Item
import com.fenralia.app.appfactory.activity.redenvelopex.mod.OutwardListData
import com.fenralia.app.appfactory.activity.redenvelopex.utils.CashierInputFilter
import com.fenralia.app.appfactory.activity.redenvelopex.view.BindWechatBottomSheet
import com.fenralia.app.appfactory.activity.redenvelopex.view.OfficialAccountTipPop
import com.fenralia.app.appfactory.activity.redenvelopex.view.UnBindWechatBottomSheet
import com.fenralia.app.appfactory.utils.OutwardListDataInvoker
import com.fenralia.app.appfactory.utils.UserInfoUtils
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.share.SocialLoginControl
import com.fenralia.app.share.socialuserinfo.SocialUserInfo
import com.fenralia.app.user.model.UserInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements several listener interfaces. Its own success and fault methods satisfy
 * DataInvokeCallBack, and the activity passes itself to the OutwardListDataInvoker constructor.
 */
class CashOutActivity : SwipeBackFragmentActivity(), BindWechatBottomSheet.BindWechatListener, OfficialAccountTipPop.OfficialAccountTipPopListener, UnBindWechatBottomSheet.UnBindWechatListener, DataInvokeCallBack<BaseMessageReciver>, SocialLoginControl.SocialLoginListener {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_out_x
    }

    /**
     * Tracks which message tipTv is showing, with -1 meaning none. Every path that hides the tip
     * also checks its own code, so clearing one condition never hides another condition's message.
     */
    var tipsType = -1// -1:用户输入金额 0：到账方式 1：关注公众号 2：金额不合法
    var userInfo: UserInfo? = null

    var outwardListDataInvoker: OutwardListDataInvoker? = null
    /**
     * Read from the intent extra. The allCash button copies this value into the amount field.
     */
    var userBalance: String? = null
    private var dialog: SimpleDialog? = null
    /**
     * The bound WeChat payout account, or null when none is bound. It decides which binding view
     * is shown and blocks submit while it is null.
     */
    private var outwardItem: Item? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws if an object registers twice, so the check guards against that.
        // onDestroy undoes this registration.
        EventBus.getDefault().also {
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }

        val mainColor = Color.parseColor("#A9A9A9")

        // One tinted arrow is shared by v1 and v2. Bounds must be set because setCompoundDrawables
        // draws using the drawable's bounds, not its intrinsic size.
        val drawable1 = ContextCompat.getDrawable(this, R.drawable.arrow_right_cash)
        val bitmapDrawable1 = Utility.tintDrawable(mainColor, drawable1)
        bitmapDrawable1.setBounds(
            0, 0, bitmapDrawable1.intrinsicWidth, bitmapDrawable1.intrinsicHeight
        )


        findViewById<TextView>(R.id.v1).setCompoundDrawables(null, null, bitmapDrawable1, null)
        findViewById<TextView>(R.id.v2).setCompoundDrawables(null, null, bitmapDrawable1, null)

        userBalance = intent.getStringExtra("USER_BALANCE")
        findViewById<TextView>(R.id.userBalanceTv).setText("可提现金额 ¥ $userBalance ")

        dialog = SimpleDialog(this)


        outwardListDataInvoker = OutwardListDataInvoker(this);
        // Removed again in onDestroy.
        SocialLoginControl.addSocialLoginListener(this);

        userInfo = UserInfo.getUserInfo(this)

        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }


        // Scans member_other for the first entry whose platform equals appfactory_WX and copies
        // its nickname, openid and avatar. For example,
        // [{platform:"appfactory_QQ"},{platform:"appfactory_WX",nickname:"A"}] picks the second
        // entry. If the JSON fails to parse, the error is printed and outwardItem stays null, so
        // the unbound view is shown.
        userInfo?.originData?.let { originData ->
            try {
                val p = JSONObject(originData)
                val meta: JSONArray? = p.optJSONArray("member_other")
                if (meta != null) {
                    for (i in 0 until meta.length()) {
                        val platformObject = meta.optJSONObject(i)
                        if (appfactory_WX == platformObject.optString("platform", "")) {
                            outwardItem = Item()

                            outwardItem?.nickname = platformObject.optString("nickname", "")
                            outwardItem?.openid = platformObject.optString("openid", "")
                            outwardItem?.avatar = platformObject.optString("avatar", "")
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        initWechatBindView(outwardItem != null)

        val cashierInputFilter = CashierInputFilter()
        findViewById<EditText>(R.id.cashEditText).setFilters(arrayOf(cashierInputFilter))
        findViewById<EditText>(R.id.cashEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only the invalid-amount tip (type 2) is cleared by editing. The binding and
            // subscription tips stay visible until their own conditions change.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE && tipsType == 2) {
                    tipsType = -1
                    findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                }
            }

        })


        val mainColor1 = AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor

        findViewById<TextView>(R.id.allCash).setTextColor(mainColor1)
        findViewById<TextView>(R.id.serviceTv).setTextColor(mainColor1)
        findViewById<TextView>(R.id.v2).setTextColor(mainColor1)
        // Fills in the whole balance and moves the cursor to the end of the text.
        findViewById<TextView>(R.id.allCash).setOnClickListener {
            findViewById<EditText>(R.id.cashEditText).setText(userBalance)
            findViewById<EditText>(R.id.cashEditText).setSelection(
                userBalance.toString().length
            )
        }
        findViewById<TextView>(R.id.serviceTv).setOnClickListener {
            val intent = Intent(this@CashOutActivity, CashServerActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.submitButton).background = Utility.tintDrawable(
            mainColor1,
            ContextCompat.getDrawable(this, R.drawable.hebei_theme_shape)
        )
        // The checks run in this order: binding, official-account subscription, then amount range.
        // The first one that fails shows its message and sets tipsType, so only one tip appears at
        // a time.
        findViewById<TextView>(R.id.submitButton).setOnClickListener {
            if (outwardItem == null) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "请选择到账方式"
                tipsType = 0
                return@setOnClickListener
            }
            // An empty subWXOpenId is treated as not having followed the official account. The
            // account row clears this tip once the ID is present.
            if (TextUtils.isEmpty(userInfo?.subWXOpenId)) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "关注公众号后可提现金额"
                tipsType = 1
                return@setOnClickListener
            }
            if (isMaxAmount()) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "单次提现金额需在1~200元之间"
                tipsType = 2
                return@setOnClickListener
            }

            startCash()

        }


    }

    /**
     * Shows the loading dialog and sends the typed amount as text. The request runs on the io
     * scheduler and its result is delivered on the main thread. On success the input is cleared
     * and CashResultActivity opens with request code 1000, which onActivityResult handles.
     */
    private fun startCash() {
        dialog?.show()
        val money = findViewById<EditText>(R.id.cashEditText).text.toString()
        DataInvokeUtil.getLanmeLorApi().withdrawal(UserInfo.getUserInfo(this).userid, money)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    dialog?.dismiss()
                    if (t.optBoolean("state")) {
                        findViewById<EditText>(R.id.cashEditText).text.clear()
                        val intent = Intent(this@CashOutActivity, CashResultActivity::class.java)
                        intent.putExtra("OUT_WAY_MONEY", money)
                        startActivityForResult(intent, 1000)
                    } else {
                        val error = t.optJSONObject("error")
                        // The generic network message is used only when the error object is
                        // missing entirely.
                        val showMsg = error?.optString("description") ?: "网络异常，请检查网络"

                        toast(this@CashOutActivity, showMsg)
                    }
                }

                override fun onError(e: Throwable) {
                    dialog?.dismiss()
                    toast(this@CashOutActivity, "网络异常，请检查网络")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Returns true when the amount is invalid: empty, above 200, or below 1. For example, "0.5"
     * and "200.01" give true, while "1" and "200" give false.
     */
    private fun isMaxAmount(): Boolean {
        // 大金额提示语：单次提现金额需在1~200元之间
        val text = findViewById<EditText>(R.id.cashEditText).text.toString()
        return TextUtils.isEmpty(text) || text.toFloat() > 200 || text.toFloat() < 1
    }


    override fun onBindWechatSheetClicked() {
        // Starts OAuth on platform 2. The user data comes back through getSocialUserInfoComplete.
        SocialLoginControl.socialDoOauthVerify(2, this)

    }

    /**
     * Receives the outward list requested after a bind. It closes the dialog shown by the bind
     * callback. The "data" field is parsed with Gson, and the first meta entry with platform
     * appfactory_WX becomes outwardItem. If no entry matches, the previous outwardItem is kept.
     * The views are then redrawn, and the binding tip (type 0) is cleared once an account is
     * bound.
     */
    override fun success(data: BaseMessageReciver) {
        dialog?.dismiss()

        if (data.state) {
            val string = data.orginData.optString("data")
            val outwardListData = Gson().fromJson(string, OutwardListData::class.java)

            outwardListData?.let { t ->
                t.meta?.let { meta ->
                    for (i in 0 until meta.size) {
                        val item: com.fenralia.app.appfactory.activity.redenvelopex.mod.Item = meta[i]
                        if (appfactory_WX == item.platform) {
                            Log.e("CashOutActivity", item.openid);
                            outwardItem = item
                            break
                        }
                    }
                    UserInfoUtils.refreshUserInfo((applicationContext))
                    initWechatBindView(outwardItem != null)


                    if (outwardItem != null && findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE && tipsType == 0) {
                        tipsType = -1
                        findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                    }

                }
            }
        }
    }

    /**
     * Closes the loading dialog whenever a request through this callback fails, so the spinner
     * never stays up.
     */
    override fun fault(data: Any?) {
        dialog?.dismiss()
        toast(this, "网络异常，请检查网络");
    }

    private fun showBindWechatSheet() {
        val bottomSheetDialog = BindWechatBottomSheet()
        bottomSheetDialog.listener = this
        bottomSheetDialog.show(supportFragmentManager, "")
    }

    /**
     * When bound, hides the v1 prompt, shows layout2 with the nickname and avatar, turns layout1
     * clicks into a no-op, and then sets up the official-account row. When unbound, layout1 opens
     * the bind sheet. In that case layout3 is left as it was.
     */
    private fun initWechatBindView(hasBind: Boolean) {
        if (hasBind) {
            findViewById<TextView>(R.id.v1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            // Calling toString on a null nickname produces the text "null".
            findViewById<TextView>(R.id.wechatTv).text = outwardItem?.nickname.toString()


            findViewById<ImageView>(R.id.avatarIv).loadRound(outwardItem?.avatar)

            findViewById<LinearLayout>(R.id.layout1).setOnClickListener { }

            initSmallProcedures()
        } else {
            findViewById<TextView>(R.id.v1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout1).setOnClickListener {
                showBindWechatSheet()

            }

        }
    }

    /**
     * Shows layout3 for the official-account step. When subWXOpenId is set, it shows the layout4
     * confirmation and clears tip type 1. Otherwise, tapping layout3 opens OfficialAccountTipPop
     * centred on mRootView, and that popup calls back into onGoAction and refreshUserInfo.
     */
    private fun initSmallProcedures() {
        findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE


        if (!TextUtils.isEmpty(userInfo?.subWXOpenId)) {
            findViewById<TextView>(R.id.v2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.accountLogo).setImageResource(R.drawable.ic_launcher)

            findViewById<LinearLayout>(R.id.layout3).setOnClickListener {


            }

            if (findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE && tipsType == 1) {
                tipsType = -1
                findViewById<TextView>(R.id.tipTv).visibility = View.GONE
            }

        } else {
            findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout3).setOnClickListener {
                val popWindow = OfficialAccountTipPop(this@CashOutActivity)
                popWindow.setListener(this@CashOutActivity)
                popWindow.showAtLocation(
                    mRootView, Gravity.CENTER, 0, 0
                )
            }
        }
    }


    /**
     * Mirrors onCreate by removing the EventBus and social-login registrations made there.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().also {
            if (it.isRegistered(this)) {
                it.unregister(this)
            }
        }

        SocialLoginControl.removeSocialLoginListener(this);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code startCash uses for the result screen. Whatever result comes
        // back, this screen passes 1001 to its own caller and closes.
        if (requestCode == 1000) {
            setResult(1001)
            finish()
        }
    }

    override fun onCancel(platform: Int, action: Int) {
    }

    override fun loginError(platform: Int, error: String?) {
    }

    override fun getSocialUserInfoComplete(platform: Int, socialUserInfo: SocialUserInfo?) {
        // A null result is ignored. The platform is sent as "appfactory_" plus the platform
        // string, which is the same form as the appfactory_WX constant. A successful bind shows
        // the dialog and requests the outward list, whose result reaches success().
        socialUserInfo?.let {
            outwardListDataInvoker?.bindOutward(
                userInfo?.token,
                userInfo?.userid,
                it.uid,
                it.unionid,
                it.nickName,
                "appfactory_" + SocialUserInfo.getPlatformStr(it.platform),
                it.headURL,
                "", "", "",
                "",
                it.sex,

                object : DataInvokeCallBack<BaseMessageReciver> {
                    override fun success(data: BaseMessageReciver?) {
                        dialog?.show()

                        outwardListDataInvoker?.getOutwardList(userInfo?.token.toString(), userInfo?.userid.toString())
                    }

                    override fun fault(data: Any?) {
                        toast(this@CashOutActivity, "网络异常，请检查网络")
                    }
                }
            )
        }
    }

    override fun loginComplete(platform: Int, infoMap: MutableMap<String, Any>?) {
    }

    companion object {
        /**
         * Compared against the platform field in both the stored member_other data and the outward
         * list entries.
         */
        const val appfactory_WX = "appfactory_WX";
    }

    /**
     * Runs on the main thread for every LoginEvent and closes any loading dialog, such as the one
     * refreshUserInfo shows. If the user is logged in, userInfo is reloaded and the
     * official-account row is redrawn, so a new subWXOpenId can clear tip type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        dialog?.dismiss()
        if (UserInfo.isLogin(this)) {
            userInfo = UserInfo.getUserInfo(this)
            initSmallProcedures()
        }
    }

    override fun onGoAction() {
        // Opens the WeChat mini program using the id and url taken from the server's OtherConfig.
        ComponentClickUtils.openWxSmallApp(
            this,
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_id,
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_url
        )
    }

    override fun refreshUserInfo() {
        // Shows the loading dialog before the refresh. The loginState handler dismisses it.
        dialog?.show()
        UserInfoUtils.refreshUserInfo((applicationContext))

    }


    /**
     * Intentionally does nothing, because this screen offers no unbind action.
     */
    override fun onUnBindWechatSheetClicked() {
    }
    /**
     * Forces a white status bar for this screen.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

}

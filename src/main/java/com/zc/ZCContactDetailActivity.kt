/*
 * Shows one contact's detail screen. It takes a ContactItem from the intent, fills the header,
 * asks ZCCTDataHelper for the full record, and builds the info rows when the result comes back
 * through resultData or faultResult. The phone row works one way when the contact is the logged-in
 * user, who can toggle whether their own number is shown, and another way for everyone else, who
 * get dial, SMS and private-message actions. onCreate must set contact before the request goes
 * out. The SMS button later reads contact, which resultData replaces with the fetched record.
 */
package com.zc

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.chat.ChatInfoActivity
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.AppPermissionUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.WrapLinearLayout
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.im.sdk.TXImManager
import com.tencent.imsdk.TIMConversationType
import com.zc.ccmode.ContactDetailResult
import com.zc.ccmode.ContactItem
import com.zc.ccmode.ContactMobileShowResult
import com.zc.ccmode.Department
import java.util.Random

/**
 * Implements the detail callback so that getUserDetail(phone, this) reports back to resultData on
 * success or faultResult on failure.
 */
class ZCContactDetailActivity : BaseBackActivity(),
    ZCCTDataHelper.Companion.SearchUserDetailCallBack {
    /**
     * Comes from the intent in onCreate, then is replaced by the fetched meta in resultData, so
     * the SMS button ends up using the fetched phone.
     */
    var contact: ContactItem? = null
    /**
     * Limits the empty-name retry to one; a second empty-name response falls through and builds
     * the rows from that response.
     */
    private var detailRetried = false
    override fun resultData(detail: ContactDetailResult) {
        // The callback can arrive after the screen has closed, so views are left alone in that
        // case.
        if (isFinish) return
        if (!TextUtils.isEmpty(detail.data.meta.realname)) {
            // The avatar text keeps only the last two characters: for "ABC" (length 3),
            // subSequence(1, 3) gives "BC"; names of one or two characters are shown whole.
            if (!detail?.data?.meta?.realname.isNullOrEmpty() && detail.data.meta.realname.length > 2) {
                findViewById<TextView>(R.id.hname).text =
                    detail.data.meta.realname.subSequence(detail.data.meta.realname.length - 2, detail.data.meta.realname.length)
            } else {
                findViewById<TextView>(R.id.hname).text = detail?.data?.meta?.realname
            }
            findViewById<TextView>(R.id.userName).text = detail.data.meta.realname
        } else {
            // With no name in the response, the header falls back to the contact passed in by the
            // intent and the detail lookup is sent again once with its phone.
            contact?.let {
                if (!it.realname.isNullOrEmpty() && it.realname.length > 2) {
                    findViewById<TextView>(R.id.hname).text =
                        it.realname.subSequence(it.realname.length - 2, it.realname.length)
                } else {
                    findViewById<TextView>(R.id.hname).text = it.realname
                }
                findViewById<TextView>(R.id.userName).text = it.realname
                findViewById<TextView>(R.id.userId).text = ":" + it.id
                // On the first empty-name response this returns before any row is built and waits
                // for the repeated lookup; when contact is null there is no retry and rendering
                // goes on.
                if (!detailRetried) {
                    detailRetried = true
                    ZCCTDataHelper.getUserDetail(it.phone, this)
                    return
                }
            }

        }
        // From here on, the SMS handler uses this fetched record rather than the intent's item.
        contact = detail.data.meta
        var userinfo = UserInfo.getUserInfo(this)
        // Adds one row per department, each labelled 部门; a null list adds none.
        detail.data.meta.department?.forEach {
            var view = layoutInflater.inflate(R.layout.zccct_contact_detailitem, null)
            var bottomtitle = view.findViewById<TextView>(R.id.bottomTitle)
            var toptitle = view.findViewById<TextView>(R.id.topTitle)
            bottomtitle.text = it.name
            toptitle.text = "部门"
            findViewById<LinearLayout>(R.id.userInfoList).addView(view)
        }

        // Builds the single phone row; phoneView is its click target and starts visible, but
        // setPhoneShowCode may hide it.
        var exteriorview = layoutInflater.inflate(R.layout.zccct_contact_detailitem, null)
        var anotherbottom = exteriorview.findViewById<TextView>(R.id.bottomTitle)
        exteriorview.findViewById<TextView>(R.id.topTitle).text = "电话"
        var line = exteriorview.findViewById<View>(R.id.phoneView)

        line.visibility = View.VISIBLE
        val cphone = detail.data.meta.phone
        val phoneIcon = exteriorview.findViewById<ImageView>(R.id.phoneIcon)
        // Shows or masks the phone row; the flag is true when the contact is the logged-in user
        val setPhoneShowCode = { hide: Boolean ->
            if (detail.data.meta.showphone == "1") {
                // When showphone is "1" the number is visible: the owner gets the show-state icon
                // with SMS hidden, while others get the call icon and the SMS button.
                phoneIcon.visibility = View.VISIBLE

                if (hide) {
                    phoneIcon.setImageResource(R.drawable.zc_phone_state_show)
                    findViewById<ImageView>(R.id.sendSms).visibility =View.GONE

                } else {
                    phoneIcon.setImageResource(R.drawable.zc_call_contact)
                    findViewById<ImageView>(R.id.sendSms).visibility =View.VISIBLE
                }
                anotherbottom.text = cphone
                anotherbottom.setTextColor(0xff333333.toInt())
            } else {
                // Otherwise the number is replaced by the hidden-state string and SMS is hidden;
                // the owner keeps the toggle icon, while for others the click target is removed,
                // so they cannot dial.
                findViewById<ImageView>(R.id.sendSms).visibility =View.GONE

                if (hide) {
                    line.visibility = View.VISIBLE
                    phoneIcon.visibility = View.VISIBLE
                    phoneIcon.setImageResource(R.drawable.zc_phone_state_hide)
                } else {
                    line.visibility = View.GONE
                }

                anotherbottom.text = resources.getString(R.string.zc_phone_state_hide)
                anotherbottom.setTextColor(0xff666666.toInt())
            }
        }
        // Owner mode is chosen by matching the logged-in user's mobile against the contact's
        // phone.
        if (userinfo.mobile == cphone) {
            setPhoneShowCode(true)
            // The owner gets no message or SMS actions.
            findViewById<LinearLayout>(R.id.bottomLayout).visibility =View.GONE
            line.setOnClickListener {
                // The flag is flipped locally before the request and the row is redrawn at once;
                // if the request fails, the flag is flipped back and the row is redrawn.
                if (detail.data.meta.showphone == "1") {
                    detail.data.meta.showphone = "0"
                } else {
                    detail.data.meta.showphone = "1"
                }
                // Sends the user's own mobile along with the flag value that was just flipped.
                ZCCTDataHelper.showMobileAction(
                    UserInfo.getUserInfo(this@ZCContactDetailActivity).mobile,
                    detail.data.meta.showphone,
                    object : ZCCTDataHelper.Companion.ShowMobileCallBack {
                        // Success only logs, because the local flag and the row were already
                        // updated.
                        override fun resultData(detail: ContactMobileShowResult) {
                            Log.w("ZC", "detail:" + detail.data?.meta)
                        }

                        override fun faultResult() {
                            Log.w("ZC", "faultResult")
                            // Undoes the optimistic flip; for example, "0" goes back to "1".
                            detail.data.meta.showphone = if (detail.data.meta.showphone == "1") "0" else "1"
                            setPhoneShowCode(true)
                        }
                    }
                )

                // Redraws straight away with the new flag, before the request answers.
                setPhoneShowCode(true)
            }
        } else {
            // The private-message button appears only for other people's contacts.
            findViewById<ImageView>(R.id.sendIm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.sendIm).setOnClickListener {
                // A contact without message_id cannot be messaged, and an IM session that is not
                // logged in blocks the chat as well.
                if (TextUtils.isEmpty(detail.data.meta.message_id)) {
                    ToastUtil.show(it.context, "暂不支持发送私信")
                    return@setOnClickListener
                }
                if (!TXImManager.getInstance().isLogin()) {
                    ToastUtil.show(it.context, "im未登录")
                    return@setOnClickListener
                }
                // Opens a one-to-one (C2C) chat that is not pinned, titled with the contact's real
                // name.
                val intent = Intent(it.context, ChatInfoActivity::class.java)
                intent.putExtra("messageUserId", detail.data.meta.message_id)
                intent.putExtra("chatName", detail.data.meta.realname)
                intent.putExtra("type", TIMConversationType.C2C.value())
                intent.putExtra("isTopChat",false)
                startActivity(intent)
            }
            findViewById<LinearLayout>(R.id.bottomLayout).visibility =View.VISIBLE

            // Non-owner mode: visible numbers show the call icon, and hidden ones remove the row's
            // click target.
            setPhoneShowCode(false)

            line.setOnClickListener {

                val cphone = detail.data.meta.phone

                // An empty phone string shows a toast instead of dialling.
                if (cphone != null && cphone.length == 0) {
                    ToastUtil.showCustomView(this, "电话号码为空")
                    return@setOnClickListener
                }
                val permission = arrayOf(Manifest.permission.CALL_PHONE)
                // Asks for CALL_PHONE; only when it is granted does ACTION_DIAL open the dialer
                // with the number filled in, after which the contact is recorded as frequently
                // called.
                AppPermissionUtils.doAuthPermissionCall(this@ZCContactDetailActivity, {
                    if (it) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:" + detail?.data?.meta?.phone)
                        intent.data = data
                        startActivity(intent)
                        ZCCTDataHelper.addOffenCallContact(detail.data.meta, this@ZCContactDetailActivity)
                    }
                }, permission, true)
            }


        }
        // The order of addView sets the display order: departments, phone, position, email,
        // status, tags.
        findViewById<LinearLayout>(R.id.userInfoList).addView(exteriorview)

        // The position row is added only when the admin list is non-empty.
        if (!(detail?.data?.meta?.position?.admin.isNullOrEmpty())) {
            var view = layoutInflater.inflate(R.layout.zccct_contact_detailitem, null)
            findViewById<LinearLayout>(R.id.userInfoList).addView(view)
            var bottomtitle = view.findViewById<TextView>(R.id.bottomTitle)
            var toptitle = view.findViewById<TextView>(R.id.topTitle)
            toptitle.text = "职位"
            val buffer = StringBuffer()
            val toList: List<Department> = detail.data.meta.position!!.admin!!

            // Joins the admin names with three spaces and no trailing separator; for example,
            // ["A", "B"] becomes "A   B".
            for (i in toList.indices) {
                val position = i
                val admin = toList[i]
                if (position == toList.size - 1) {
                    buffer.append(admin.name)
                } else {
                    buffer.append(
                        admin.name +
                                "   "
                    )
                }
            }
            bottomtitle.text = buffer.toString()
        }


        // The email and status rows are always added, even when their values are empty.
        var noterview = layoutInflater.inflate(R.layout.zccct_contact_detailitem, null)
        findViewById<LinearLayout>(R.id.userInfoList).addView(noterview)
        var anotherbottoma = noterview.findViewById<TextView>(R.id.bottomTitle)
        var topanother = noterview.findViewById<TextView>(R.id.topTitle)
        anotherbottoma.text = detail.data.meta.email
        topanother.text = "邮箱"


        var staterview = layoutInflater.inflate(R.layout.zccct_contact_detailitem, null)
        findViewById<LinearLayout>(R.id.userInfoList).addView(staterview)
        var anotherbottomb = staterview.findViewById<TextView>(R.id.bottomTitle)
        var another = staterview.findViewById<TextView>(R.id.topTitle)
        anotherbottomb.text = detail.data.meta.status
        another.text = "状态"


        // Tag chips are added only when usertags is non-empty; WrapLinearLayout lays them out.
        if (!detail?.data?.meta?.usertags.isNullOrEmpty()) {
            val markitem = layoutInflater.inflate(R.layout.zccct_contact_markitem, null)
            findViewById<LinearLayout>(R.id.userInfoList).addView(markitem)
            val markc = markitem.findViewById<WrapLinearLayout>(R.id.markContainer)
            // Each tag picks one of these three colours at random and uses it for both its text
            // and its tinted border, so the colours can change each time the screen opens.
            val ccm = intArrayOf(0xFFF5B87D.toInt(), 0xFF8FD6C5.toInt(), 0xFFF5947D.toInt())

            detail.data.meta.usertags?.forEach {
                val item: TextView = TextView(this)
                item.setPaddingRelative(
                    resources.getDimensionPixelOffset(R.dimen.dimen13),
                    resources.getDimensionPixelOffset(R.dimen.dimen7),
                    resources.getDimensionPixelOffset(R.dimen.dimen13),
                    resources.getDimensionPixelOffset(R.dimen.dimen7)
                )
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_13))
                item.gravity = Gravity.CENTER
                markc.addView(item)
                item.text = it.name

                val cm = ccm[Random().nextInt(ccm.size)]
                item.setTextColor(cm)

                val backitem = Utility.tintDrawable(cm, ContextCompat.getDrawable(this, R.drawable.zc_mark_itemborder))


                item.background = backitem
            }
        }
    }

    /**
     * On failure the user gets only a toast: no rows are built, and the header keeps the values
     * from the intent.
     */
    override fun faultResult() {
        if (isFinish) return
        ToastUtil.showCustomView(this, "没有取到用户信息");


    }


    override fun getLayoutResID(): Int {
        return R.layout.zccconcat_detail
    }

    /**
     * Passes the contact as a parcelable under the ACTION_ATTACH_DATA key, which onCreate reads
     * back with the same key.
     */
    companion object {
        @JvmStatic
        fun startActivity(context: Context, contact: ContactItem) {
            val intent = Intent(context, ZCContactDetailActivity::class.java)
            intent.putExtra(Intent.ACTION_ATTACH_DATA, contact)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start = mTitileBar
        // Because getFitSystemWindow returns false, content draws under the status bar. This
        // pre-draw pass pushes the title bar down by statusbar_height once its params are
        // RelativeLayout ones, then removes itself; returning true lets the frame draw.
        start.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                start.let {
                    if (it != null && it.layoutParams != null && it.layoutParams is RelativeLayout.LayoutParams) {
                        val rp = it.layoutParams as RelativeLayout.LayoutParams
                        rp.topMargin = statusbar_height
                        it.layoutParams = rp
                        it.requestLayout()
                        it.viewTreeObserver!!.removeOnPreDrawListener(this)
                    }
                }
                return true
            }
        })



        // If the extra is missing, contact stays null, no detail request is made, and the screen
        // stays without rows.
        contact = intent.getParcelableExtra(Intent.ACTION_ATTACH_DATA)
        contact?.let {
            val drawable = Utility.tintDrawable(
                AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor,
                ContextCompat.getDrawable(this, R.drawable.zccct_usericon)
            )
            findViewById<ImageView>(R.id.logo).setImageDrawable(drawable)
            // The user ID row shows ":" followed by the contact id.
            findViewById<TextView>(R.id.userId).text = ":" + it.id
            ZCCTDataHelper.getUserDetail(it.phone, this)
        }

        // Blocks only an empty, non-null phone. Otherwise it opens an SMS compose screen via
        // smsto: and records the contact as frequently used.
        findViewById<ImageView>(R.id.sendSms).setOnClickListener {
            if (null != contact && null != contact?.phone && (contact?.phone?.length ?: 0) <= 0) {
                ToastUtil.showCustomView(this, "电话号码为空");
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${contact?.phone}"))
            startActivity(intent)
            ZCCTDataHelper.addOffenCallContact(contact!!, this)
        }

        // Switches the status bar to light mode to suit the transparent bar set below.
        StatusBarUtil.setLightMode(this)
    }

    override fun onResume() {
        super.onResume()
        // Sets the title bar back to transparent on every resume.
        if (mTitileBar != null) {
            mTitileBar.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Returning false lets the layout extend under the status bar; the title bar margin set in
     * onCreate makes up for it.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * A transparent status bar lets the header background show through behind it.
     */
    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

}

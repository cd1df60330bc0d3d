/*
 * Shows the signed-in user's own invite code and QR image. It lets the user copy the code, open
 * their invite history, enter an inviter's code, or share an invite link or poster. onCreate reads
 * the QR image URL and base share URL from the intent and builds an ArticleItem whose url carries
 * appName, invitationCode and share_user_id parameters. It also wires the share button to a
 * PosterShareGridPop whose items come from SBShareUtils. Taps in that popup come back through
 * setShareOnItemClick, which switches the popup into poster mode before any poster is saved or
 * shared. onResume refreshes login info so updateInviteCode can lock the "enter code" button once
 * an inviter code exists.
 */
package com.fenralia.app.appfactory.activity.invite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.views.NetImageViewE
import com.fenralia.app.cloud.qrcodescan.getPath
import com.fenralia.app.cloud.qrcodescan.getUrlParams
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.utils.ToastUtil
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Acts as its own click listener for the title-bar and invite-code views and as the grid listener
 * for the share popup.
 */
class InviteMyCodeActivity : BaseBackActivity(), SharePopGridWindow.OnGridItemClickListener, View.OnClickListener {

    var back: ImageView? = null
    var record: TextView? = null
    var copy: TextView? = null
    var inPut: TextView? = null
    var ass_image: NetImageViewE? = null
    var inviteCode: TextView? = null
    var share: View? = null

    var llImage: View? = null

    /**
     * QR image URL from the intent; it is loaded into the on-screen image, the poster image and
     * the ArticleItem logo.
     */
    var share_qrcode: String? = null

    /**
     * Base link for link sharing; query parameters are appended to it in onCreate.
     */
    var share_url: String? = null

    var titleText: String? = null

    var deviceId: String? = null
    var deviceName: String? = null
    var loginAddress = ""

    var sharePopGridWindow: PosterShareGridPop? = null

    var shareGridDataUtil: SBShareUtils? = null

    /**
     * Code of the user who invited this user, read from the account's originData JSON; empty means
     * none was entered yet.
     */
    var inviterinvitationCode: String = ""

    private lateinit var userInfo: UserInfo

    var articleItem: ArticleItem? = null

    /**
     * Only ever set from false to true in this class, so once locked the input button stays locked
     * for this activity instance.
     */
    var hasInput = false

    companion object {

        /**
         * Holds the clipboard service, fetched again from the application context on every copy.
         */
        private var cmr: ClipboardManager? = null

        /**
         * Replaces the clipboard text with content and shows a centered "copied to clipboard"
         * toast.
         */
        fun copyToClipboard(context: Context, content: String?) {
            cmr = context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmr?.text = content
            ToastUtil.showToastCenter(context, "已复制到剪切板")
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_my_invite_code

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        back = findViewById(R.id.iv_invite_code_title_bar_back)
        val title = findViewById<TextView>(R.id.title)
        titleText = title.text.toString()
        record = findViewById(R.id.tv_invite_code_title_bar_record)
        copy = findViewById(R.id.tv_invite_code_copy)
        inPut = findViewById(R.id.tv_invite_code_in_put)
        ass_image = findViewById(R.id.ass_image)
        inviteCode = findViewById(R.id.inviteCode)

        llImage = findViewById(R.id.ll_image)
        share = findViewById(R.id.share)

        back?.setOnClickListener(this)
        record?.setOnClickListener(this)
        copy?.setOnClickListener(this)
        inPut?.setOnClickListener(this)

        share_qrcode = intent?.getStringExtra("share_qrcode")

        share_url = intent?.getStringExtra("share_url")

        ass_image?.defaultBackGroundColor = AppFactoryGlobalConfig.getDefaultImagLoadBackground()
        ass_image?.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        ass_image?.setDefaultRes()
        ass_image?.load(share_qrcode)

        articleItem = ArticleItem()
        var tmpTitle =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).app_title
        val summary =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).app_summary
        // Falls back to the app name when the server config has no title, so the shared link
        // always has a title.
        if (TextUtils.isEmpty(tmpTitle)) {
            tmpTitle = getString(R.string.app_name)
        }
        articleItem?.title = tmpTitle
        // An empty summary is replaced by a whitespace string, so the shared item's summary is
        // never empty.
        if (TextUtils.isEmpty(summary)) {
            articleItem?.summary = " \t"
        } else {
            articleItem?.summary = summary
        }

        userInfo =
            UserInfo.getUserInfo(this)


        inviteCode?.text = userInfo.invitationCode

        articleItem?.logo = share_qrcode
        var pamsParam = "?"
        if (share_url.toString()
                .contains("?")
        ) pamsParam = "&"
        // Each value is UTF-8 percent-encoded; if any step throws, the url assignment is skipped
        // and articleItem keeps its default url.
        try {
            articleItem?.url = (share_url + pamsParam + "appName=" + URLEncoder.encode(
                getString(R.string.app_name),
                "UTF-8"
            ) + "&" + "invitationCode=" + URLEncoder.encode(
                userInfo.invitationCode,
                "UTF-8"
            ) + "&" + "share_user_id=" + URLEncoder.encode(
                userInfo.userid,
                "UTF-8"
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        share?.visibility = View.VISIBLE
        // Rebuilds the grid from the base data on every open, because setShareOnItemClick mutates
        // the same list into poster mode; without the reset, a second open would show poster-mode
        // items.
        share?.setOnClickListener {
            TXReportManager.getInstance().app_jhapp_my_invite_code_manage(
                "邀请好友", "", "成功", "", inviteCode?.text.toString()
            )
            sharePopGridWindow?.isPosterShareMode = false
            shareGridDataUtil!!.initBaseShareGridData(this)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.Save2Phone)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil?.addPosterShareItem()
            shareGridDataUtil?.addPosterShareCopyItem()
            sharePopGridWindow?.clickDismiss = false
            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
            sharePopGridWindow?.show(this)
        }

        // The share button is enabled only when the server's newsDetailConfig set contains
        // "share_button"; otherwise it is disabled and given a fixed ARGB color. If the config is
        // null, the layout's default state stays.
        var configInfo =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this)?.newsDetailConfig?.linkedHashSet
        if (configInfo != null) {
            if (configInfo.contains("share_button")) {
                share!!.isEnabled = true
                share!!.setBackgroundColor(resources.getColor(R.color.cctv_blue))
            } else {
                share!!.isEnabled = false
                share!!.setBackgroundColor(Color.parseColor("#8035C5CE"))
            }
        }

        // Must run before the share button can be tapped, since its click handler dereferences
        // shareGridDataUtil with !!.
        initShare()

        // Uses the cached user first; onResume later repeats this with refreshed data.
        updateInviteCode(userInfo)

    }

    private fun dealShareUrl() {
        if (share_url.isNullOrEmpty()) {
            return
        }
        val path: String? = getPath(share_url)
        val getParams = getUrlParams(share_url)

        if (getParams.containsKey("downloadLink")) {
            val downloadLink = getParams["downloadLink"]
            share_url =
                path + "?" + downloadLink + "%26share_user_id%3D" + userInfo.userid + "#/"
        }
    }

    /**
     * Failures and expiry are ignored, so on those paths the screen keeps the state derived from
     * the cached user.
     */
    override fun onResume() {
        super.onResume()
        val signInController = SignInController()
        signInController.refreshLoginInfo(
            userInfo.token,
            userInfo.userid,
            userInfo.platform,
            false,
            deviceId,
            deviceName,
            loginAddress,
            object : ILoginStateRefreshResult<UserInfo?> {
                override fun loginStateRefreshSuccess(newUser: UserInfo?) {

                    updateInviteCode(newUser)
                }

                override fun loginStateRefreshFailed(reason: String?) {
                }

                override fun userExpired(reason: String?) {
                }
            })
    }

    /**
     * If originData is null or not valid JSON, the exception is caught, the previous inviter code
     * is kept, and the button is still refreshed from the current fields.
     */
    fun updateInviteCode(newUser: UserInfo?) {
        try {
            var originData = newUser?.originData
            inviterinvitationCode =
                JSONObject(originData).optString("inviterinvitationCode")
            if (!TextUtils.isEmpty(inviterinvitationCode)) {
                hasInput = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setInviteCode(hasInput, inviterinvitationCode)
    }

    /**
     * With a code, the button shows it and becomes inert; without one, it shows the "enter invite
     * code" prompt and opens InviteCodeInPutActivity when tapped.
     */
    fun setInviteCode(hasInput: Boolean, inviterinvitationCode: String) {
        if (hasInput) {
            inPut?.text = inviterinvitationCode
            inPut?.isEnabled = false
            inPut?.isClickable = false
        } else {
            inPut?.text = "输入邀请码"
            inPut?.isEnabled = true
            inPut?.isClickable = true
        }
    }

    /**
     * Creates the grid data and the popup, and registers this activity for the popup's item
     * callbacks.
     */
    private fun initShare() {
        shareGridDataUtil = SBShareUtils()

        sharePopGridWindow = PosterShareGridPop(this)
        sharePopGridWindow?.setonFuncItemClick(this)
    }

    //分享回调
    override fun setShareOnItemClick(position: Int) {
        // The first tap on the poster item turns the link grid into a poster grid by removing the
        // copy-link and poster items, adding a save item and pushing the new list. It then
        // inflates a poster view with freshly loaded user info and the QR image, and flips
        // isPosterShareMode.
        if (SBShareUtils.SharePoster == shareGridDataUtil!!.BaseShareGridData[position].label) {
            //点击直接转发,然后替换第一个为"保存海报"
            shareGridDataUtil?.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil?.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil?.addSavePosterImage()
            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)

            var layoutInflater = layoutInflater
            var posterView = layoutInflater.inflate(R.layout.invite_poster, null)
            var inviteCode: TextView = posterView.findViewById(R.id.inviteCode)
            var ass_image: NetImageViewE = posterView.findViewById(R.id.ass_image)
            this.userInfo =
                UserInfo.getUserInfo(this)

            inviteCode.text = this.userInfo.invitationCode
            ass_image.defaultBackGroundColor =
                AppFactoryGlobalConfig.getDefaultImagLoadBackground()
            ass_image.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
            ass_image.setDefaultRes()
            ass_image.load(share_qrcode)
            sharePopGridWindow?.updateInviteData(posterView)
            sharePopGridWindow?.isPosterShareMode = true
        } else {
            // In poster mode, the save item stores the poster image; other labels are mapped to a
            // platform through shareMediaMap, and labels with no mapping do nothing.
            if (sharePopGridWindow?.isPosterShareMode == true) {
                if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {
                    //当前是海报模式,并且点击的是"保存海报"
                    sharePopGridWindow?.saveImage()
                } else {
                    var platformMaps = ShareGridClickUtil.shareMediaMap
                    var platform = platformMaps[shareGridDataUtil!!.BaseShareGridData[position].label]
                    if (platform != null) {
                        sharePopGridWindow?.shareImage(platform)
                    }
                }
            } else {
                // Outside poster mode, the popup closes and the tap is handed to
                // ShareGridClickHandle with the link-bearing articleItem.
                sharePopGridWindow?.dismiss()
                ShareGridClickUtil.ShareGridClickHandle(
                    shareGridDataUtil,
                    position,
                    articleItem,
                    CatalogItem(),
                    this
                )
            }
        }
        // Reads the label after any list changes above, so in the poster branch it reports the
        // item now at that position. The second value depends only on position: index 0 reports
        // poster share and every other index reports copy link.
        TXReportManager.getInstance().app_jhapp_my_invite_code_manage(
            shareGridDataUtil!!.BaseShareGridData[position].label,
            if (position == 0) "海报分享" else "复制链接"
            ,
            "成功", "", inviteCode?.text.toString()
        )
    }

    override fun setFuncOnitemClick(position: Int) {

    }

    /**
     * Every branch except back reports an event carrying the displayed invite code before acting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_invite_code_title_bar_back -> {
                finish()
            }
            R.id.tv_invite_code_title_bar_record -> {
                TXReportManager.getInstance().app_jhapp_my_invite_code_manage(
                    "邀请记录", "", "成功", "", inviteCode?.text.toString()
                )
                startActivity(Intent(this, InviteCodeHistoryActivity::class.java))
            }
            R.id.tv_invite_code_copy -> {
                TXReportManager.getInstance().app_jhapp_my_invite_code_manage(
                    "复制邀请码", "复制邀请码", "成功", "", inviteCode?.text.toString()
                )
                copyToClipboard(this, inviteCode?.text.toString())
            }
            R.id.tv_invite_code_in_put -> {
                TXReportManager.getInstance().app_jhapp_my_invite_code_manage(
                    "输入邀请码", "", "成功", "", inviteCode?.text.toString()
                )
                startActivity(Intent(this, InviteCodeInPutActivity::class.java))
            }
        }
    }
}

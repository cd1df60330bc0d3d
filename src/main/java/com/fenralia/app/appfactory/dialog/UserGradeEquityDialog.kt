/*
 * Shows one grade right (name, description, optional HTML value line and icon) in a full-screen
 * dim dialog with an optional action button. initData fills the views, and initEvent then decides
 * the button's visibility and action from rightCode. Because onCreate calls initData before
 * initEvent, rightCode "rank" or "score" shows the button even when hideButton hid it. The button
 * sends logged-out users to login. Logged-in users go to the grade screen for "rank" and to
 * xloginRedirectUrl otherwise.
 */
package com.fenralia.app.appfactory.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.UserGradeActivity
import com.fenralia.app.appfactory.fragment.home.xloginRedirectUrl
import com.fenralia.app.appfactory.model.UserGradeRightData
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

class UserGradeEquityDialog(
    mContext: Context,
    private var levelRights: UserGradeRightData
) : Dialog(mContext, R.style.dialogFragmentTheme) {

    private var tvName: TextView? = null
    private var tvDes: TextView? = null
    private var tvIntegral: TextView? = null
    private var ivUserGrade: ImageView? = null
    private var ivClose: ImageView? = null
    private var tvSkip: TextView? = null

    /**
     * Read only inside initData, so it must be set before show (which triggers onCreate) or before
     * a setData call to have effect.
     */
    var hideButton = false


    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    override fun onStart() {
        super.onStart()
        window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            attributes.dimAmount = 0.5f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_user_grade_equity)
        tvName = findViewById(R.id.tvName)
        tvDes = findViewById(R.id.tvDes)
        tvIntegral = findViewById(R.id.tvIntegral)
        ivUserGrade = findViewById(R.id.ivUserGrade)
        ivClose = findViewById(R.id.ivClose)
        tvSkip = findViewById(R.id.tvSkip)
        initData()
        initEvent()
    }


    fun initData() {
        if (hideButton) {
            tvSkip?.visibility = View.GONE
        }
        // When the right is named 积分商城, the button shows that same name as its label.
        if (levelRights.name == "积分商城") {
            tvSkip?.text = "积分商城"
        }
        tvName?.text = levelRights.name
        // 描述
        tvDes?.text = levelRights.message
        // An empty or null value string hides the line entirely. Otherwise it is shown as HTML, so
        // tags in the content are rendered, not printed.
        if (TextUtils.isEmpty(levelRights.rightValueContent)) {
            tvIntegral?.visibility = View.GONE
        } else {
            tvIntegral?.visibility = View.VISIBLE
            tvIntegral?.text = Html.fromHtml(levelRights.rightValueContent)
        }
        ivUserGrade?.apply {
            load(
                this, levelRights.rightIcon, defaultImageLoadDrawable =
                    AppFactoryGlobalConfig.defaultImageLoadDrawable,
            )
        }
    }

    fun initEvent() {
        ivClose?.setOnClickListener {
            dismiss()
        }
        // Runs after initData, so these two codes force the button visible and override
        // hideButton. Other codes keep whatever initData left.
        if ("rank" == levelRights.rightCode
            || "score" == levelRights.rightCode) {
            tvSkip?.visibility = View.VISIBLE
        }
        // The listener reads levelRights when clicked, so a later setData changes where the button
        // leads.
        tvSkip?.setOnClickListener {
            // A logged-out user is sent to login with a request source set, and the dialog closes
            // without navigating.
            if (!UserInfo.isLogin(context)) {
                LoginUtils.request_source = "我的等级"
                LoginUtils.invokeLogin(context)
                dismiss()
                return@setOnClickListener
            }
            if ("rank" == levelRights.rightCode) {
                context.startActivity(Intent(context, UserGradeActivity::class.java))
            } else {
                // Every code other than "rank" reaches here, with an empty H5LinkItem.
                xloginRedirectUrl(context, H5LinkItem())
            }
            dismiss()
        }
    }

    /**
     * Re-runs initData only. The button visibility rule in initEvent is not reapplied for the new
     * rightCode.
     */
    fun setData(levelRights: UserGradeRightData) {
        this.levelRights = levelRights
        initData()
    }


}

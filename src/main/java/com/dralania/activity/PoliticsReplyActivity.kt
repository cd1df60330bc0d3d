/*
 * Shows the sub-replies under one politics reply and lets the user post another. The companion's
 * startActivity puts the reply id, related id, politics id, self-publish flag, replier name and
 * navigation parcel into the intent. onCreate reads these back, binds the views and calls
 * onRefresh. The controller returns the list through getReplySubDataResult and the outcome of a
 * post through replySubmitResult. A successful post calls onRefresh again, and finish calls
 * destory on the controller.
 */
package com.dralania.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.adapter.PoliticsSubReplyDetailAdapter
import com.dralania.controller.IReplySubDataResult
import com.dralania.controller.IReplySubmitResult
import com.dralania.controller.PoliticsReplyCtrl
import com.dralania.model.reply.ReplySubDataResult
import kotlinx.android.synthetic.main.politics_reply.*

class PoliticsReplyActivity : BaseBackActivity(), IReplySubDataResult, IReplySubmitResult {
    lateinit var navigate: ICatalogNav
    lateinit var appfacPublish: View
    lateinit var appfacIcon: View
    lateinit var appfacComment: EditText
    lateinit var controller: PoliticsReplyCtrl
    var id: String? = null
    override fun getLayoutResID(): Int {
        return R.layout.politics_reply

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is the replier's name followed by a fixed suffix; a missing name leaves only
        // the suffix.
        title = (intent.getStringExtra(REPLY_USER_NAME) ?: "") + "的回复"
        appfacPublish = findViewById(R.id.appfacPublish)
        appfacIcon = findViewById(R.id.appfacIcon)
        appfacComment = findViewById(R.id.appfacComment)
        // navigate is lateinit and is only assigned here, yet the hint below reads it
        // unconditionally, so the NavigateArg extra must be present.
        if (intent != null && intent.getParcelableExtra<Parcelable>(NavigateArg) != null) {
            navigate = intent.getParcelableExtra<Parcelable>(NavigateArg) as ICatalogNav

        }

        appfacComment.hint = resources.getString(R.string.can_politic_object_reanswer, navigate.getPolitics_identification())

        // Both refresh and load-more gestures are disabled, so the list changes only when
        // onRefresh is called.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(this, true

        )
        controller = PoliticsReplyCtrl()
        id = intent.getStringExtra(REPLY_ID)
        // The publish row is hidden unless the caller passed true; a missing flag counts as false.
        if (intent.getBooleanExtra(IS_SELF_PUBLISH, false)) appfacPublish.visibility = View.VISIBLE else appfacPublish.visibility =
            View.GONE
        onRefresh()
        appfacIcon.setOnClickListener{
            // Only empty input is skipped; whitespace-only text is still sent. The !! calls need
            // POLITICS_ID, RELAID and REPLY_ID, which startActivity always supplies.
            if (!TextUtils.isEmpty(appfacComment.editableText.toString().toString())) {
                val userInfo = UserInfo.getUserInfo(this@PoliticsReplyActivity)
                controller.politicsAddReply(
                    intent.getStringExtra(
                        POLITICS_ID
                    )!!,
                    intent.getStringExtra(
                        RELAID
                    )!!,
                    appfacComment.editableText.toString().toString(),
                    userInfo.nickname,
                    userInfo.avatar,

                    intent.getStringExtra(
                        REPLY_ID
                    )!!, this@PoliticsReplyActivity
                )
            }
        }
    }

    fun onRefresh() {
        val userInfo = UserInfo.getUserInfo(this)
        // A guest user is queried with an empty user id.
        val id = if (userInfo.isLogin) userInfo.userid else ""
        var politcisId = ""
        // A missing or empty POLITICS_ID is sent as an empty string, but REPLY_ID must be present.
        if (intent.getStringExtra(POLITICS_ID) != null && intent.getStringExtra(POLITICS_ID)!!.isNotEmpty()) politcisId = intent.getStringExtra(POLITICS_ID)!!
        controller.getReplyList(intent.getStringExtra(REPLY_ID)!!, politcisId, id, this)
    }

    override fun getReplySubDataResult(state: Boolean, data: ReplySubDataResult?) {
        if (state && data != null) {
            // A new adapter replaces the old one on each success, so the list reloaded after a
            // post fully replaces the earlier one.
            val navigateCatalog = intent.getParcelableExtra<Parcelable>(NavigateArg) as ICatalogNav
            val adapter = PoliticsSubReplyDetailAdapter(this, navigateCatalog)
            adapter.add(data.data)
            recyclerView.adapter = adapter
        } else {
            // A failure with no data or no error description shows nothing.
            val error = data?.error
            if (error != null && !error.description.isNullOrEmpty()) {
                ViewUtils.showSnackBar(mRootView, error.description)
            }
        }
    }

    // The input is cleared only on success, and the keyboard is hidden in both cases.
    override fun replySubmitResult(state: Boolean) {
        if (state) {
            onRefresh()
            appfacComment.setText(null)
            ToastUtil.show(this, "发布成功")
        } else ToastUtil.show(this, "网络异常，请检查网络")
        hideKeyBroad()
    }

    override fun finish() {
        super.finish()
        controller.destory()
    }

    companion object {
        const val REPLY_USER_NAME = "REPLY_USER_NAME"
        const val IS_SELF_PUBLISH = "IS_SELF_PUBLISH"
        const val REPLY_ID = "REPLY_ID"
        const val RELAID = "relaId"
        const val POLITICS_ID = "POLITICS_ID"
        const val NavigateArg = "NavigateArg"
        /**
         * navigate must also implement Parcelable, or the cast below throws ClassCastException.
         */
        fun startActivity(context: Context, id: String, relaId: String, politicId: String, isSelfPublish: Boolean, replyUserName: String?, navigate: ICatalogNav) {
            context.startActivity(Intent(context, PoliticsReplyActivity::class.java).apply {
                putExtra(REPLY_ID, id)
                putExtra(RELAID, relaId)
                putExtra(POLITICS_ID, politicId)
                putExtra(IS_SELF_PUBLISH, isSelfPublish)
                putExtra(REPLY_USER_NAME, replyUserName)
                putExtra(NavigateArg, (navigate as Parcelable))
            })
        }


    }
}

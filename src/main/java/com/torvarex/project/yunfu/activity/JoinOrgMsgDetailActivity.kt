/*
 * Shows one join-organization message passed in the launching intent, and lets the user accept or
 * reject it while it is pending. onCreate reads the message and calls createUI, which inflates one
 * of two view stubs by msgType and picks the holder that renders it. updateBottomUI then sets the
 * bottom buttons by userStatus. MemberViewModel loads the operation log, marks the message read
 * and sends the accept or reject choice, and each result comes back through a LiveData observer.
 * After a successful read or choice, the changed message is set as the activity result for the
 * caller that used startActivity.
 */
package com.torvarex.project.yunfu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.torvarex.project.yunfu.adapter.OrgMsgApplyResultHolder
import com.torvarex.project.yunfu.adapter.OrgMsgInvalidateTypeHolder
import com.torvarex.project.yunfu.adapter.OrgMsgItemHolder
import com.torvarex.project.yunfu.model.OrgMsgListItem
import com.torvarex.project.yunfu.model.OrgMsgOperationListResult
import com.torvarex.project.yunfu.net.MemberViewModel
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.databinding.YunfuActivityOrgInvalidateBinding
import com.fenralia.app.newsmodule.databinding.YunfuAdapterOrgmsgItemBinding
import com.fenralia.app.newsmodule.databinding.YunfuOrgmsgJoinorgNormalmsgBinding
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo

/**
 * 加入组织的消息不同状态下的显示与操作：
 * userStatus:1 已同意，无按钮处理
 * userStatus:2 已拒绝，提示拒绝加入
 * userStatus:3 显示同意或拒绝按钮进行处理
 */
class JoinOrgMsgDetailActivity : YunfuBaseBackActivity() {

    /**
     * Bound in getView; every later view access in this class goes through it, so getView must run
     * before onCreate's UI setup.
     */
    lateinit var agreeLayoutBind: YunfuActivityOrgInvalidateBinding

    var orgJoinMsgBind: YunfuAdapterOrgmsgItemBinding? = null
    var normalMsgBinding: YunfuOrgmsgJoinorgNormalmsgBinding? = null
    var normalMsgHolder: OrgMsgApplyResultHolder? = null
    var invalidateHolder: OrgMsgInvalidateTypeHolder? = null
    /**
     * Filled from the intent in onCreate and changed in place by the buttons and observers, so the
     * result always carries the latest state.
     */
    lateinit var msg: OrgMsgListItem

    override fun getLayoutResID(): Int {
        return R.layout.yunfu_activity_org_invalidate
    }

    override fun getView(): View {
        agreeLayoutBind = YunfuActivityOrgInvalidateBinding.inflate(layoutInflater)
        return agreeLayoutBind.root
    }

    val viewModel by lazy {
        ViewModelProviders.of(this).get(MemberViewModel::class.java)
    }
    /**
     * Stays null until one of the stub inflate listeners in createUI assigns it, which is why
     * setData and setMsgLog are null-safe calls.
     */
    var holder: OrgMsgItemHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.yunfu_orgmsg_detail)

        // The message travels under the ACTION_ATTACH_DATA key both here and in the result, and
        // the double-bang throws if the extra is missing.
        msg = intent.getParcelableExtra<OrgMsgListItem>(Intent.ACTION_ATTACH_DATA)!!
        // The message is marked as read locally before the server call, so the first
        // updateBottomUI already sees it as read.
        msg.waitRead = false
        createUI(msg)
        updateBottomUI(msg)
        // Runs only after createUI, because holder is assigned during the synchronous stub
        // inflation there.
        holder?.setData(msg)

        viewModel.orgMsgLogObserver.observe(this, Observer {result ->
            updateLog(msg, result)
        })

        // The log arrives later through orgMsgLogObserver and is added to whichever holder
        // createUI chose.
        viewModel.getOrgMsgLog(msg.id)

        viewModel.orgReadMsgObserver.observe(this, Observer {
            if (it.state) {
                val intent = Intent()
                msg.waitRead = false
                updateBottomUI(msg)
                intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
                setResult(RESULT_OK, intent)
            }
        })

        // The read call's response reaches orgReadMsgObserver above, which returns the updated
        // message as RESULT_OK.
        viewModel.readOrgMsg(UserInfo.getUserInfo(this).userid, msg.id)

    }

    /**
     * Ignores failed replies and empty or null meta lists, so the holder keeps its current log in
     * those cases.
     */
    private fun updateLog(msg: OrgMsgListItem, result: OrgMsgOperationListResult) {
        if (result.state && result.data?.meta?.isNullOrEmpty() == false) {
            holder?.setMsgLog(msg, result.data!!.meta)
        }
    }

    private fun createUI(msg: OrgMsgListItem) {
        if (msg.msgType != 1) {
            // The listener is set before inflate is called, so binding, holder and hidden agree
            // button are ready as soon as inflation returns.
            agreeLayoutBind.adminMsgInfo.setOnInflateListener(ViewStub.OnInflateListener { _, inflated ->
                orgJoinMsgBind = DataBindingUtil.bind(inflated)
                orgJoinMsgBind?.run {
                    invalidateHolder = OrgMsgInvalidateTypeHolder(root, this)
                    holder = invalidateHolder
                    agree.visibility = View.GONE
                }
            })
            // The isInflated guard keeps the stub from being inflated twice, for example if
            // createUI runs again.
            if (!agreeLayoutBind.adminMsgInfo.isInflated) {
                agreeLayoutBind.adminMsgInfo.viewStub?.inflate()
            }
        } else {
            // msgType 1 uses the plain message layout and its result holder, and keeps the item
            // layout's own agree button untouched.
            agreeLayoutBind.normalMsgInfo.setOnInflateListener(ViewStub.OnInflateListener { _, inflated ->
                normalMsgBinding = DataBindingUtil.bind(inflated)
                normalMsgBinding?.run {
                    normalMsgHolder = OrgMsgApplyResultHolder(root, this)
                    holder = normalMsgHolder
                }
            })
            if (!agreeLayoutBind.normalMsgInfo.isInflated) {
                agreeLayoutBind.normalMsgInfo.viewStub?.inflate()
            }
        }
        // Receives the reply to operationOrgApply from the bottom buttons; on failure userStatus
        // goes back to "3", the pending value the buttons set before sending.
        viewModel.orgApplyObserver.observe(this, Observer {
            if (it.state) {
                val intent = Intent()
                msg.waitRead = false
                updateBottomUI(msg)
                intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
                setResult(RESULT_OK, intent)
            } else {
                msg.userStatus = "3"
                ToastUtil.show(this, "网络异常，请检查网络")
            }
        })
    }

    /**
     * Visibility for the message's userStatus; a null or unknown status matches no branch and
     * leaves the buttons as they were.
     */
    private fun updateBottomUI(msg: OrgMsgListItem) {
        // For any msgType other than 1 all three controls are hidden first, but the when below can
        // still show them: with msgType 2 and userStatus "3", refuse and agree end up visible.
        if (msg.msgType != 1) {
            agreeLayoutBind.hadAgree.visibility = View.GONE
            agreeLayoutBind.refuse .visibility= View.GONE
            agreeLayoutBind.agree.visibility = View.GONE
        }
        when (msg?.userStatus) {
            "1" -> {
                agreeLayoutBind.hadAgree.visibility = View.VISIBLE
                agreeLayoutBind.hadAgree.setText(R.string.yunfu_hadagree)
                agreeLayoutBind.refuse .visibility= View.GONE
                agreeLayoutBind.agree.visibility = View.GONE
            }
            "2" -> {
                agreeLayoutBind.hadAgree.visibility = View.VISIBLE
                agreeLayoutBind.hadAgree.setText(R.string.yunfu_refuse)
                agreeLayoutBind.refuse .visibility= View.GONE
                agreeLayoutBind.agree.visibility = View.GONE
            }
            "3" -> {
                agreeLayoutBind.hadAgree.visibility = View.GONE
                agreeLayoutBind.refuse.visibility= View.VISIBLE
                agreeLayoutBind.agree.visibility = View.VISIBLE
                // Each button sets userStatus before sending the request, so the local state is
                // already the chosen value while the call is in flight.
                agreeLayoutBind.refuse.setOnClickListener {
                    msg.userStatus = "2"
                    viewModel.operationOrgApply(UserInfo.getUserInfo(this).userid, "2", msg.id.toString())
                }
                agreeLayoutBind.agree.setOnClickListener {
                    msg.userStatus = "1"
                    viewModel.operationOrgApply(UserInfo.getUserInfo(this).userid, "1", msg.id.toString())
                }
            }
        }
    }

    companion object {
        fun startActivity(context: FragmentActivity, msg: OrgMsgListItem) {
            val intent = Intent(context, JoinOrgMsgDetailActivity::class.java)
            intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
            // Request code 20 is the code under which the caller receives RESULT_OK and the
            // updated message.
            context.startActivityForResult(intent, 20)
        }
    }
}

/*
 * Hosts a BrowseHistoryFragment in the container and adds a title-bar action that clears the
 * signed-in user's whole history after the user confirms. The activity is its own HistoryInvoker
 * callback. When the clear succeeds, it posts BrowseHistoryBtnEvent(1) on the default EventBus and
 * closes the progress dialog. When it fails, it closes the dialog and shows a centered toast.
 * EventBus registration happens in onCreate and is undone in onDestroy.
 */
package com.fenralia.app.appfactory.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.BrowseHistoryFragment
import com.fenralia.app.model.BrowseHistoryBtnEvent
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.model.HistoryBeanResult
import com.fenralia.app.newsmodule.utils.HistoryInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import org.greenrobot.eventbus.EventBus

//浏览历史页面
class BrowseHistoryActivity : BaseBackActivity(), HistoryInvoker.GetHistoryListCallback {
    private lateinit var mFragment: BrowseHistoryFragment
    /**
     * Built on first access, which is the confirm button in moreClicked. The same invoker is
     * reused for every later clear.
     */
    private val invoker: HistoryInvoker by lazy {
        HistoryInvoker()
    }

    /**
     * Accessed in onCreate, so it is built there. It is made non-cancelable so the user cannot
     * close it while a clear request is running.
     */
    val progressDialog: SimpleDialog by lazy {
        SimpleDialog(this)

    }

    override fun getLayoutResID() = R.layout.activity_browse_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard avoids registering twice, because EventBus rejects a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setTitle("浏览历史")
        setMoreText("一键清空")
        mMoreText.visibility = View.VISIBLE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        mFragment = BrowseHistoryFragment()
        fragmentTransaction.add(R.id.container, mFragment).commit()
        mTitileBar.setBackgroundColor(Color.WHITE)

        progressDialog.setCancelable(false)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun moreClicked() {
        super.moreClicked()
        // User info is read when the dialog opens, not when the user confirms. Its userid is the
        // one sent to clearHistoryList.
        val userInfo = UserInfo.getUserInfo(this)
        CommonDialog.Builder()
                .builder(this)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(com.fenralia.app.newsmodule.R.string.quxiao))
                .setRightBotton("确认") { di, i ->
                    progressDialog.updateText("正在删除 请稍候")
                    // The dialog is shown before the request starts. Only onClearSuccess and
                    // onClearError close it.
                    progressDialog.show()
                    invoker.clearHistoryList(userInfo.userid, this)
                }.create().show()
    }

    override fun onDelSuccess() {
    }

    override fun onClearSuccess() {
        // The event is posted before the dialog closes, so subscribers can refresh the list as
        // soon as the clear succeeds.
        EventBus.getDefault().post(BrowseHistoryBtnEvent(1))
        progressDialog.dismiss()

    }

    override fun onDelError() {
    }

    override fun onClearError() {
        progressDialog.dismiss()
        ToastUtil.showToastCenter(this, "删除失败")

    }

    override fun onSuccess(data: HistoryBeanResult?) {
    }

    override fun onError() {
    }
}

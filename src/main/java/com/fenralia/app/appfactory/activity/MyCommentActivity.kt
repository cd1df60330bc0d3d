/*
 * Hosts XUserCommentListFragment with a visible edit toggle in the title bar. Each click flips the
 * label between 编辑 and 取消 and posts a CommentBtnEvent. It carries 0 after switching to 取消 and 1
 * after switching back to 编辑. EventBus registration is made in onCreate and undone in onDestroy.
 * The base class's offline hook returns true for this page.
 */
package com.fenralia.app.appfactory.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.collection.XUserCommentListFragment
import com.fenralia.app.model.CommentBtnEvent
import com.fenralia.app.model.activity.BaseBackActivity
import org.greenrobot.eventbus.EventBus

//我的评论页面
class MyCommentActivity : BaseBackActivity() {
    private lateinit var fragment: XUserCommentListFragment

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_comment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的评论")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setMoreText("编辑")
        mMoreText.visibility = View.VISIBLE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A new fragment is created and added on every onCreate, with no lookup for an existing
        // one.
        fragment = XUserCommentListFragment()
        fragmentTransaction.add(R.id.container, fragment).commit()
        mTitileBar.setBackgroundColor(Color.WHITE)
    }

    override fun moreClicked() {
        super.moreClicked()
        if (mMoreText.text == "编辑") {
            setMoreText("取消")
        } else {
            setMoreText("编辑")
        }
        // The value is computed after the label flips. Example: a first click moves the label to
        // 取消 and posts 0.
        EventBus.getDefault().post(CommentBtnEvent(if (mMoreText.text == "编辑") 1 else 0))

    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }
}

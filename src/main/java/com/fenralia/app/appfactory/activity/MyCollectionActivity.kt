/*
 * Hosts MyCollectFragment and an edit toggle in the title bar, which starts hidden here. Each
 * click flips the label between 编辑 and 取消 and then posts a CollectionBtnEvent. The event carries 0
 * when the label has just become 取消 and 1 when it has returned to 编辑. EventBus registration is
 * made in onCreate and undone in onDestroy.
 */
package com.fenralia.app.appfactory.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.MyCollectFragment
import com.fenralia.app.model.CollectionBtnEvent
import com.fenralia.app.model.activity.BaseBackActivity
import org.greenrobot.eventbus.EventBus

//我的收藏页面
class MyCollectionActivity : BaseBackActivity() {
    private lateinit var mFragment: MyCollectFragment

    override fun getLayoutResID() = R.layout.activity_my_collection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setTitle("我的收藏")
        setMoreText("编辑")
        // The toggle's label is set, but the toggle stays GONE, so it cannot be clicked until
        // something makes it visible.
        mMoreText.visibility = View.GONE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        mFragment = MyCollectFragment()

        fragmentTransaction.add(R.id.container, mFragment).commit()
        mTitileBar.setBackgroundColor(Color.WHITE)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun moreClicked() {
        super.moreClicked()
        if (mMoreText.text == "编辑") {
            setMoreText("取消")
        } else {
            setMoreText("编辑")
        }
        // The code is taken from the label after it flips. Example: label 编辑, click, label becomes
        // 取消, and 0 is posted. Click again, label returns to 编辑, and 1 is posted.
        EventBus.getDefault().post(CollectionBtnEvent(if (mMoreText.text == "编辑") 1 else 0))
    }
}

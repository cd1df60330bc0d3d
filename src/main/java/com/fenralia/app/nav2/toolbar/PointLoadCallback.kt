/*
 * Both callbacks write to the same TextView, which is looked up again on each call.
 */
package com.fenralia.app.nav2.toolbar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.BaseMessageReciver

/**
 * 顶部栏积分项的积分结果：成功时把 data.integral 写到积分项（LinearLayout）下标 1 的 TextView，
 * 失败或 state 为 false 时显示 " —"（与未登录相同）。toolBar 是发起请求的顶部栏。
 */
class PointLoadCallback(val view: View, val toolBar: HqySbToolBar) : LoadNetworkBack<BaseMessageReciver> {

    /**
     * Safe casts: if the view is not a LinearLayout or its second child is not a TextView, nothing
     * is written.
     */
    private fun textView(): TextView? = ((view as? LinearLayout)?.getChildAt(1)) as? TextView

    override fun Success(result: BaseMessageReciver) {
        val data = if (result.state) result.orginData?.optJSONObject("data") else null
        // optInt gives 0 for a missing integral, so a successful data node without that key shows
        // "0", not the dash.
        textView()?.text = data?.optInt("integral")?.toString() ?: " —"
    }

    override fun Failure(obj: Any?) {
        textView()?.text = " —"
    }
}

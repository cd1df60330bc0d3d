/*
 * Shows the user's points record. initView sets up the list with ScoreRecordActivity's
 * RecordAdapter and calls refresh. refresh requests the integral list and hands the parsed meta
 * array to the adapter as its new data. A failed request, a false state or a missing array leaves
 * the rows unchanged.
 */
package com.nortanix

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.activity.integral.ScoreRecordActivity
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.nortanix.mod.ScoreLogMeta

/**
 * The "points record" tab of StudyScoreActivity: the latest page of the user's points record, in
 * the rows of ScoreRecordActivity. refresh() reloads it, e.g. after a sign-in added points.
 */
class ScoreLogFragment : BaseFragment() {
    private var adapter: ScoreRecordActivity.RecordAdapter? = null

    override fun getLayoutResID(): Int = R.layout.fragment_score_list

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.scoreList)
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = ScoreRecordActivity.RecordAdapter(R.layout.item_record)
        list.adapter = adapter
        refresh()
    }

    fun refresh() {
        // Returns without a request while there is no context.
        val userInfo = UserInfo.getUserInfo(context ?: return)
        DataInvokeUtil.integralList(userInfo.access_token, userInfo.userid, "1", 1, 20, object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(data: BaseMessageReciver) {
                val meta = data.orginData?.optJSONObject("data")?.optJSONArray("meta")
                // Answers arriving after the fragment is detached are dropped by the isAdded
                // check.
                if (!data.state || meta == null || !isAdded) return
                // No local list is kept here, unlike EarnScoreFragment; the parsed rows go
                // straight to setNewData.
                adapter?.setNewData(jsonToArrayList(meta.toString(), ScoreLogMeta::class.java))
            }

            override fun Failure(obj: Any?) {
            }
        }, BaseMessageReciver())
    }
}

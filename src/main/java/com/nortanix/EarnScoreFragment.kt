/*
 * Fills a list with the day's point tasks. initView wires a RecyclerView to an IntehrallistAdapter
 * that shares the tasks list, then calls getIntegralTask. That asks DataInvokeUtil for the
 * integral tasks and, on a good answer, refills the list in place so the adapter sees the new
 * rows. A failure, a false state or an answer without a daily array leaves the shown list as it
 * was.
 */
package com.nortanix

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.nortanix.mod.ScoreMod

/**
 * The "earn points" tab of StudyScoreActivity: the day's point tasks (the "daily" list of the
 * integral task answer) with each task's progress. StudyScoreActivity asks for them again after a
 * sign-in, which changes the progress.
 */
class EarnScoreFragment : BaseFragment() {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled, never replaced.
     */
    private val tasks = ArrayList<ScoreMod>()
    private var adapter: IntehrallistAdapter? = null

    override fun getLayoutResID(): Int = R.layout.fragment_score_list

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.scoreList)
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = IntehrallistAdapter(requireContext(), tasks)
        list.adapter = adapter
        getIntegralTask()
    }

    fun getIntegralTask() {
        // Without a context the request is not sent at all.
        val userInfo = UserInfo.getUserInfo(context ?: return)
        DataInvokeUtil.integraltask(userInfo.token, userInfo.userid, userInfo.username, "1", object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(data: BaseMessageReciver) {
                val daily = data.orginData?.optJSONObject("data")?.optJSONArray("daily")
                // isAdded drops an answer that arrives after the fragment has left its activity.
                if (!data.state || daily == null || !isAdded) return
                tasks.clear()
                tasks.addAll(jsonToArrayList(daily.toString(), ScoreMod::class.java))
                adapter?.notifyDataSetChanged()
            }

            override fun Failure(obj: Any?) {
            }
        }, BaseMessageReciver())
    }
}

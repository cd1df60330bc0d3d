/*
 * Loads the user's red envelopes page by page, with pull-to-refresh and load-more on
 * XSmartRefreshLayout. request asks for the current page. show merges the reply, ends the refresh
 * or load-more and toggles the empty text. The dispose of each request is kept so onDestroyView
 * can cancel replies still on their way.
 */
package com.fenralia.app.appfactory.fragment.redenvelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import org.json.JSONObject

/**
 * The user's red envelopes of one state ("status": 1 received, 0 waiting), 20 a page, newest
 * first: what each was for, how much, and when.
 */
class MyReceivedRedEnvelopeFragment : Fragment() {
    private val items = mutableListOf<JSONObject>()
    /**
     * 1-based number of the page being asked for; a failed load-more winds it back.
     */
    private var page = 1
    private var refresh: XSmartRefreshLayout? = null
    private var empty: TextView? = null
    private lateinit var list: RecyclerView
    private val pending = mutableListOf<() -> Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_red_envelope_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty = view.findViewById(R.id.red_envelope_empty)
        list = view.findViewById(R.id.red_envelope_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal_record, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                holder.itemView.findViewById<TextView>(R.id.withdrawal_money).text = item.optString("title")
                holder.itemView.findViewById<TextView>(R.id.withdrawal_status).text = item.optString("money")
                holder.itemView.findViewById<TextView>(R.id.withdrawal_time).text = item.optString("created_at")
            }
        }
        refresh = view.findViewById<XSmartRefreshLayout>(R.id.red_envelope_refresh).apply {
            // Refresh restarts at page 1; load-more moves to the next page before asking.
            setOnRefreshListener { page = 1; request() }
            setOnLoadMoreListener { page++; request() }
        }
        request()
    }

    private fun request() {
        // Defaults to 1 when there are no arguments or no status in them.
        val status = arguments?.getInt("status", 1) ?: 1
        // An error goes to show(null), handled like a reply without data; only the subscription's
        // dispose function is kept.
        pending += DataInvokeUtil.getLanmeLorApi().redPacketList(UserInfo.getUserInfo(requireContext()).userid, status, page, 20)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ show(it) }, { show(null) })::dispose
    }

    override fun onDestroyView() {
        pending.forEach { it() }
        pending.clear()
        super.onDestroyView()
    }

    private fun show(json: JSONObject?) {
        // A reply arriving after the fragment is detached is ignored.
        if (!isAdded) return
        refresh?.finishRefresh()
        // Rows are taken only when state is true and data.meta is an array; anything else counts
        // as a failure.
        val meta = if (json?.optBoolean("state") == true) json.optJSONObject("data")?.optJSONArray("meta") else null
        if (meta == null) {
            // For example, if page 3 fails, page drops to 2, so the next load-more asks for 3
            // again.
            if (page > 1) page--
            refresh?.finishLoadMore()
        } else {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) items.clear()
            for (i in 0 until meta.length()) meta.optJSONObject(i)?.let { items.add(it) }
            // A page shorter than 20 is the last one; for example, 13 rows marks no more data.
            if (meta.length() < 20) refresh?.finishLoadMoreWithNoMoreData() else refresh?.finishLoadMore()
            list.adapter?.notifyDataSetChanged()
        }
        // The empty text also shows after a failed first load.
        empty?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}

/*
 * Shows the signed-in user's followed public accounts in a horizontal list. When the user is
 * signed out or the list comes back empty, it shows an entry to the subscribe page instead.
 * setData attaches the shared adapter and calls getData, which either sends the request with this
 * holder as the Retrofit callback or switches to the empty view. Replies are parsed through the
 * view's message queue into the adapter, and every AttentionEvent posted on EventBus runs getData
 * again. The holder registers itself with EventBus when it is built, so destroy must be called to
 * unregister it.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.nav2.startActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.activity.XSubscribeMoreActivity
import com.lanmelor.controler.AttentionEvent
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

//已关注的公众号列表，未登录或无数据时显示订阅入口
class Component49Holder(itemView: View) :
    ComponentHolder(itemView), Callback<JSONObject>, IEvent {

    val empty: View = itemView.findViewById(R.id.empty) //空数据的视图
    val attentionList: View = itemView.findViewById(R.id.attentionList)
    val mRecyclerView: RecyclerView = itemView.findViewById(R.id.mRecyclerView)
    protected var emptyMore: TextView = itemView.findViewById(R.id.tv_more)

    /**
     * One adapter per holder: its data list is cleared and refilled on each reply with a body,
     * never replaced.
     */
    val adapter = SpiderAdapter(itemView.context)
    var holder: XAbsComponentHolder? = null

    init {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this@Component49Holder)) {
            EventBus.getDefault().register(this@Component49Holder)
        }
        // The anonymous holder handles the title area's more click. The entrance name joins the
        // first tab name, the current channel tab name and the component title with hyphens, and
        // any null part appears as the text null.
        holder = object : XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean {
                return false
            }

            override fun onClick(v: View?) {
                val intent = Intent(itemView.context, XSubscribeMoreActivity::class.java)
                intent.putExtra(
                    "entrance_name",
                    TXReportManager.getInstance().firstTabInfo?.tabName + "-" + TXReportManager.getInstance().currentChannelInfo?.tabName + "-" + componentItem?.title
                )
                intent.putExtra("title", titleMoreTv?.text)
                itemView.context.startActivity(intent)
            }
        }
    }

    var page = ""
    override fun setData(componentItem: ComponentItem?) {

        holder?.setComponent(componentItem)

        mRecyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = adapter
        // componentItem?.page.toString() gives the text null when the item or its page is null.
        // This value is sent as perPage, while the request always asks for page 1.
        page = componentItem?.page.toString()
        getData()
    }


    /**
     * Runs on the main thread, so getData can change views directly; every AttentionEvent reloads
     * the list, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(attentionEvent: AttentionEvent) {
        getData()
    }

    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this@Component49Holder)) {
            EventBus.getDefault().unregister(this@Component49Holder)
        }
    }

    private fun getData() {

        val userInfo = UserInfo.getUserInfo(itemView.context)

        // Login state is read fresh on each call, so a sign-in or sign-out is picked up at the
        // next setData or AttentionEvent.
        if (userInfo.isLogin) {
            attentionList.visibility = View.VISIBLE
            empty.visibility = View.GONE
            val stringStringHashMap = HashMap<String, String>()
            stringStringHashMap["access_token"] = userInfo.access_token
            stringStringHashMap["page"] = "1"
            stringStringHashMap["perPage"] = "$page"

            DataInvokeUtil.getLanmeLorApi().getMyAttentionPublicNumberList(stringStringHashMap)
                .enqueue(this)
        } else {
            attentionList.visibility = View.GONE
            empty.visibility = View.VISIBLE
            empty.setOnClickListener {
                val intent = Intent(itemView.context, XSubscribeMoreActivity::class.java)
                intent.putExtra(
                    "entrance_name",
                    TXReportManager.getInstance().firstTabInfo?.tabName + "-" + TXReportManager.getInstance().currentChannelInfo?.tabName + "-" + componentItem?.title
                )
                intent.putExtra("title", emptyMore.text)
                itemView.context.startActivity(intent)
            }
        }
    }

    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
        // A reply without a body leaves the views as getData set them.
        val body = response.body() ?: return

        itemView.post {
            // The JSONObject is turned back into text for Gson, and each meta entry is cast to
            // PublicNumber.
            val publicNumberList =
                Gson().fromJson(body.toString(), PublicNumberList::class.java)
            adapter.data.clear()
            publicNumberList.data?.meta?.forEach {
                adapter.data.add(it as PublicNumber)
            }
            adapter.notifyDataSetChanged()
            showEmptyIfNone()
        }
    }

    private fun showEmptyIfNone() {
        // Acts only when the adapter holds nothing; a non-empty list keeps the visibility getData
        // set. This click opens the subscribe page by class name, without the entrance or title
        // extras that the signed-out click adds.
        if (adapter.data.size == 0) {
            attentionList.visibility = View.GONE
            empty.visibility = View.VISIBLE
            empty.setOnClickListener {
                itemView.context.startActivity(
                    XSubscribeMoreActivity::class.java.name
                )
            }
        }
    }

    /**
     * On failure, the empty-state view is shown when no accounts are loaded.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        // Items from an earlier successful load stay in the adapter, so a failed reload keeps
        // showing them.
        itemView.post { showEmptyIfNone() }
    }
}

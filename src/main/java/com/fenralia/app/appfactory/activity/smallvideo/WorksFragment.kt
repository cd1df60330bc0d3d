/*
 * Builds the tab's whole view in code: a two-column grid inside a pull-to-refresh layout, an
 * empty-state text over it and a delete bar below. load fetches one page for the tab's status and
 * either replaces the items (page 1) or appends them. The grid reads that same items list. In
 * managing mode, ticked rows put their video ids into checked, which drives the bar's count and
 * the delete request. A successful delete reloads page 1.
 */
package com.fenralia.app.appfactory.activity.smallvideo

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvItemHolder
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvCatalog
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One tab of the short-video creation centre: the user's own short videos, type 1 the published
 * ones (list status "2"), type 2 the ones waiting for review (status "1"), two columns, paged by
 * pulling. A tap plays them from that one on. setEditLayout(0) turns on managing: each row gets a
 * check box and a delete bar deletes the checked ones; setEditLayout(1) turns it off.
 */
class WorksFragment(private val type: Int, private val showLoading: Boolean) : Fragment() {
    /**
     * Every loaded video in page order; the adapter and the player launch both read this list.
     */
    private val items = ArrayList<ArticleItem>()
    /**
     * Ids of the ticked videos; emptied whenever the mode is switched and after a successful
     * delete.
     */
    private val checked = HashSet<Long>()
    private var editing = false
    /**
     * The last page loaded successfully: only the success branch of load changes it, so a failed
     * load more asks for the same page again.
     */
    private var page = 1
    private val pageSize = 20
    private lateinit var refreshLayout: XSmartRefreshLayout
    private lateinit var deleteBar: TextView
    private lateinit var emptyView: TextView
    /**
     * Created with the fragment, before any view exists, so setEditLayout can notify it at any
     * time.
     */
    private val adapter = WorksAdapter()

    /**
     * Type 1 lists status "2"; every other type lists status "1".
     */
    private val status: String get() = if (type == 1) "2" else "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val box = FrameLayout(context)
        refreshLayout = XSmartRefreshLayout(context)
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        refreshLayout.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Pulling down restarts at page 1, and pulling up asks for the page after the last one
        // loaded.
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(page + 1) }
        box.addView(refreshLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        emptyView = TextView(context)
        emptyView.gravity = Gravity.CENTER
        emptyView.setTextColor(Color.parseColor("#999999"))
        emptyView.visibility = View.GONE
        // Added after the refresh layout, so the frame draws it above the grid.
        box.addView(emptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Height 0 with weight 1 lets the list box take all the height the delete bar leaves.
        root.addView(box, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        deleteBar = TextView(context)
        deleteBar.gravity = Gravity.CENTER
        deleteBar.setTextColor(Color.WHITE)
        deleteBar.setBackgroundColor(Color.parseColor("#E53935"))
        deleteBar.visibility = View.GONE
        deleteBar.setOnClickListener { deleteChecked() }
        // 48 dp in pixels; for example, at density 3 this is 144 px.
        root.addView(deleteBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt()))
        // Starts the bar at 删除(0), disabled; it needs deleteBar assigned just above.
        updateDeleteBar()
        // The loading text stays only until the first reply, which replaces it with the empty text
        // or hides it.
        if (showLoading) emptyView.apply { text = "加载中…"; visibility = View.VISIBLE }
        load(1)
        return root
    }

    /** 0: managing (check boxes and the delete bar); 1: back to playing on tap. */
    fun setEditLayout(mode: Int) {
        // Mode 0 turns managing on and any other value turns it off; the ticks are dropped either
        // way.
        editing = mode == 0
        checked.clear()
        // If this is called before onCreateView, editing is still stored and the rows follow it
        // once bound, but the bar stays hidden until the next call.
        if (!::deleteBar.isInitialized) return
        deleteBar.visibility = if (editing) View.VISIBLE else View.GONE
        updateDeleteBar()
        // Rebinding every row shows or hides each check box and clears the ticks to match the
        // emptied set.
        adapter.notifyDataSetChanged()
    }

    private fun updateDeleteBar() {
        // The bar counts the ticked videos and can be tapped only when at least one is ticked.
        deleteBar.text = "删除(" + checked.size + ")"
        deleteBar.isEnabled = checked.isNotEmpty()
    }

    /**
     * Null when the fragment is detached or no user is stored; load passes the null on, while
     * deleteChecked leaves user_id out.
     */
    private fun userId(): String? = context?.let { UserInfo.getUserInfo(it)?.userid }

    private fun load(toPage: Int) {
        // The request runs on the io scheduler, and both callbacks run on the main thread, where
        // the views are touched.
        DataInvokeUtil.getLanmeLorApi().getMyVideoList(null, userId(), status, toPage, pageSize)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (!isAdded) return@subscribe
                val data = ArticleListData()
                data.readFromJson(json)
                // page moves only on success; page 1 replaces the list and any other page appends,
                // so a refresh drops videos the server no longer returns.
                page = toPage
                if (toPage == 1) items.clear()
                data.articleList?.let { items.addAll(it) }
                adapter.notifyDataSetChanged()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Every reply sets this again, so a refresh that reports more data turns load more
                // back on after it was stopped.
                refreshLayout.setNoMoreData(!data.more)
                emptyView.text = if (type == 1) "还没有作品" else "没有审核中的作品"
                // The empty text shows only when no video is loaded at all.
                emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }, {
                if (!isAdded) return@subscribe
                // Passing false marks the pull as failed; loaded rows stay, so the failure text
                // appears only over an empty list.
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
                emptyView.text = "加载失败，下拉重试"
                emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            })
    }

    /** Deletes the checked videos (ids comma-separated), then loads the list again. */
    private fun deleteChecked() {
        // With nothing ticked nothing is sent; the bar is disabled then as well.
        if (checked.isEmpty()) return
        val params = HashMap<String, Any>()
        // The ids are joined in set order, not list order; for example, ticked ids 12 and 40 give
        // "12,40" or "40,12".
        params["id"] = checked.joinToString(",")
        userId()?.let { params["user_id"] = it }
        DataInvokeUtil.getLanmeLorApi().deleteSmallVideo(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (!isAdded) return@subscribe
                // On success the ticks are dropped and page 1 is reloaded, so the deleted videos
                // leave the grid while managing mode stays on.
                if (json.optBoolean("state")) {
                    checked.clear()
                    updateDeleteBar()
                    load(1)
                } else {
                    // Shows the server's message, or 删除失败 when the reply has none.
                    ToastUtil.showCustomView(requireContext(), json.optString("message", "删除失败"))
                }
            }, {
                if (isAdded) ToastUtil.showCustomView(requireContext(), "删除失败")
            })
    }

    private inner class WorksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each row is a frame with the shared video row at child 0 and a check box at child 1 in
         * the top end corner; onBindViewHolder finds them by these positions.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val frame = FrameLayout(parent.context)
            val row = LayoutInflater.from(parent.context).inflate(R.layout.aappfactory_itemliststyle_liteav, frame, false)
            frame.addView(row)
            val check = CheckBox(parent.context)
            frame.addView(check, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            frame.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(frame) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val frame = holder.itemView as FrameLayout
            // A fresh LiteAvItemHolder wraps the row on each bind only to fill it from this item.
            LiteAvItemHolder(frame.getChildAt(0)).setViewHolderData(item)
            val check = frame.getChildAt(1) as CheckBox
            // The old listener is removed first, so setting isChecked for the new item does not
            // add or remove the id of the item the recycled row showed before.
            check.setOnCheckedChangeListener(null)
            check.visibility = if (editing) View.VISIBLE else View.GONE
            // The tick comes from checked rather than from the view, so it survives recycling and
            // scrolling.
            check.isChecked = checked.contains(item.id)
            check.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) checked.add(item.id) else checked.remove(item.id)
                updateDeleteBar()
            }
            frame.setOnClickListener {
                if (editing) {
                    // In managing mode a tap on the row flips the box, and the listener above
                    // records the change.
                    check.isChecked = !check.isChecked
                } else {
                    // The player gets a copy of the loaded items, the page reached and this row's
                    // current position, with the user id and status in LiteAvCatalog.
                    val mod = LiteAvStartMod(ArrayList(items), page, holder.adapterPosition, 0, null,
                        LiteAvCatalog(null, userId(), status))
                    LiteAvDetailActivity.startActivity(requireContext(), mod)
                }
            }
        }

        /**
         * The same items list drives both the row count and the binding, so every change to it is
         * followed by a notify.
         */
        override fun getItemCount(): Int = items.size
    }
}

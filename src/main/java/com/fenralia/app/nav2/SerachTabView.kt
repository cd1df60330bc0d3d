/*
 * Search bar view: the three-argument constructor inflates the layout, finds the child views and
 * attaches KeyWordAdapter to the keyword list. setData then fills the keyword list, picks either
 * the rotating hint list or the static hint, installs click handlers that start activities by
 * class name, and shows or hides the voice button. A keyword row tap goes from KeyWordAdapter
 * through the SearchResult callback that setData installs with setSearchResult. Each setData call
 * replaces that callback and the click listeners.
 */
package com.fenralia.app.nav2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.asr.IAsrSearchProvider
import com.quaroTo.TXReportManager
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.model.TagList
import com.fenralia.app.view.VerticalTextview
import com.utils.ToastUtil

class SerachTabView : FrameLayout {
    /**
     * These child views are found in the constructor and stay null if the layout lacks the id, so
     * every use goes through a safe call.
     */
    var rvKeyword: RecyclerView? = null
    var oneSearchTv: TextView? = null
    var verticalTextview: VerticalTextview? = null
    var searchView:View? = null
    /**
     * Read when a keyword is tapped, not when setData runs, so setting it after setData still
     * changes where a tap leads.
     */
    var category:String? = null

    private var keyWordAdapter: KeyWordAdapter? = null
    private var callBack: SearchResult? = null

    /**
     * Both shorter constructors pass defStyleAttr 0 to the three-argument one, where all inflation
     * happens.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    fun setData(
        list: List<TagList>,
        tagList: List<String>,
        nav_id: String,
        navName: String,
        showVioce: Boolean
    ) {
        // The adapter keeps this list itself; the notifyDataSetChanged call below rebinds every
        // row from it.
        keyWordAdapter?.list=list

        // An empty list sets the keyword row to GONE, so it takes no space.
        if(list.size > 0){
            rvKeyword?.visibility = View.VISIBLE
        }else{
            rvKeyword?.visibility = View.GONE
        }

        keyWordAdapter?.notifyDataSetChanged()

        // With hints, the rotating text is shown and clickable. With none, the static text shows
        // and the whole search area becomes the click target.
        if(tagList.size > 0){
            oneSearchTv?.visibility = View.GONE
            verticalTextview?.setTextList(tagList)
            verticalTextview?.visibility = View.VISIBLE
            verticalTextview?.startAutoScroll()

            // i indexes textList. Entries may hold HTML, which fromHtml turns into plain text; if
            // that throws, text stays null and search opens with no query.
            verticalTextview?.setOnItemClickListener{i->
                var text: String? = null
                try {
                    text = Html.fromHtml(verticalTextview?.textList?.get(i)).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The click is reported before the search activity starts.
                TXReportManager.getInstance().app_jhapp_search_page_ck()
                context.startActivity(
                        "com.fenralia.app.appfactory.activity.search.SearchActivity",
                        text,
                        false,
                        nav_id,
                        navName
                )
            }

        }else{
            oneSearchTv?.visibility = View.VISIBLE
            verticalTextview?.visibility = View.GONE
            searchView?.setOnClickListener {
                TXReportManager.getInstance().app_jhapp_search_page_ck()
                context.startActivity(
                        "com.fenralia.app.appfactory.activity.search.SearchActivity",
                        null,
                        false,
                (nav_id ), navName)

            }
        }

        // Every setData call installs a new callback on both the view and the adapter, capturing
        // this call's nav_id and navName.
        setSearchResult(object : SearchResult {
            override fun clickSure(id: Int, name: String) {
                // For category "20", the Uri has only query parameters. For example, tag id 5
                // named News with nav_id 12 gives data "?id=12&title=News&navname=...&searchId=5".
                if (category == "20") {
                    val intent = Intent()
                    intent.setClassName(
                        context,
                        "com.fenralia.app.newsmodule.activity.NavigateActivity"
                    )
                    val builder = Uri.Builder()
                    builder.appendQueryParameter("id", nav_id)
                    builder.appendQueryParameter("title", name)
                    builder.appendQueryParameter("navname", navName)
                    builder.appendQueryParameter("searchId", id.toString() + "")
                    intent.data = builder.build()
                    context.startActivity(intent)
                } else {
                    TXReportManager.getInstance().app_jhapp_search_page_ck()
                    context.startActivity(
                        "com.fenralia.app.appfactory.activity.search.SearchActivity",
                        "",
                        false,
                        id.toString() + "",
                        navName,
                        true
                    )
                }
            }
        })
        if(showVioce){
            findViewById<ImageView>(R.id.searchVoice)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.searchVoice)?.setOnClickListener {
                // If ARouter returns no IAsrSearchProvider, a short centered toast appears and the
                // assistant screen does not open.
                if(ARouter.getInstance().navigation(IAsrSearchProvider::class.java) == null){
                    ToastUtil.showToastCenter(context, "没有开启语音功能", Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.setClassName(
                    context,
                    "com.fenralia.app.newsmodule.activity.AIAssistantActivity"
                )
                context.startActivity(intent)

            }

        }else{
            findViewById<ImageView>(R.id.searchVoice)?.visibility = View.GONE
        }
    }

    /**
     * The holder finds tv_keyword once per row view; the cast throws if the item layout lacks it.
     */
    class KeyWordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvKeyWord: TextView = itemView.findViewById<View>(R.id.tv_keyword) as TextView

    }

    class KeyWordAdapter(var context: Context) : RecyclerView.Adapter<KeyWordHolder>() {
        var callBack: SearchResult? = null
        var list: List<TagList> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyWordHolder {
            // Inflating with a null root means the layout params on the item's root element are
            // not applied.
            var view = LayoutInflater.from(context).inflate(R.layout.adapter_searchkey, null)
            return KeyWordHolder(view)
        }

        override fun onBindViewHolder(holder: KeyWordHolder, position: Int) {
            holder.tvKeyWord.text = list[position].name
            // A tap sends that row's tag id and name to callBack. With no callback set, the tap
            // does nothing.
            holder.itemView.setOnClickListener {
                if (callBack != null) {
                    callBack!!.clickSure(list[position].id, list[position].name)
                }
            }
        }


        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * inflate attaches view_search_tab into this frame before the lookups below, which search that
     * inflated tree.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        inflate(getContext(), R.layout.view_search_tab, this)
        rvKeyword = findViewById(R.id.rv_keyword)
        oneSearchTv = findViewById(R.id.text_old_search)
        verticalTextview = findViewById(R.id.verticalTextview)
        searchView = findViewById(R.id.ll_serach)
        // The layout manager is set only when the keyword list exists in the layout.
        if (null != rvKeyword) {
            rvKeyword!!.setLayoutManager(
                ViewUtils.generateRecyclerLinearLayoutManager(
                    context,
                    false
                )
            )
        }
        keyWordAdapter = KeyWordAdapter(context)
        rvKeyword?.adapter = keyWordAdapter
        verticalTextview?.fragmentTop = true
        verticalTextview?.setText(
            15f,
            context.resources.getDimension(R.dimen.dimen7).toInt(),
            Color.parseColor("#999999")
        )
        verticalTextview?.setTextStillTime(5000)
        verticalTextview?.setAnimTime(500)

    }


    /**
     * The same listener goes to the adapter so that row taps reach it.
     */
    fun setSearchResult(listener: SearchResult) {
        this.callBack = listener
        keyWordAdapter?.callBack = listener
    }

    /**
     * clickSure receives the id and name of the tapped keyword row.
     */
    interface SearchResult {
        fun clickSure(id: Int, name: String)
    }
}

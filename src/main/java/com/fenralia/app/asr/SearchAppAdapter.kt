/*
 * Lists third-party app search results in a RecyclerView, inflating itemResId for every row into a
 * ThirdAppHolder. On bind, the adapter copies keyWord into the holder, which renders the app name
 * through parseSearchKwData and loads the icon. A tap wraps the app's link and icon in a type 4
 * ArticleItem, opens it with NewsItemClickUtils, and then tells onItemClickListenerV2.
 */
package com.fenralia.app.asr

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.SearchAppItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchAppAdapter(context: Context, var itemResId: Int) :
    BaseRecyclerAdapterX<SearchAppItem>(context) {

    interface OnItemClickListenerV2{
        fun onItemClick(position: Int,item: SearchAppItem?)
    }
    var onItemClickListenerV2: OnItemClickListenerV2? = null
    var keyWord: String? = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored; every row uses the same layout.
        val view = inflate(itemResId, parent)
        return ThirdAppHolder(view)
    }
    /**
     * item may be null, in which case url and logo stay null. The base handler runs first, then
     * the item is opened, and then the external listener is told.
     */
    override fun onItemClick(position: Int, item: SearchAppItem?) {
        super.onItemClick(position, item)
        val obj = ArticleItem()
        obj.type = 4
        obj.url = item?.link
        obj.logo = item?.icon
        NewsItemClickUtils.OpenItemNewsHandle(context, 4, obj, CatalogItem(), 2, false)
        onItemClickListenerV2?.onItemClick(position, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ThirdAppHolder) {
            // Must be set before update, because update reads kw with !!; a null keyWord would
            // throw there.
            holder.kw = keyWord
            val item: SearchAppItem = getItem(position) as SearchAppItem
            // Passing -1 means the relativeApp label is hidden for every row this adapter binds.
            holder.update(item,-1)
        }
    }
    class ThirdAppHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        //相关的第三方应用
        var relativeApp: TextView

        var appName: TextView
        var appIcon: ImageView
        var color: String
        var kw:String? = ""

        init {

            relativeApp = itemView.findViewById(R.id.relativeApp)
            appName = itemView.findViewById(R.id.appName)

            appIcon = itemView.findViewById(R.id.appIcon)
            color = AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.context).color

        }

        fun update(item: SearchAppItem, position: Int) {
            // Visibility is set in both branches because recycled views keep their previous state.
            if(position==0){
                relativeApp.visibility = View.VISIBLE
            }else{
                relativeApp.visibility = View.GONE
            }
            appName.text = Html.fromHtml(parseSearchKwData(item.name , kw!!, appName.context))
            // Loads the icon URL into appIcon with the shared load helper.
            load(appIcon, item.icon)
        }
    }

}

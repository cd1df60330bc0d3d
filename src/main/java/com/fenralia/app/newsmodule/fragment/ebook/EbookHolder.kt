/*
 * Shows one e-book entry in a list row: the constructor looks up the row's child views once, and
 * setBaseNewsItemData fills them from an EbookData. It sets the title, author, score, summary and
 * hit count, loads the cover image from imagePath, and fills a nested horizontal list with the
 * book's type labels. The held context is used to build that nested list's layout manager.
 */
package com.fenralia.app.newsmodule.fragment.ebook

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R

class EbookHolder (itemView : View, context: Context) :
    RecyclerView.ViewHolder(itemView) {
    var logo: ImageView
    var title: TextView

    var tvHit: TextView // 阅读数
    var tvScore: TextView // 评分
    var tvAuthor: TextView // 作者

var context:Context
    var text_desc: TextView
    var typeList: RecyclerView
    /**
     * Adds fixed text around the data, so score 8.5 shows "8.5分" and hitCount "120" shows
     * "120人阅读".
     */
    fun setBaseNewsItemData(item: EbookData, position: Int) {
        title.text = item.title
        tvAuthor.text = "作者: " + item.author
        tvScore.text = item.score.toString() + "分"
       logo.load(item.imagePath)
        text_desc.text = item.summary
        tvHit.setText(item.hitCount + "人阅读")
        if(item.types!=null){
            // A new layout manager and adapter are set on every bind, so a recycled row shows only
            // the current book's types.
            typeList.layoutManager  = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            val typeAdapter = TypeItemAdapter()
            typeList.adapter = typeAdapter
            typeAdapter.setNewData(item.types)
        }
    }


    /**
     * Puts each type string into tvType of the item_type layout.
     */
    class TypeItemAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_type) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tvType,item)

        }
    }

    /**
     * The views are found once here, when the holder is built, and not again on each bind.
     */
    init {
        this.context=context
        logo = itemView.findViewById(R.id.logo)
        title = itemView.findViewById(R.id.title)
        text_desc = itemView.findViewById(R.id.text_desc)
        tvScore= itemView.findViewById(R.id.tvScore)
        tvAuthor = itemView.findViewById(R.id.tvAuthor)
        tvHit = itemView.findViewById(R.id.tvHit)  // 阅读数
        typeList = itemView.findViewById(R.id.typeList)
    }
}

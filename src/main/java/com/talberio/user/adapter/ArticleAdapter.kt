/*
 * Backs a RecyclerView of the user's articles. The owner empties the list with clear and appends
 * pages with addAll. Each row binds the title, the publish time and a counts line formatted from a
 * string resource. Tapping a row starts ArticleStatisticsActivity with the article's id and title
 * under StatisticsFragment's keys, and the three counts under fixed string keys.
 */
package com.talberio.user.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talberio.repository.model.ArticleListItem
import com.talberio.user.ArticleStatisticsActivity
import com.talberio.user.R
import com.talberio.user.fragment.StatisticsFragment

/** The user's articles with their counts; a row opens the article's statistics. */
class ArticleAdapter : RecyclerView.Adapter<ArticleAdapter.Holder>() {
    private val items = ArrayList<ArticleListItem.Article>()

    fun clear() {
        // Empties the list and redraws all rows, so a fresh first page can follow through addAll.
        items.clear()
        notifyDataSetChanged()
    }

    fun addAll(articles: List<ArticleListItem.Article>) {
        // Notifies only the appended range: with 20 rows shown and 10 added, positions 20 to 29
        // are inserted and the existing rows are not rebound.
        val start = items.size
        items.addAll(articles)
        notifyItemRangeInserted(start, articles.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_article_statistics, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val article = items[position]
        holder.titleView.text = article.title
        holder.timeView.text = article.publishTime
        // The format resource takes the hit, comment and praise counts in that order.
        holder.countsView.text = holder.itemView.context.getString(
            R.string.la_article_counts, article.hitCount, article.commentCount, article.praiseCount
        )
        // The listener is set on each bind, so a recycled row opens the article it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, ArticleStatisticsActivity::class.java)
            intent.putExtra(StatisticsFragment.ARG_ID, article.id)
            intent.putExtra(StatisticsFragment.ARG_TITLE, article.title)
            // The receiving screen has to read these same literal keys.
            intent.putExtra("hitCount", article.hitCount)
            intent.putExtra("commentCount", article.commentCount)
            intent.putExtra("praiseCount", article.praiseCount)
            it.context.startActivity(intent)
        }
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.titleView)
        val timeView: TextView = view.findViewById(R.id.timeView)
        val countsView: TextView = view.findViewById(R.id.countsView)
    }
}

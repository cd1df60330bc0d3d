/*
 * Shows a mixed list of IPoliticsDetail in list order: both header kinds use the header layout,
 * everything else uses the row layout, and the bind step picks the title, body and time text by
 * the item's concrete type. Only reply entries can be tapped; a tap opens PoliticsReplyActivity
 * for that reply and says whether the logged-in user is the asker, so currentPoliticsPublishUserId
 * must be set before the tap.
 */
package com.dralania.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.activity.PoliticsReplyActivity
import com.dralania.model.IPoliticsDetail
import com.dralania.model.PoliticsAppRaise
import com.dralania.model.PoliticsProgressHeader
import com.dralania.model.PoliticsReplyHeader
import com.dralania.model.detail.InteractionReplyContentDtoList
import com.dralania.model.detail.PoliticsDetailResult
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.user.model.UserInfo

/**
 * Rows of the politics detail: the item, the progress and reply headers with their entries, and
 * the score. currentPoliticsPublishUserId is the id of the item's asker.
 */
class PoliticsDetailAdapter(val context: Context, val navigate: ICatalogNav) :
    RecyclerView.Adapter<PoliticsDetailAdapter.Holder>() {
    private val data = mutableListOf<IPoliticsDetail>()
    var currentPoliticsPublishUserId: String? = null

    fun getData(): MutableList<IPoliticsDetail> = data

    /**
     * Appends without clearing, so adding the same detail twice duplicates its rows; the whole
     * list is redrawn.
     */
    fun addAll(list: List<IPoliticsDetail>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = when (data[position]) {
        is PoliticsProgressHeader, is PoliticsReplyHeader -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(context).inflate(
            if (viewType == 1) R.layout.politics_detail_header else R.layout.politics_detail_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The listener is set or cleared on each bind because holders are recycled: a holder that
        // last showed a reply must lose its click when it is reused for a header.
        val reply = data[position] as? InteractionReplyContentDtoList
        // a reply opens its follow-ups (PoliticsReplyActivity); the asker may add one there
        holder.itemView.setOnClickListener(if (reply == null) null else View.OnClickListener {
            // The user is read at tap time, so a login after the row was bound still counts.
            val user = UserInfo.getUserInfo(context)
            // Missing ids are sent as empty strings; the asker flag is true just for a logged-in
            // user whose userid equals currentPoliticsPublishUserId.
            PoliticsReplyActivity.startActivity(context, reply.id ?: "", reply.relaId ?: "", reply.interactionId ?: "",
                user.isLogin && user.userid == currentPoliticsPublishUserId, reply.nickName, navigate)
        })
        when (val item = data[position]) {
            is PoliticsProgressHeader -> holder.bind(context.getString(R.string.politics_progress), null, null)
            is PoliticsReplyHeader -> holder.bind(context.getString(R.string.politics_reply), null, null)
            is PoliticsDetailResult.PoliticsDetail -> holder.bind(item.title, item.content,
                listOfNotNull(item.nickName, item.pushTime_format ?: item.createTime).joinToString("  "))
            is PoliticsDetailResult.InteractionProcess -> holder.bind(item.processName, item.content, item.createTime_format)
            is InteractionReplyContentDtoList -> holder.bind(item.nickName, item.content, item.createTime_format)
            is PoliticsAppRaise -> holder.bind(context.getString(R.string.politics_score, item.score), null, null)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.politics_row_title)
        /**
         * body and time are nullable, so this holder also serves the header layout.
         */
        private val body: TextView? = view.findViewById(R.id.politics_row_body)
        private val time: TextView? = view.findViewById(R.id.politics_row_time)

        fun bind(t: String?, b: String?, tm: String?) {
            title.text = t
            body?.text = b
            body?.visibility = if (b.isNullOrEmpty()) View.GONE else View.VISIBLE
            time?.text = tm
            time?.visibility = if (tm.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}

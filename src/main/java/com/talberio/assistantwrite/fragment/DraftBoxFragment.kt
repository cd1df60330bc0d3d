/*
 * Shows the signed-in user's manuscripts as a list, filtered by the fragment's "draft" and
 * "works_type" arguments. onViewCreated sets up the list, hooks the error view's retry to fetch,
 * then calls fetch once. fetch shows the spinner and asks ArticleRepository through load. Its then
 * block puts a fresh Adapter on the list whatever the outcome. The error view doubles as the
 * empty-list notice, so it shows both on failure and on an empty success.
 */
package com.talberio.assistantwrite.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.tools.EditorActivity

/**
 * One page of the manuscript box: the user's drafts ("draft" true) or the manuscripts sent on,
 * of the "works_type" kind. A tap on an article draft reopens it in the editor.
 */
class DraftBoxFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_draft_box, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        val errorView = view.findViewById<ErrorView>(R.id.errorView)
        // Retry just calls fetch again, which itself shows the spinner and hides this view before
        // loading.
        errorView.setOnRetryListener { fetch() }
        fetch()
    }

    private fun fetch() {
        // requireView throws if the view is gone, so fetch is only called from onViewCreated and
        // the retry listener, while the view exists.
        val view = requireView()
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view.findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        // A missing bundle or key gives the defaults draft true and works type 1.
        val draft = arguments?.getBoolean("draft", true) ?: true
        val worksType = arguments?.getInt("works_type", 1) ?: 1
        load {
            ArticleRepository.getManuscripts(UserManager(requireContext()).user.accessToken, draft, worksType)
        } then { message ->
            view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // A failed answer or one without data gives an empty list, so the adapter is still
            // replaced and old rows vanish.
            val manuscripts = message.data?.meta.orEmpty()
            view.findViewById<RecyclerView>(R.id.recyclerView).adapter = Adapter(manuscripts)
            // On failure, retry is enabled and the text is the server's error description, or a
            // fixed fallback. On success with zero rows, retry is disabled and a fixed text shows.
            if (!message.state || manuscripts.isEmpty()) {
                view.findViewById<ErrorView>(R.id.errorView).apply {
                    visibility = View.VISIBLE
                    setRetryEnabled(!message.state)
                    setMessage(if (message.state) "暂无稿件" else message.error?.description ?: "获取数据失败")
                }
            }
        }
    }

    private class Adapter(private val manuscripts: List<Manuscript>) : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = manuscripts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_manuscript, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val manuscript = manuscripts[position]
            holder.title.text = manuscript.title.takeUnless { it.isNullOrBlank() } ?: "无标题"
            holder.summary.text = manuscript.summary.orEmpty()
            holder.itemView.setOnClickListener {
                // Other types, or an article whose id is null, do nothing on tap; the id goes to
                // the editor as the "article_id" extra.
                if (manuscript.type == 1 && manuscript.id != null) {
                    it.context.startActivity(Intent(it.context, EditorActivity::class.java).putExtra("article_id", manuscript.id))
                }
            }
        }
    }

    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val summary: TextView = itemView.findViewById(R.id.summary)
    }
}

/*
 * Shows a bottom-anchored, full-width dialog that lists the alternative meanings of an entry, with
 * its close button wired up at construction. show(articleID, shortTitle, listData) fills the title
 * and the list, marks the current article in the adapter and then calls the overridden show(),
 * which sets the gravity and width on the window after super.show(). Tapping a row dismisses the
 * dialog and opens that article as type 37, unless the row is the article already being viewed.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class MeaningsDialog(context: Context) : Dialog(context, R.style.MBottomSheetDialog) {
    init {
        setContentView(R.layout.dialog_wiki_meanings)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvBottomClose)?.setOnClickListener {
            dismiss()
        }
    }

    fun show(articleID: Long, shortTitle: String, listData: List<SimpleInfoDtoList>) {
        val tvTitle = findViewById<TextView>(R.id.tvTop)
        val rvMeaning = findViewById<RecyclerView>(R.id.rvDialogMeanings)
        tvTitle?.text = shortTitle
        rvMeaning?.layoutManager = ViewUtils
            .generateRecyclerLinearLayoutManager(tvTitle?.context, true)
        val meaningAdapter = MilitaryEncyclopediaDialogMeaningAdapter()
        rvMeaning?.adapter = meaningAdapter
        // The current id is set before the data, so rows bound from this list are compared against
        // this article when their title color is chosen.
        meaningAdapter.setCurrentId((articleID))
        meaningAdapter.setNewData(listData)
        meaningAdapter.setOnItemClickListener { adapter, view, position ->
            this.dismiss()
            val data = (adapter.getItem(position) as SimpleInfoDtoList)
            // Picking the article already shown only closes the dialog. No new page is opened.
            if (articleID == data.articleId) return@setOnItemClickListener
            val articleItem = ArticleItem();
            articleItem.id = data.articleId
            articleItem.type = 37
            NewsItemClickUtils.OpenItemNewsHandle(
                view.context, 37, articleItem, null
            )
        }
        show()
    }

    /**
     * Runs after super.show(). Bottom gravity and a match-parent width are put on the dialog
     * window, so it spans the screen width at the bottom.
     */
    override fun show() {
        super.show()
        val window = this.window
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
    }
}

/*
 * Builds a full-width popup from a layout. The constructor wires the date fields and the reset and
 * confirm buttons, then starts loading the tag list on a main-thread coroutine scope. Checked tags
 * live in one insertion-ordered set that each checkbox updates as it toggles, and the date picker
 * replaces the start and end calendars. Confirm passes the set and both calendars to the listener
 * and closes the window. Dismissing cancels the scope, so a tag load still running is dropped.
 */
package com.talberio.user.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.talberio.common.tools.UserManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.FilterItemEntry
import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * The article filter dropped below the filter bar: the article tags (checked ones in primary, the
 * others in default) and a publish date range. Confirm hands the checked tags and the range on and
 * closes; reset clears them.
 */
internal class ArticleStatisticsFilterWindow(
    private val context: Context,
    private val primary: Int,
    default: Int,
    checkedValues: List<FilterItemEntry>,
    private var start: Calendar?,
    private var end: Calendar?
) : PopupWindow(context) {
    /**
     * Seeded from the caller's selection. Whether a loaded tag shows as checked depends on
     * FilterItemEntry's equals and hashCode, and the set keeps tags in the order they were
     * checked.
     */
    private val checked = LinkedHashSet<FilterItemEntry>(checkedValues)
    /**
     * With the Main dispatcher, tag results can touch views directly. SupervisorJob keeps one
     * failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var listener: ((Collection<FilterItemEntry>, Calendar?, Calendar?) -> Unit)? = null
    /**
     * Inflated with no parent, because the popup hosts it, not a view group.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.pop_article_statistics_filter, null)
    private val tagsLayout = view.findViewById<LinearLayout>(R.id.tagsLayout)
    private val startView = view.findViewById<TextView>(R.id.filterStartView)
    private val endView = view.findViewById<TextView>(R.id.filterEndView)
    /**
     * Checked boxes draw their text in primary and unchecked ones in default. The state_checked
     * entry must come before the empty catch-all, because the first matching state wins.
     */
    private val textColors = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(primary, default)
    )

    init {
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x66000000))
        // Shows the dates passed in before any picking happens.
        showDates()
        startView.setOnClickListener { pickDate(true) }
        endView.setOnClickListener { pickDate(false) }
        view.findViewById<Button>(R.id.filterResetButton).setOnClickListener {
            checked.clear()
            start = null
            end = null
            for (i in 0 until tagsLayout.childCount) (tagsLayout.getChildAt(i) as CheckBox).isChecked = false
            showDates()
        }
        view.findViewById<Button>(R.id.filterConfirmButton).apply {
            setBackgroundColor(primary)
            setOnClickListener {
                // The listener receives the window's own set object, not a snapshot.
                listener?.invoke(checked, start, end)
                dismiss()
            }
        }
        // Runs last, after the views are wired and checked is filled, so boxes added later can
        // read it.
        loadTags()
    }

    fun setOnCheckedListener(listener: (Collection<FilterItemEntry>, Calendar?, Calendar?) -> Unit) {
        this.listener = listener
    }

    private fun loadTags() {
        val progressBar = view.findViewById<ProgressBar>(R.id.tagsProgressBar)
        scope.launch {
            // The blocking repository call runs on IO; the coroutine then resumes on Main to
            // update views.
            val message = withContext(Dispatchers.IO) {
                ArticleRepository.getArticleClassify(UserManager(context).user.accessToken)
            }
            // The spinner goes away whether the load worked or not.
            progressBar.visibility = android.view.View.GONE
            val tags = message.data?.meta
            // A false state or missing tags shows the server's description, or an empty toast if
            // there is none, and adds no boxes.
            if (!message.state || tags == null) {
                Toast.makeText(context, message.error?.description ?: "", Toast.LENGTH_SHORT).show()
                return@launch
            }
            for (tag in tags) {
                val entry = FilterItemEntry(tag.tagName, tag.tagId)
                tagsLayout.addView(CheckBox(context).apply {
                    text = entry.title
                    setTextColor(textColors)
                    // The check state is restored before the change listener is attached, so
                    // setting it here does not fire the listener.
                    isChecked = entry in checked
                    setOnCheckedChangeListener { _, isChecked -> if (isChecked) checked.add(entry) else checked.remove(entry) }
                })
            }
        }
    }

    /** A day from two years ago up to today; the start may not come after the end, nor the end before the start. */
    private fun pickDate(isStart: Boolean) {
        // Both bounds are taken now: max is this moment and min the same moment two years back.
        // For example, on the 10th of a month, min is the 10th of that month two years earlier.
        val max = Calendar.getInstance()
        val min = Calendar.getInstance().apply { add(Calendar.YEAR, -2) }
        // With no date chosen yet, the picker opens on today.
        val current = (if (isStart) start else end) ?: max
        DateTimePickDialog(context, primary, max, min, current).apply {
            setOnDateSelectedListener(object : DateTimePickDialog.OnDateSelectedListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // Midnight of the chosen day. The milliseconds keep whatever getInstance gave,
                    // which the yyyy-MM-dd comparison ignores.
                    val date = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }
                    val s = if (isStart) date else start
                    val e = if (isStart) end else date
                    // Compares the formatted strings, whose text order matches date order because
                    // year, month and day are zero-padded and run from largest to smallest. A
                    // start and end on the same day pass. The check applies only when both ends
                    // are set.
                    if (s != null && e != null && DateTools.dateFormat(s) > DateTools.dateFormat(e)) {
                        Toast.makeText(
                            context,
                            if (isStart) R.string.error_start_date_over else R.string.error_end_date_over,
                            Toast.LENGTH_SHORT
                        ).show()
                        // A rejected pick leaves the earlier date in place.
                        return
                    }
                    if (isStart) start = date else end = date
                    showDates()
                }
            })
        }.show()
    }

    private fun showDates() {
        // An unset date shows as empty text.
        startView.text = start?.let { DateTools.dateFormat(it) } ?: ""
        endView.text = end?.let { DateTools.dateFormat(it) } ?: ""
    }

    override fun dismiss() {
        // Cancels the scope before closing, so a pending tag load adds no boxes afterwards; a
        // cancelled scope launches nothing further.
        scope.cancel()
        super.dismiss()
    }
}

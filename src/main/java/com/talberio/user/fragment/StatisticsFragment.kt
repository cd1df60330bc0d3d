/*
 * Shows line-chart statistics for either one article or, when no article id is given, the user's
 * overall account, and lets the user pick the date range. The fragment reads its id and title from
 * its arguments, builds a view model and watches its results, then sets up the views and chart
 * before the first fetch. Every range request goes through viewModel.fetchStatistical with a start
 * and end date, a bucket type and the article id. Each SUCCESS result is redrawn by
 * showStatisticalData. The range shortcuts, the date views and the type picker all share mType and
 * the chart.
 */
package com.talberio.user.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talberio.common.Utils
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Status
import com.talberio.repository.model.StatisticalData
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import com.talberio.user.tools.StatisticalViewModel
import com.talberio.user.widget.RadioGroup
import com.talberio.user.widget.RadioTextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.text.SimpleDateFormat
import java.util.Calendar

class StatisticsFragment : Fragment() {
    internal lateinit var viewModel: StatisticalViewModel

    /**
     * Empty when the arguments carry no id; an empty id selects the overall view with workbench
     * totals instead of per-article counts.
     */
    private lateinit var mArticleId: String
    private lateinit var mArticleTitle: String
    /**
     * Holds the bucket type of the last request: "1_h" for hourly buckets, "1_d" for daily. The
     * initial "1_d" is replaced before any fetch is sent.
     */
    private var mType: String = "1_d"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_all_statistics, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must be set, as newInstance does, or the !! throws. A missing key falls
        // back to an empty string.
        mArticleId = arguments!!.getString(ARG_ID, "")
        mArticleTitle = arguments!!.getString(ARG_TITLE, "")
        viewModel = StatisticalViewModel.Factory(
            user = UserManager(requireContext()).getUser()
        ).let { ViewModelProviders.of(this, it).get(StatisticalViewModel::class.java) }

        // Observes with the fragment itself as lifecycle owner, so results arriving after onCreate
        // drive the chart. The progress bar and the chart swap visibility per status, so only one
        // of them shows at a time.
        viewModel.asLiveData().observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.chartProgressView).visibility =
                        View.VISIBLE
                }
                Status.ERROR -> {
                    requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.chartProgressView).visibility =
                        View.GONE
                }
                Status.SUCCESS -> {
                    requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.chartProgressView).visibility =
                        View.GONE

                    // The first chart always plots series 1, the spiderPV field, whatever the type
                    // picker shows.
                    showStatisticalData(it.data!!.meta, 1)

                    // Overall statistics (no article) show the workbench totals
                    if (mArticleId.isEmpty()) {
                        // Indexes 0, 1 and 2 are read directly, so a non-null workbench list needs
                        // at least three entries.
                        it.data!!.workbench?.let {
                            requireView().findViewById<TextView>(R.id.publishNumber)
                                .bold(it[0].title, it[0].number.toString())
                            requireView().findViewById<TextView>(R.id.readNumber)
                                .bold(it[1].title, it[1].number.toString())
                            requireView().findViewById<TextView>(R.id.fansNumber)
                                .bold(it[2].title, it[2].number.toString())
                        }
                    }
                }
                else -> {

                }
            }
        })

    }

    /**
     * Runs after onViewCreated, so initChart has already configured the chart before this first
     * request. That request covers yesterday only, from hour 00 to hour 23.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val date = dateFormat(yesterday)
        mType = "1_h"
        viewModel.fetchStatistical("$date 00", "$date 23", mType, mArticleId)
    }

    /**
     * Builds one series with the item's list index as x and a field chosen by type as y: 0 comment
     * count, 1 spiderPV, 2 spiderUV, 3 praiseNum. Any other type adds no points. An empty list
     * therefore gives an empty data set. For example, three items with spiderPV 5, 8, 2 and type 1
     * give points (0,5), (1,8), (2,2).
     */
    internal fun showStatisticalData(
        data: MutableList<StatisticalData>,
        type: Int
    ) {
        val yValues = ArrayList<Entry>()

        for ((i, item) in data.withIndex()) {
            when (type) {
                0 -> yValues.add(Entry(i.toFloat(), item.commenNum.toFloat()))
                1 -> yValues.add(Entry(i.toFloat(), item.spiderPV.toFloat()))
                2 -> yValues.add(Entry(i.toFloat(), item.spiderUV.toFloat()))
                3 -> yValues.add(Entry(i.toFloat(), item.praiseNum.toFloat()))
            }
        }

        // The label is empty, and the legend is disabled in initChart.
        val entry = LineDataSet(yValues, "")

        val color = Color.parseColor("#3397F9")
        entry.color = color
        entry.setCircleColor(color)
        entry.lineWidth = 2.0f
        entry.circleRadius = 4.0f
        entry.setDrawCircleHole(false)
        entry.valueTextSize = 10.0f
        entry.setDrawFilled(false)
        entry.valueFormatter = ShowStatisticalDataFormatter

        requireView().findViewById<LineChart>(R.id.lineChart).data = LineData(entry)
        // The axis formatter receives the same list that produced the x indexes, so both stay
        // aligned by position.
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.valueFormatter =
            ShowStatisticalDataAxisFormatter(data)
        // Forces a redraw so the new data and formatter take effect.
        requireView().findViewById<LineChart>(R.id.lineChart).invalidate()

    }

    /**
     * Chooses hourly buckets when the two calendars are less than one whole day apart, otherwise
     * daily. Start and end are sent as date plus hour 00 and date plus hour 23.
     */
    internal fun reloadBy(stg: Calendar, etg: Calendar) {
        val startTime = dateFormat(stg)
        val endTime = dateFormat(etg)
        val days = getDays(stg, etg)
        mType = if (days < 1) {
            "1_h"
        } else {
            "1_d"
        }
        viewModel.fetchStatistical("$startTime 00", "$endTime 23", mType, mArticleId)
    }

    /**
     * Month follows Calendar's zero-based numbering, so January is 0. The time of day is zeroed,
     * which lets getDays count whole days between two such calendars. For example, day 1 to day 8
     * of a month gives 7, so reloadBy picks "1_d", while the same day twice gives 0 and "1_h".
     */
    internal fun getDateCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val color = Color.parseColor("#3699FF")

        // These placeholder texts are replaced by yesterday's date further down in this method.
        requireView().findViewById<TextView>(R.id.startDateView)
            .setText(getString(R.string.la_start_time))
        requireView().findViewById<TextView>(R.id.endDateView)
            .setText(getString(R.string.la_end_time))
        requireView().findViewById<ProgressBar>(R.id.chartProgressView).indeterminateTintList =
            Utils.getColorStateList(color)

        requireView().findViewById<TextView>(R.id.startDateView)
            .setOnClickListener(StartDateClickListener(this, color))
        requireView().findViewById<TextView>(R.id.endDateView)
            .setOnClickListener(EndDateClickListener(this, color))

        val colors = intArrayOf(color, Color.parseColor("#000000"))
        // The empty state set matches every state, so it must come after state_checked. Checked
        // children show the accent color and all others show black.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())

        requireView().findViewById<TextView>(R.id.statisticsTypeView).setTextColor(color)
        requireView().findViewById<TextView>(R.id.statisticsTypeView)
            .setOnClickListener(StatisticsTypeClickListener(this, color))

        // Every child of the group is cast to RadioTextView; any other child type would throw
        // here.
        for (i in 0 until requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup).childCount) {
            val radioTextView = requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup)
                .getChildAt(i) as RadioTextView
            radioTextView.setButtonDrawable(R.drawable.cm_btn_radio_text)
            radioTextView.setTextColor(ColorStateList(states, colors))
        }

        // The default choice is checked before the listener is attached, so it does not send a
        // second request on top of the one in onActivityCreated.
        requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup).check(R.id.radioToday)
        requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup)
            .setOnCheckedChangeListener(
                object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        val radioTextView =
                            this@StatisticsFragment.view!!.findViewById<RadioTextView>(checkedId)
                        // Only the newly checked child acts, so an unchecked event for the
                        // previous choice sends no request.
                        if (radioTextView != null && radioTextView.isChecked) {
                            // The range ends yesterday and reaches back by the selected span
                            val cg = yesterday
                            val et = dateFormat(cg)
                            if (checkedId == R.id.radioToday) {
                                mType = "1_h"
                                // This choice uses hourly buckets for yesterday alone, from hour
                                // 00 through hour 23, as the first load does.
                            } else if (checkedId == R.id.radio7day) {
                                mType = "1_d"
                                cg.add(Calendar.DAY_OF_YEAR, -6)
                            } else if (checkedId == R.id.radio14day) {
                                mType = "1_d"
                                cg.add(Calendar.DAY_OF_YEAR, -13)
                            } else if (checkedId == R.id.radio30day) {
                                mType = "1_d"
                                cg.add(Calendar.DAY_OF_YEAR, -29)
                            } else if (checkedId == R.id.radio90day) {
                                mType = "1_d"
                                cg.add(Calendar.DAY_OF_YEAR, -89)
                            }
                            val st = dateFormat(cg)
                            viewModel.fetchStatistical("$st 00", "$et 23", mType, mArticleId)

                            // A shortcut range replaces any custom dates. The texts return to
                            // placeholders and the stored calendars in the tags are cleared.
                            requireView().findViewById<TextView>(R.id.startDateView)
                                .text = getString(R.string.la_start_time)
                            requireView().findViewById<TextView>(R.id.endDateView)
                                .text = getString(R.string.la_end_time)

                            requireView().findViewById<TextView>(R.id.startDateView).tag = null
                            requireView().findViewById<TextView>(R.id.endDateView).tag = null
                        }
                    }
                })

        if (mArticleTitle.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.articleTitleView).text = mArticleTitle
            requireView().findViewById<TextView>(R.id.articleTitleView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.articleTitleView).visibility = View.GONE
        }

        // Without an article the three counters start at zero until the workbench totals arrive.
        // With an article they show the counts passed in the arguments, defaulting to 0.
        if (mArticleId.isEmpty()) {
            requireView().findViewById<TextView>(R.id.publishNumber)
                .bold("发稿量", "0")
            requireView().findViewById<TextView>(R.id.readNumber).bold("人气值", "0")
            requireView().findViewById<TextView>(R.id.fansNumber).bold("粉丝数", "0")
        } else {
            requireView().findViewById<TextView>(R.id.publishNumber)
                .bold("人气值", arguments!!.getInt("hitCount", 0).toString())
            requireView().findViewById<TextView>(R.id.readNumber)
                .bold("评论量", arguments!!.getInt("commentCount", 0).toString())
            requireView().findViewById<TextView>(R.id.fansNumber)
                .bold("点赞量", arguments!!.getInt("praiseCount", 0).toString())
        }

        // Both date views start on yesterday, matching the first request. Each tag holds its own
        // Calendar instance.
        val et = DateTools.dateFormat(yesterday)
        requireView().findViewById<TextView>(R.id.startDateView).text = et
        requireView().findViewById<TextView>(R.id.startDateView).tag = yesterday
        requireView().findViewById<TextView>(R.id.endDateView).text = et
        requireView().findViewById<TextView>(R.id.endDateView).tag = yesterday

        // Must run after the view exists, since every step looks the chart up through requireView.
        initChart()

    }

    private val yesterday: Calendar
        get() {
            // Keeps the current time of day and only moves the date back by one.
            return Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        }

    /**
     * Truncates the millisecond difference to whole days (86,400,000 ms each). For example, 36
     * hours apart gives 1, and 23 hours gives 0.
     */
    private fun getDays(cg: Calendar, et: Calendar): Int {
        val betweenONE = et.timeInMillis - cg.timeInMillis

        return (betweenONE / 24 / 3600 / 1000).toInt()
    }

    internal fun dateFormat(c: Calendar): String {
        // Builds a new formatter on each call using the default locale and time zone. The output
        // has the form year-month-day with zero-padded month and day.
        return SimpleDateFormat("yyyy-MM-dd").format(c.timeInMillis)
    }

    private fun initChart() {
        requireView().findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(false)
        // The later setDrawBorders(false) call in this method decides the final setting.
        requireView().findViewById<LineChart>(R.id.lineChart).setDrawBorders(true)
        requireView().findViewById<LineChart>(R.id.lineChart).isDragEnabled = true
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).animateY(500)
        requireView().findViewById<LineChart>(R.id.lineChart).animateX(500)
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText("暂无数据")
        requireView().findViewById<LineChart>(R.id.lineChart).setDrawBorders(false)

        val description = Description()
        description.setText("说明文件")
        description.setPosition(0f, 0f)
        requireView().findViewById<LineChart>(R.id.lineChart).description = description

        val xAxis: XAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        val leftAxis: YAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisLeft
        val rightAxis: YAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        rightAxis.isEnabled = false

        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The x axis starts at index 0 with one label step per point. spaceMin leaves one unit of
        // space before the first point.
        xAxis.axisMinimum = 0f
        xAxis.granularity = 1f
        xAxis.spaceMin = 1f
        xAxis.axisLineColor = Color.parseColor("#999999")
        xAxis.axisLineWidth = 2f
        xAxis.gridColor = Color.parseColor("#DDDDDD")
        xAxis.gridLineWidth = 1f
        // Labels are tilted 30 degrees so longer axis labels are less likely to overlap.
        xAxis.labelRotationAngle = 30f

        leftAxis.setDrawGridLines(false)
        xAxis.setDrawLimitLinesBehindData(false)

        // The y axis starts at zero and steps in whole units, which suits counts. Its labels come
        // from LeftAxisValueFormatter.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawTopYLabelEntry(true)
        leftAxis.gridColor = Color.parseColor("#DDDDDD")
        leftAxis.gridLineWidth = 1f
        leftAxis.granularity = 1f

        leftAxis.valueFormatter = LeftAxisValueFormatter(leftAxis)

        rightAxis.isEnabled = false

        val l: Legend = requireView().findViewById<LineChart>(R.id.lineChart).legend
        l.isEnabled = false
    }

    // Shows the value large and bold, with its label in grey on the line below
    private fun TextView.bold(txt1: String, txt2: String) {
        val spannableText = SpannableString("$txt2\n$txt1")

        val spanColorText = ForegroundColorSpan(Color.parseColor("#333333"))
        val spanColorGreyText = ForegroundColorSpan(Color.parseColor("#999999"))

        spannableText.setSpan(spanColorText, 0, txt2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableText.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            txt2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableText.setSpan(
            RelativeSizeSpan(1.5f),
            0,
            txt2.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableText.setSpan(
            spanColorGreyText,
            txt2.length + 1,
            txt2.length + 1 + txt1.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text = spannableText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val ARG_ID = "id"
        const val ARG_TITLE = "title"

        /**
         * Every creation path should go through here, because onCreate and onViewCreated read the
         * arguments with !!.
         */
        fun newInstance(bundle: Bundle): StatisticsFragment {
            return StatisticsFragment().apply {
                arguments = bundle
            }
        }
    }
}

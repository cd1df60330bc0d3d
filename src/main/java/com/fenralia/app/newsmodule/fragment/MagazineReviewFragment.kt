/*
 * Shows a magazine's review issues grouped by year: it loads the magazine's list of years, shows
 * up to four of them in a top row and all of them in a bottom sheet, and fills a three-column grid
 * with the selected year's issues. initView wires the views and starts getReviewYearList, which
 * fills topList and allList, picks year, and then always calls getReviewList. year, topList and
 * allList are shared by the top row, the bottom sheet and the request code, so choosing a year
 * anywhere updates year first and then refetches the grid. Tapping an issue opens
 * MagazineProgramActivity with that issue's id.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.tools.DoubleUtils
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.MagazineProgramActivity
import com.fenralia.app.newsmodule.adaptor.MagazineReviewListAdapter
import com.fenralia.app.newsmodule.adaptor.MagazineReviewTopAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.MagazineReviewBean
import com.fenralia.appcloud.project.gxapp.model.utils.FAST

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MagazineReviewFragment : BaseFragment() {
    /**
     * Read from the "magazineID" argument that getInstance stores; both requests send it as a
     * Long, or 0 when it is empty.
     */
    val magazineId by lazy {
        arguments?.getString("magazineID", "")
    }
    /**
     * Adapters hold these exact list instances, so the lists are cleared and refilled in place
     * rather than reassigned; topList keeps at most four years, allList every year returned.
     */
    val topList by lazy {
        ArrayList<String>()
    }
    val allList by lazy {
        ArrayList<String>()
    }
    /**
     * Selected year sent by getReviewList; stays "2023" until a year list arrives with at least
     * one entry.
     */
    var year = "2023"
    var topAdapter: MagazineReviewTopAdapter? = null
    var adapter: MagazineReviewListAdapter? = null
    var preLoadKit: ListPreLoadKit<List<MultiItemEntity>>? = null
    /**
     * Only the year-list request is kept so onDestroyView can dispose it; the review-list request
     * is not stored.
     */
    private var yearListDisposable: Disposable? = null
    /**
     * One dialog is reused every time allReviewDialog runs; each call replaces its content view
     * and dismiss listener.
     */
    val bottomSheetDialog by lazy {
        BottomSheetDialog(requireContext())
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_magezine_review_layout
    }

    companion object {
        fun getInstance(id: String?): MagazineReviewFragment {
            val magazineReviewFragment = MagazineReviewFragment()
            val bundle = Bundle()
            bundle.putString("magazineID", id)
            magazineReviewFragment.arguments = bundle
            return magazineReviewFragment
        }
    }

    override fun initView() {
        // The loading state stays up until one of the request callbacks changes it.
        showStateView("loading", false)
        requireView().findViewById<RecyclerView>(R.id.reviewTopList).layoutManager = GridLayoutManager(context, 4)
        topAdapter = MagazineReviewTopAdapter(context, topList)
        requireView().findViewById<RecyclerView>(R.id.reviewTopList).adapter = topAdapter
        // Picking a year in the top row makes it the selected year and reloads the grid.
        topAdapter!!.setCheckItemClickListener { pos ->
            year = topList[pos]
            getReviewList()
        }

        requireView().findViewById<RecyclerView>(R.id.reviewList).layoutManager = GridLayoutManager(context, 3)
        adapter = MagazineReviewListAdapter()
        requireView().findViewById<RecyclerView>(R.id.reviewList).adapter = adapter

        // Taps that DoubleUtils reports as a fast double click are dropped, so one tap opens one
        // screen.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnItemChildClickListener
            }
            val dataList = adapter.getItem(position)
            if (dataList is MagazineReviewBean) {
                if (TextUtils.isEmpty(dataList.id.toString())) {
                    return@setOnItemChildClickListener
                }
                val intent = Intent(requireContext(), MagazineProgramActivity::class.java)
                intent.putExtra("magazineID", dataList.id.toString())
                requireContext().startActivity(intent)
                // When the host is already a MagazineProgramActivity it finishes, so moving
                // between issues replaces the screen instead of stacking it.
                if (activity is MagazineProgramActivity) {
                    (activity as MagazineProgramActivity).finish()
                }

            }
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // Retry path: tapping the loading image restarts from the year list, but only when the
        // state is not already "loading".
        loadingImage.setOnClickListener {
            if (currentState != "loading") {
                showStateView("loading", false)
                getReviewYearList()
            }
        }

        requireView().findViewById<TextView>(R.id.btnMore).setOnClickListener {
            allReviewDialog()
        }

        getReviewYearList()
    }

    private fun getReviewYearList() {
        SpiderCmsApi.getSpiderCmsApiJson(context).getMagazineReviewList(
            if (!TextUtils.isEmpty(magazineId)) magazineId!!.toLong() else 0
        )
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    yearListDisposable = d

                }

                override fun onNext(t: JSONObject) {
                    val jsonArray = t.optJSONArray("data")
                    val code = t.optInt("state")
                    // A "state" of 200 counts as success; any other value shows the network error
                    // state.
                    if (code == 200) {
                        val data = FAST.parseArray(
                            jsonArray.toString(),
                            String::class.java
                        ) as ArrayList<String>
                        if (data.size > 0) {
                            closeStateView()
                            topList.clear()
                            allList.clear()
                            // Keeps the first four years for the top row, e.g. six years give
                            // topList indexes 0..3 while allList holds all six.
                            if (data.size >= 4) {
                                for (i in 0..3) {
                                    topList.add(data[i])
                                }
                            } else {
                                topList.addAll(data)
                            }
                            requireView().findViewById<FrameLayout>(R.id.openMore).visibility = View.VISIBLE
                            // The first year in server order becomes the selection for the initial
                            // grid.
                            year = topList[0]
                            allList.addAll(data)
                            topAdapter?.notifyDataSetChanged()
                        } else {
                            showStateView("noContent", false)
                            closeStateView()
                        }
                    } else {
                        showStateView("network", false)
                        closeStateView()
                    }
                    // Runs after every branch, so on an empty or failed year list the grid is
                    // still requested with the current year.
                    getReviewList()
                }

                // A transport error shows the network state and, unlike onNext, makes no grid
                // request.
                override fun onError(e: Throwable) {
                    showStateView("network", false)
                }

                override fun onComplete() {

                }
            })
    }

    private fun getReviewList() {
        SpiderCmsApi.getSpiderCmsApiJson(context).getMagazineReviewList(
            if (!TextUtils.isEmpty(magazineId)) magazineId!!.toLong() else 0,
            year
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                // The response is parsed into MagazineReviewBean items; a non-empty list replaces
                // the grid's data.
                override fun onNext(t: JSONObject) {
                    val code = t.optInt("state")
                    if (code == 200) {
                        val data = FAST.parseArray(
                            t.optJSONArray("data").toString(),
                            MagazineReviewBean::class.java
                        ) as ArrayList<MagazineReviewBean>
                        if (data.size > 0) {
                            adapter?.setNewData(data)
                            closeStateView()
                        } else {
                            // On an empty list setNewData is not called, so the adapter keeps the
                            // items it already had.
                            showStateView("noContent", false)
                            closeStateView()
                        }
                    } else {
                        showStateView("network", false)
                        closeStateView()
                    }
                }

                // Errors only close the state view; no error state is shown here.
                override fun onError(e: Throwable) {
                    closeStateView()
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Opens a bottom sheet listing every year in a four-column grid; choosing one reloads the
     * grid, closes the sheet and rebuilds the top row.
     */
    private fun allReviewDialog() {
        val ctx = context ?: return
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_review_layout, null)
        val layoutManger = GridLayoutManager(ctx, 4)
        view.findViewById<RecyclerView>(R.id.reviewList).layoutManager = layoutManger
        val allAdapter = MagazineReviewTopAdapter(context, allList)
        view.findViewById<RecyclerView>(R.id.reviewList).adapter = allAdapter
        allAdapter.setCheckItemClickListener { allPos ->
            year = allList[allPos]
            getReviewList()

            var allTopPos = allPos
            bottomSheetDialog.dismiss()

            // Rebuild the top row as the group of four years that contains the chosen one
            when (allPos % 4) {
                // Group start: take up to three following years, shrinking to what exists, e.g.
                // allPos 8 with 10 years tries 11 and 10, settles on 9, giving indexes 8..9.
                0 -> {
                    topList.clear()
                    allTopPos = allPos + 3
                    if (allTopPos >= allList.size) {
                        allTopPos = allPos + 2
                        if (allTopPos >= allList.size) {
                            allTopPos = allPos + 1
                            if (allTopPos >= allList.size) {
                                allTopPos = allPos
                            }
                        }
                    }
                    for (i in allPos..allTopPos) {
                        topList.add(allList[i])
                    }
                }
                // Second in a group: start one back, e.g. allPos 5 with 6 years tries 7 and 6,
                // settles on 5, giving indexes 4..5.
                1 -> {
                    topList.clear()
                    allTopPos = allPos + 2
                    if (allTopPos >= allList.size) {
                        allTopPos = allPos + 1
                        if (allTopPos >= allList.size) {
                            allTopPos = allPos
                        }
                    }
                    for (i in allPos - 1..allTopPos) {
                        topList.add(allList[i])
                    }

                }
                // Third in a group: start two back and add the next year if it exists, e.g. allPos
                // 6 with 7 years gives indexes 4..6.
                2 -> {
                    topList.clear()
                    allTopPos = allPos + 1
                    if (allTopPos >= allList.size) {
                        allTopPos = allPos
                    }
                    for (i in allPos - 2..allTopPos) {
                        topList.add(allList[i])
                    }
                }
                else -> {
                    // Last in a group: the three earlier years always exist, so the row is
                    // allPos-3..allPos.
                    topList.clear()
                    allTopPos = allPos
                    for (i in allPos - 3..allTopPos) {
                        topList.add(allList[i])
                    }
                }
            }
            // Only the row's items change here; the checked position is moved by the dismiss
            // listener.
            topAdapter?.notifyDataSetChanged()


        }

        // Marks the current year as checked in the sheet by scanning allList for the first match.
        allAdapter?.let {
            for (i in 0..allList.size) {
                if (year == allList[i]) {
                    it.setCurrPosition(i)
                    break
                }
            }
        }

        // After the sheet closes, the top row's checked marker moves to the selected year, which
        // the rebuilt row now contains.
        bottomSheetDialog.setOnDismissListener {
            for (i in 0..topList.size) {
                if (year == topList[i]) {
                    topAdapter?.setCurrPosition(i)
                    break
                }
            }
        }

        // The close icon and a touch outside the sheet both end in dismiss, which runs the
        // listener above.
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.show()
    }

    override fun onDestroyView() {
        // Disposing stops the year-list onNext, which calls requireView, from running once the
        // view is destroyed.
        yearListDisposable?.dispose()
        super.onDestroyView()
    }
}

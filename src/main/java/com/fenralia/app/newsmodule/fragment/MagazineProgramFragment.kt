/*
 * Shows the child catalogs of one magazine as a vertical list. getInstance stores the magazine id
 * in the fragment arguments, and fatherId reads it back. initView sets up the RecyclerView and
 * adapter and then starts getList, which fetches the catalogs on an IO thread and handles the
 * result on the main thread. The result's data object goes to the default EventBus, and catalogs
 * with no visible title and no articles are dropped before the adapter gets the list. Tapping the
 * loading image starts the request again from page 1.
 */
package com.fenralia.app.newsmodule.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.model.MagazineEventBusData
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.MagazineProgramAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.MagazineProgramBean

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MagazineProgramFragment : BaseFragment() {
    var mAdapter: MagazineProgramAdapter? = null
    /**
     * A value of 1 makes getList replace the adapter's data, and any other value makes it append.
     */
    var pageNum = 1
    override fun getLayoutResID(): Int {
        return R.layout.fragment_magezine_program_layout
    }

    /**
     * Falls back to an empty id when there are no arguments, or when the key is missing or holds
     * null, as with getInstance(null).
     */
    val fatherId: String by lazy {
        arguments?.getString(
            "magazineID",
            ""
        ) ?: ""
    }


    interface DataCallBack {
        fun callBack()
    }

    override fun initView() {
        showStateView("loading", false)

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = MagazineProgramAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter

        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        loadingImage.setOnClickListener {
            // This check stops a second request from starting while the loading state is already
            // shown.
            if (currentState != "loading") {
                showStateView("loading", false)
                pageNum = 1
                getList()
            }
        }
        getList()

    }

    private fun getList() {
        // The request always asks for page 1 with 20 entries, whatever pageNum holds.
        SpiderCmsApi.getSpiderCmsApiJson(context).getChildMagazineList(fatherId, 1, 20)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onNext(t: JSONObject) {
                    val data = t.optJSONObject("data")

                    val code = t.optInt("state")
                    // Posted before the state code is checked, so subscribers receive the data
                    // even when the state is not 200.
                    EventBus.getDefault().post(MagazineEventBusData(data))
                    if (code == 200) {
                        val list = jsonToArrayList(
                            data.optJSONArray("childCatalog").toString(),
                            MagazineProgramBean::class.java
                        )
                        if (list.size > 0) {
                            //过滤掉标题隐藏且没有文章的模块
                            var mIndex = 0
                            // Only the current position mIndex is inspected, not i. A removal
                            // shifts the next item into mIndex, so mIndex advances only on a keep.
                            // For example, [keep, drop, keep] ends as two items with mIndex at 2.
                            for (i in 0 until list.size) {
                                // An entry is kept if its title is shown (flag 1) or if it has a
                                // non-empty articlePageRecords list.
                                if ((list.get(mIndex)?.titleShowFlag == 1) || (list.get(mIndex)?.articlePageRecords!=null && list.get(mIndex)?.articlePageRecords?.size !=0)) {
                                    mIndex++
                                } else {

                                    list.remove(list.get(mIndex))
                                }
                            }
                            /**
                             * 关闭状态界面
                             */
                            closeStateView()
                            if (pageNum == 1) {
                                mAdapter?.setListData(list)
                            } else {
                                mAdapter?.addListData(list)
                            }
                            // Redraws the whole list after either a replace or an append.
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            showStateView("noContent", false)
                            closeStateView()
                        }
                    } else {
                        // Any state other than 200 shows the network state.
                        showStateView("network", false)
                        closeStateView()
                    }

                }

                override fun onSubscribe(d: Disposable) {

                }

                // On a failed request, only the state view is closed and the current list is left
                // as it is.
                override fun onError(e: Throwable) {
                    closeStateView()

                }

                override fun onComplete() {
                }
            })


    }

    companion object {
        /**
         * The id is stored under "magazineID", the key that fatherId reads.
         */
        fun getInstance(s: String?): MagazineProgramFragment {
            val magazineProgramFragment = MagazineProgramFragment()
            var bundle = Bundle()
            bundle.putString("magazineID", s)
            magazineProgramFragment.arguments = bundle
            return magazineProgramFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

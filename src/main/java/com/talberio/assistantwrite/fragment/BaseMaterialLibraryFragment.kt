/*
 * Base of a material library tab: it builds the adapter from the power and keyword in its
 * arguments, and subclasses start requests in notifyData and getNetData. Answers to the list
 * request arrive at this fragment as an OkHttp Callback, are parsed on the callback thread and
 * applied on the UI thread. Edits and deletes answer through ChangeCallback, which reloads the
 * list on success. The loading dialog from showDialog is dismissed by every answer handled here.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.cloudist.acplibrary.ACProgressFlower
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.MaterialLibraryAdapter
import com.talberio.assistantwrite.ui.window.MaterialEditWin
import com.talberio.common.widget.ErrorView
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.meta.PowerMeta
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * One tab of the online material library (pictures or videos): lists the items for the keyword,
 * page by page, and lets the user edit or delete them as far as the power allows.
 */
abstract class BaseMaterialLibraryFragment : Fragment(), Callback {
    /**
     * Read when an answer arrives: page 1 replaces the list, and higher pages append to it.
     */
    var page = 1
    val perPage = 20
    var keyword: String? = null
    var editWin: MaterialEditWin? = null
    lateinit var mRootView: View
    lateinit var adapter: MaterialLibraryAdapter
    /**
     * Built once on the first showDialog call and reused after that.
     */
    private var dialog: Dialog? = null

    /** Answers to an edit: the list is fetched again. */
    val editCallback: Callback = ChangeCallback()

    /**
     * Hooks each subtab fills in; notifyData is the one this class calls to load the list again.
     */
    abstract fun getType(): Int
    abstract fun getNetData()
    abstract fun delete(meta: NetMediaMeta)
    abstract fun onMaterialDetail(meta: NetMediaMeta)
    abstract fun onEdit(position: Int)
    abstract fun submit(id: String?, title: String, tags: String, description: String)
    abstract fun notifyData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_material_library, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keyword = arguments?.getString("keyword")
        // Without a power argument a default PowerMeta is used, and its flags then decide which
        // buttons rows show.
        val power = arguments?.getParcelable<PowerMeta>("power") ?: PowerMeta()
        adapter = MaterialLibraryAdapter(power, { onMaterialDetail(it) }, { onEdit(it) }, { delete(it) })
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualifier is needed because inside apply a bare adapter would name the
            // RecyclerView's own adapter property.
            adapter = this@BaseMaterialLibraryFragment.adapter
        }
        // Created here, after the view exists, so it is null before onViewCreated.
        editWin = MaterialEditWin(this)
        // Starts the first load.
        notifyData()
    }

    fun showDialog() {
        if (dialog == null) {
            dialog = ACProgressFlower.Builder(requireContext()).direction(100)
                .bgColor(Color.parseColor("#ffCCCCCC")).bgAlpha(0.9f).sizeRatio(0.2f)
                .themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build()
        }
        dialog?.show()
    }

    private fun onUi(block: () -> Unit) {
        // OkHttp calls back on a background thread. This moves the block to the UI thread and
        // drops it when the activity is gone or the fragment lost its view, since requireContext
        // and mRootView would fail then.
        activity?.runOnUiThread { if (isAdded && view != null) block() }
    }

    /** The list's answer: page 1 replaces the items, later pages add to them. */
    override fun onResponse(call: Call, response: Response) {
        // The body is read and parsed before moving to the UI thread, so no network read runs
        // there.
        val message = parse<Meta<List<NetMediaMeta>>>(response,
            object : TypeToken<ResponseMessage<Meta<List<NetMediaMeta>>>>() {})
        onUi {
            dialog?.dismiss()
            val items = message?.data?.meta
            // A failed or unparsable answer leaves the items already shown untouched.
            if (message?.state == true && items != null) {
                if (page == 1) adapter.metas.clear()
                adapter.metas.addAll(items)
                adapter.notifyDataSetChanged()
            }
            mRootView.findViewById<ErrorView>(R.id.errorView).apply {
                // The error view shows only when the list is empty, so a failed later page keeps
                // the items already loaded on screen.
                visibility = if (adapter.metas.isEmpty()) View.VISIBLE else View.GONE
                // Retry is offered only after a failure; an empty but successful list shows the
                // no-material text instead.
                setRetryEnabled(message?.state != true)
                setMessage(if (message?.state == true) "暂无素材" else message?.error?.description ?: "获取数据失败")
                // Retry starts over through notifyData.
                setOnRetryListener { notifyData() }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        onUi {
            dialog?.dismiss()
            Toast.makeText(requireContext(), "网络异常", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null body, malformed JSON or a failure while reading all give null, which callers treat as
     * failure.
     */
    private fun <T> parse(response: Response, type: TypeToken<ResponseMessage<T>>): ResponseMessage<T>? =
        try {
            response.body()?.string()?.let { Gson().fromJson<ResponseMessage<T>>(it, type.type) }
        } catch (e: Exception) {
            null
        }

    /** Answers to a change (edit or delete): on success the list is fetched again. */
    open inner class ChangeCallback : Callback {
        override fun onResponse(call: Call, response: Response) {
            // Parsed as Any because only state and error are used.
            val message = parse(response, object : TypeToken<ResponseMessage<Any>>() {})
            onUi {
                dialog?.dismiss()
                // On success the whole list is fetched again, not patched in place.
                if (message?.state == true) notifyData()
                else Toast.makeText(requireContext(), message?.error?.description ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * A network failure is handled like one for the list: the dialog closes and a toast is
         * shown.
         */
        override fun onFailure(call: Call, e: IOException) = this@BaseMaterialLibraryFragment.onFailure(call, e)
    }

    /**
     * Behaves exactly like ChangeCallback.
     */
    inner class DeleteCallBack : ChangeCallback()

    companion object {
        /** The tab for the type (Media.IMAGE or Media.VIDEO); search tabs start from a keyword. */
        fun newInstance(type: Int, power: PowerMeta, keyword: String?, search: Boolean): BaseMaterialLibraryFragment {
            // Any type other than Media.VIDEO gets the image tab.
            val fragment = if (type == Media.VIDEO) MaterialLibraryVideoFragment() else MaterialLibraryImageFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("power", power)
                putString("keyword", keyword)
                putBoolean("search", search)
            }
            return fragment
        }
    }
}

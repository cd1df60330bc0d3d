/*
 * Lists politics objects fetched once per view and routes a tap by the host activity.
 * onViewCreated wires an adapter over the shared items list, then starts the request. On success
 * or failure, show refills items from data.meta and toggles the empty text. choose, run by a row's
 * click, picks the next screen.
 */
package com.dralania.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralania.activity.NeedToAskingPoliticsActivity
import com.dralania.activity.PoliticsListActivity
import com.dralania.activity.PoliticsObjectListActivity
import com.dralania.model.filter.PoliticsAuthorItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import org.json.JSONObject

/**
 * The politics objects (departments, officials) a question can be put to. In the chooser, as the
 * first step ("IsStep1Choose") a tap opens the question form for the object; otherwise the object
 * goes back to the caller under ACTION_ATTACH_DATA. As a home tab (41) a tap opens the questions put
 * to the object (PoliticsListActivity).
 */
class PoliticsMediaNumberTypeListFragmentV2 : Fragment() {
    /**
     * The adapter reads this list directly and keeps no copy, so every change here must be
     * followed by notifyDataSetChanged, as show does.
     */
    private val items = mutableListOf<PoliticsAuthorItem>()
    private lateinit var list: RecyclerView
    private var empty: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_politics_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty = view.findViewById(R.id.politics_list_empty)
        view.findViewById<View>(R.id.politics_list_refresh).isEnabled = false
        list = view.findViewById(R.id.politics_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            // Rows have no view types, and the bind step casts the row root to TextView, so
            // item_appfac_letter_type must have a TextView as its root.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_appfac_letter_type, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as TextView).text = item.name
                // The listener is set again on each bind, so a recycled row taps the item now at
                // its position.
                holder.itemView.setOnClickListener { choose(item) }
            }
        }
        // Both outcomes go to show; an error passes null, which clears the list and shows the
        // empty text.
        DataInvokeUtil.getLanmeLorApi().getPoliticsAuthorList()
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ show(it) }, { show(null) })
    }

    private fun show(result: JSONObject?) {
        if (!isAdded) return
        items.clear()
        // Expects {"data":{"meta":[...]}}; a missing level yields null and leaves the list empty.
        val meta = result?.optJSONObject("data")?.optJSONArray("meta")
        if (meta != null) {
            for (i in 0 until meta.length()) {
                val o = meta.optJSONObject(i) ?: continue
                items.add(PoliticsAuthorItem().apply {
                    id = o.optString("id")
                    // The nickname is used only when the entry has no "name" key; an absent id
                    // becomes an empty string.
                    name = o.optString("name", o.optString("nickname"))
                })
            }
        }
        list.adapter?.notifyDataSetChanged()
        empty?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun choose(item: PoliticsAuthorItem) {
        val activity = activity ?: return
        // The catalog is looked up under "NavigateArgs" first, then "catalog", else a blank
        // CatalogItem is used, and it is handed to whichever screen opens next.
        val navigate = arguments?.getParcelable<CatalogItem>("NavigateArgs") ?: arguments?.getParcelable("catalog") ?: CatalogItem()
        if (activity !is PoliticsObjectListActivity) { // a home tab: the object's questions open over the home
            PoliticsListActivity.startActivity(activity, item.name, item.id, item.name, navigate = navigate)
            return
        }
        // Comparing with true treats missing arguments or a missing key as false.
        if (arguments?.getBoolean("IsStep1Choose") == true) {
            NeedToAskingPoliticsActivity.startActivityWithObjectPolitics(activity, item, navigate)
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(Intent.ACTION_ATTACH_DATA, item))
        }
        activity.finish()
    }
}

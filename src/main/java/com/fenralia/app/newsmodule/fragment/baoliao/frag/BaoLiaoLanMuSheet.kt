/*
 * Shows a bottom sheet that lists Catalog entries and lets the user pick one. The list and the
 * preselected entry come from the fragment arguments "CATALOG_LIST" and "CATALOG" once the view
 * exists. A pick dismisses the sheet and posts a BLCatalogEvent on the default EventBus, so
 * callers get the choice through an EventBus subscriber rather than a return value.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.model.fragment.BaseBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

import org.greenrobot.eventbus.EventBus

class BaoLiaoLanMuSheet: BaseBottomSheetFragment(), OnLanMuSelected {
    /**
     * Stays null until onViewCreated, so the safe calls below are needed.
     */
    var adapter: BaoLiaoLanMuAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.baoliao_lanmu_layout, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.transparentBottomSheetStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.listContainer).layoutManager = LinearLayoutManager(requireContext())
        // The sheet passes itself as the OnLanMuSelected callback, which routes row taps to
        // onLanMuSelected.
        adapter = BaoLiaoLanMuAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.listContainer).adapter = adapter
        arguments?.getSerializable("CATALOG")?.let {
            // A missing "CATALOG" argument skips this, leaving nothing preselected.
            adapter?.setSelected(it as Catalog?)
        }
        arguments?.getSerializable("CATALOG_LIST")?.let {
            // Clearing before addAll replaces the list instead of appending to it, and
            // notifyDataSetChanged redraws every row.
            adapter?.getData()?.clear()
            adapter?.getData()?.addAll(it as ArrayList<Catalog>)
            adapter?.notifyDataSetChanged()

        }
    }

    override fun onLanMuSelected(catalog: Catalog?) {
        // The sheet is dismissed before the event is posted, and a null catalog is still posted.
        dismiss()
        EventBus.getDefault().post(BLCatalogEvent(catalog))
    }

    override fun getHeight(): Int {
        // Fixed value handed to the base bottom-sheet class.
        return 1000
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

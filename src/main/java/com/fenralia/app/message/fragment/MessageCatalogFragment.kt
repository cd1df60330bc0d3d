/*
 * Shows a selectable list in one of two modes chosen by type. Type 0 lays out message catalogs as
 * flowing chips with multi-select, where index 0 acts as an "all" entry. Any other value lists
 * media authors in a horizontal row with at most one selected. initView registers with EventBus
 * and builds the matching mode, which then fetches its data; selection lives only in the items'
 * isSelected flags inside the adapters. getSelectedIds reads those flags back as a comma-separated
 * id string, and a select-all event rewrites the catalog flags.
 */
package com.fenralia.app.message.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.mcxtzhang.layoutmanager.flow.FlowLayoutManager
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.message.MessageCatalogItem
import com.fenralia.app.message.PoliceItem
import com.fenralia.app.message.adapter.MessageCatalogAdapter
import com.fenralia.app.message.adapter.PoliceAdapter
import com.fenralia.app.model.AllChooseCatalog
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_catalog_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MessageCatalogFragment :BaseFragment(){
    /**
     * Must be set before initView runs, as getInstance does; it decides which adapter is bound and
     * which list getSelectedIds reads.
     */
    var type:Int =0
    /**
     * Scratch state for checkData, refilled on every catalog click.
     */
    var isSelected =false
    var selectPositionList= ArrayList<Int>()
    val cataLogAdapter: MessageCatalogAdapter by lazy {
        MessageCatalogAdapter()
    }
    val policeAdapter: PoliceAdapter by lazy {
        PoliceAdapter()
    }
    companion object {
        fun getInstance(type:Int): MessageCatalogFragment {
            return MessageCatalogFragment().apply {
                this.type=type
            }
        }
    }
    override fun getLayoutResID(): Int = R.layout.fragment_catalog_message

    override fun initView() {
        // initView can run again when the view is recreated while the fragment is still
        // registered, and EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (type==0){
            setCatalog()
        }else{
            setPolice()
        }
    }

    private fun setPolice() {
        recyclerView.layoutManager= LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        policeAdapter.bindToRecyclerView(recyclerView)
        policeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PoliceItem
            // Toggling and then clearing the others keeps a single selection. Tapping an
            // unselected author selects only that author, while tapping the selected one leaves
            // none selected.
            item.isSelected = !item.isSelected
            if (item.isSelected){
                for (data in policeAdapter.getData()) {
                    data.isSelected = false
                }
                item.isSelected = true
            }
            policeAdapter.notifyDataSetChanged()
        }
        getPoliceData()
    }
    fun getSelectedIds():String{
        // Example: catalogs with ids 3 and 7 selected give "3,7", and no selection gives an empty
        // string; author mode joins authorId values instead.
        var ids =""
        if (type==0){
            for (item in cataLogAdapter.getData()) {
                if (item.isSelected){
                    if (TextUtils.isEmpty(ids)){
                        ids=item.id.toString()
                    }else{
                        ids="$ids,${item.id}"
                    }
                }
            }
        }else{
            for (item in policeAdapter.getData()) {
                if (item.isSelected) {
                    if (TextUtils.isEmpty(ids)) {
                        ids =item.authorId.toString()
                    } else {
                        ids="$ids,${item.authorId}"
                    }
                }
            }
        }
        return ids
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifySelectedAll(event: AllChooseCatalog) {
        if (type==0){
            for (data in cataLogAdapter.getData()) {
                data.isSelected = event.isSelected
            }
            // Deselecting all still leaves the first catalog selected, keeping the rule from
            // checkData that the catalog selection is never empty.
            if (!event.isSelected&&cataLogAdapter.getData().size>0){
                cataLogAdapter.getData()[0].isSelected = true
            }
            cataLogAdapter.notifyDataSetChanged()
        }
    }
    private fun getPoliceData() {
        DataInvokeUtil.getLanmeLorApi().getMediaAuthorList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<JSONObject>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                   if (t.optBoolean("state")){
                       val data=t.optJSONObject("data")
                       val list = jsonToArrayList(data?.optJSONArray("meta").toString(), PoliceItem::class.java)
                       policeAdapter.setNewData(list)
                   }
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    private fun setCatalog() {
        val manager = FlowLayoutManager()
        recyclerView.layoutManager=manager
        cataLogAdapter.bindToRecyclerView(recyclerView)
        cataLogAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MessageCatalogItem
            item.isSelected = !item.isSelected
            checkData(position)
            cataLogAdapter.notifyDataSetChanged()
        }
        getCatalogData()
    }

    /**
     * Runs after the clicked item's flag has already been toggled and repairs the selection.
     * Example: with only index 0 selected, tapping 2 gives {0,2}, and because 2 is not 0 the first
     * entry is cleared, leaving {2}. Tapping 0 while {2,3} are selected gives {0,2,3}, which is
     * reduced to {0}. Untoggling the only selected item leaves none, so index 0 is selected again.
     */
    private fun checkData(position:Int) {//多选中了最后再不选中全部 则默认全部选中 选中两个以上 把第一个全部 自动去掉
        isSelected =false
        selectPositionList.clear()
        for ((index,item) in cataLogAdapter.getData().withIndex()) {
            if (item.isSelected){
                isSelected=true
                selectPositionList.add(index)
            }
        }
        // Requires a non-empty list, since index 0 is read directly.
        if (!isSelected){
            cataLogAdapter.getData()[0].isSelected = true
        }
        // The indices were collected in ascending order, so a first entry of 0 means "all" is
        // selected together with other catalogs.
        if (selectPositionList.size>1&&(selectPositionList[0]==0)){
            if (position==0){//多选中全部 则不选其他 把全部选中
                cataLogAdapter.getData()[0].isSelected = true
                for ((index,item) in cataLogAdapter.getData().withIndex()) {
                    if (index!=0){
                        item.isSelected = false
                    }
                }
            }else{
                cataLogAdapter.getData()[0].isSelected = false
                cataLogAdapter.getData()[position].isSelected = true
            }
        }
    }

    private fun getCatalogData() {
        DataInvokeUtil.getLanmeLorApi().getMsgCatalogList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    if (t.optBoolean("state")){
                        val data=t.optJSONObject("data")
                        val list = jsonToArrayList(data?.optJSONArray("meta").toString(), MessageCatalogItem::class.java)
                        if (!list.isNullOrEmpty()){
                            // The first catalog starts selected, so a freshly loaded list never
                            // has an empty selection.
                            list[0].isSelected = true
                        }
                        cataLogAdapter.setNewData(list)
                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    override fun onDestroy() {
        // Pairs with the registration in initView; the subscriber stays registered across view
        // recreation, and the check there prevents a second registration.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

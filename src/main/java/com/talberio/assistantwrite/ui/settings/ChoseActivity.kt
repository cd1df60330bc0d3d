/*
 * Lets the user pick one catalog from a list and returns it to the caller. initViewData uses the
 * list cached in CatalogTools when present. Otherwise getCatalog shows a dialog and sends a
 * request, and CatalogCallback with its runnables builds adapter on the UI thread. Both paths
 * preselect the first id passed under "catalogs_id" and refresh the confirm button. That button is
 * enabled only while the adapter reports a selected catalog, and onChose repeats this check after
 * each selection change.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.CatalogChoseAdapter
import com.talberio.assistantwrite.interfaces.OnChoseListener
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.utils.CatalogTools
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.common.Utils
import com.talberio.repository.model.meta.CatalogMeta

class ChoseActivity : BaseActivity(),View.OnClickListener , OnChoseListener{
    var adapter: CatalogChoseAdapter?=null
    /**
     * Only the first id is used for preselection; any further ids are ignored.
     */
    var selectedIds:MutableList<String>?=null

    override fun setLayoutResId(): Int = R.layout.catalog_chose_activity

    override fun initBundleData() {
        val extras=extras
        if(extras!=null){
            selectedIds=extras.getStringArrayList("catalogs_id")
        }
    }

    override fun initTheme() {
        val titleTextView=findViewById<TextView>(R.id.titleTextView)
        titleTextView.text="栏目选择"
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(this.color)
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<TextView>(R.id.titleTextView).setTextColor(this.topBarTextColor)
        val back=findViewById<ImageView>(R.id.back)
        back.imageTintList = Utils.getColorStateList(topBarTextColor)
    }

    override fun onChose(chose: Boolean) {
        refreshStatusView()
    }

    override fun refreshStatusView(){
        val makeSure=findViewById<TextView>(R.id.makeSure)
        // Disabled while adapter is still null, as during a pending request.
        makeSure.isEnabled=adapter?.getSelectedCatalog()!=null
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.emptyNotice).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.makeSure).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        val list=CatalogTools.getCatalogList()
        // A null cache and an empty cache both trigger a request, the same path the empty-notice
        // retry uses.
        if(list==null || list.isEmpty()){
            getCatalog()
        }else{
            adapter= CatalogChoseAdapter(this,this,CatalogTools.getCatalogList()!!)
            findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
            refreshStatusData()
            refreshStatusView()
        }
    }

    private fun refreshStatusData() {
        selectedIds?.let {
            if(it.isNotEmpty()){
                adapter?.setAlreadySelected(it[0])
            }
        }
    }

    private fun getCatalog() {
        showDialog()
        // Hides the notice and shows the list before requesting, so a previous failure state is
        // cleared on retry.
        findViewById<TextView>(R.id.emptyNotice).visibility=View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).visibility=View.VISIBLE
        HttpUtil.getArticleCatalog(this,CatalogCallback(this))
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity against the view looked up again by
        // id.
        when (v) {
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                finish()
            }
            findViewById<TextView>(R.id.makeSure) -> {
                val data= Intent()
                val bundle=Bundle()
                val back= ArrayList<CatalogMeta>()
                // The !! depends on makeSure being enabled only when getSelectedCatalog is
                // non-null; the result is a one-item list under "selectedCatalogs".
                back.add(adapter?.getSelectedCatalog()!!)
                bundle.putParcelableArrayList("selectedCatalogs",back)
                data.putExtras(bundle)
                setResult(RESULT_OK,data)
                finish()
            }
            findViewById<TextView>(R.id.emptyNotice) -> {
                getCatalog()
            }
        }
    }
}

/*
 * Shows the user's chosen tools and the remaining tools in two four-column grids, and moves tools
 * between them. onCreate first builds the views and adapters, then attaches click listeners and
 * LiveData observers, then asks the view model to load. The observers refill the two backing
 * lists, and the all-tools observer closes the loading state. The title's "more" button toggles an
 * edit flag that both adapters receive. Moving a tool sorts the receiving list by index, reports
 * the tool id to the view model and passes the whole chosen list to saveLocal. Outside edit mode,
 * tapping a chosen tool opens its link in a web page, with an offline step first for type 2 tools.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.ToolAdapter
import com.fenralia.app.appfactory.model.ToolBoxData
import com.fenralia.app.appfactory.viewmodel.ToolBoxViewModel
import com.fenralia.app.model.OfflineWebData
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.util.OfflineWebUtil

//工具箱页面
class ToolBoxActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Both adapters are created in initView and stay null until then.
     */
    var myToolAdapter: ToolAdapter? = null
    var allToolAdapter: ToolAdapter? = null
    var viewModel: ToolBoxViewModel? = null

    /**
     * Blocks opening chosen tools while true; moreClicked copies it into both adapters.
     */
    var isEdit = false
    /**
     * Created on the first offline-tool tap and reused on later taps.
     */
    var progressDialog: SimpleDialog? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_tool_box
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Must run after initView, because the null-safe calls on the adapters would silently skip
        // the listeners if the adapters did not exist yet.
        initListener()
        initObserver()
        loadData()
    }

    private fun initView() {
        viewModel = ViewModelProvider(this).get(ToolBoxViewModel::class.java)
        setTitle("工具箱")
        mTitileBar.setBackgroundColor(Color.WHITE)
        mMoreText.visibility = View.VISIBLE
        setMoreText()
        loadingView = findViewById(R.id.mLoadingView)
        // The loading state stays up until allToolData first emits.
        showStateView("loading", false)
        initMyTool()
        initAllTool()
    }

    private fun setMoreText() {
        val txt = if (isEdit) "完成" else "管理"
        // In edit mode the text uses the accent colour, otherwise the "#333333" returned by
        // getContent_show_top_color.
        val color = if (isEdit) "#35C5CE" else content_show_top_color
        mMoreText?.text = txt
        mMoreText?.setTextColor(Color.parseColor(color))
    }

    //初始化我的工具
    private fun initMyTool() {
        findViewById<RecyclerView>(R.id.listMyTool).layoutManager = GridLayoutManager(this, 4)
        // The adapter shares the myToolItems instance, so in-place edits to the list appear after
        // notifyDataSetChanged.
        myToolAdapter = ToolAdapter(this, myToolItems)
        // Shown while the chosen list has no items.
        myToolAdapter?.setEmptyView(layoutInflater.inflate(R.layout.layout_tool_empty, null))
        findViewById<RecyclerView>(R.id.listMyTool).adapter = myToolAdapter
    }

    //初始化所有工具
    private fun initAllTool() {
        findViewById<RecyclerView>(R.id.listAllTool).layoutManager = GridLayoutManager(this, 4)
        allToolAdapter = ToolAdapter(this, allToolItems, true)
        findViewById<RecyclerView>(R.id.listAllTool).adapter = allToolAdapter
    }

    private fun initListener() {
        myToolAdapter?.setOnItemClickListener(this)
        allToolAdapter?.setOnItemClickListener(this)
        myToolAdapter?.setOnItemChildClickListener(this)
        allToolAdapter?.setOnItemChildClickListener(this)
    }

    private fun initObserver() {
        // Each result replaces the list contents, so a replayed value is not added twice.
        viewModel?.myToolData?.observe(this) {
            if (it != null) {
                myToolItems.clear()
                myToolItems.addAll(it)
                myToolAdapter?.notifyDataSetChanged()
            }
        }
        viewModel?.allToolData?.observe(this) {
            if (it != null) {
                allToolItems.clear()
                allToolItems.addAll(it)
                allToolAdapter?.notifyDataSetChanged()
            }
            // Runs on every emission, null included, so the loading view closes even when no list
            // arrives.
            closeStateView()
        }
    }

    private fun loadData() {
        viewModel?.getThirdApp()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter's identity decides which backing list the position indexes into.
        if (adapter == myToolAdapter) {
            //我的工具
            onMyToolItemClick(adapter, view, position)
        } else if (adapter == allToolAdapter) {
            //所有工具
            onAllToolItemClick(adapter, view, position)
        }
    }

    /**
     * 我的工具条目点击
     */
    private fun onMyToolItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
    ) {
        if (isEdit) {
            //编辑模式下不能点击
            return
        }
        // The position indexes myToolItems directly, because the adapter renders this same list.
        val item = myToolItems[position]
        if (item.type == 2) {
            //离线应用
            OfflineWebUtil.setCallback(object : OfflineWebUtil.DealCompleteCallback {
                override fun dealComplete() {
                    progressDialog?.dismiss()
                    WebViewPageActivity.start(item.name, item.link, this@ToolBoxActivity)
                }
            })
            showProgressDialog()
            OfflineWebUtil.addBusinessId(OfflineWebData(item.link, item.appid_android))
        } else {
            WebViewPageActivity.start(item.name, item.link, this)
        }
        // Reported right away for both branches, without waiting for the offline step to complete.
        TXReportManager.getInstance().use_toolbox(item.name)
    }

    //显示进度条
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = SimpleDialog(this)
            // Cancelable, so the user can dismiss it with back.
            progressDialog?.setCancelable(true)
            progressDialog?.updateText("加载中...")
        }
        progressDialog?.show()
    }

    //将所有工具中的一项添加到我的工具
    private fun onAllToolItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Nothing checks isEdit here, so tapping an all-tools item moves it in either mode.
        val data = allToolItems.removeAt(position)
        allToolAdapter?.notifyDataSetChanged()
        myToolItems.add(data)
        // Keeps the chosen list in index order rather than tap order, e.g. indexes 3 and 1
        // followed by an added 2 give 1, 2, 3.
        softList(myToolItems)
        myToolAdapter?.notifyDataSetChanged()
        // true marks an added tool; the removal path passes false for the same id.
        viewModel?.saveItem(data.id, true)
        //保存到本地
        viewModel?.saveLocal(myToolItems)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //首先应该判断点击的是我的工具还是所有工具
        if (adapter == myToolAdapter) {
            //我的工具
            onMyToolItemChildClick(adapter, view, position)
        } else if (adapter == allToolAdapter) {
            //所有工具
            onAllToolItemChildClick(adapter, view, position)
        }
    }

    /**
     * 从我的工具中移除一个可移除的工具
     */
    private fun onMyToolItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
    ) {
        // Only the operate icon removes a tool; other child views are ignored.
        if (view?.id == R.id.img_operate) {
            val data = myToolItems.removeAt(position)
            myToolAdapter?.notifyDataSetChanged()
            allToolItems.add(data)
            //重新排序
            softList(allToolItems)
            allToolAdapter?.notifyDataSetChanged()

            viewModel?.saveItem(data.id, false)
            //保存到本地
            viewModel?.saveLocal(myToolItems)
        }
    }

    private fun softList(list: ArrayList<ToolBoxData>) {
        // The sort is stable, so tools with equal index keep their current relative order.
        list.sortWith { data, data1 ->
            data.index.compareTo(data1.index)
        }
    }

    private fun onAllToolItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
    ) {
        // A tap on the operate icon behaves the same as a tap on the item.
        if (view?.id == R.id.img_operate) {
            onAllToolItemClick(adapter, view, position)
        }
    }

    override fun moreClicked() {
        super.moreClicked()
        // Each tap flips between manage and done, then redraws both grids with the new flag.
        isEdit = !isEdit
        setMoreText()
        myToolAdapter?.isEdit = isEdit
        myToolAdapter?.notifyDataSetChanged()
        allToolAdapter?.isEdit = isEdit
        allToolAdapter?.notifyDataSetChanged()
    }

    /**
     * These initialise at construction, before onCreate, even though they are declared below the
     * methods.
     */
    private val myToolItems = ArrayList<ToolBoxData>()
    private val allToolItems = ArrayList<ToolBoxData>()
    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback registered for offline tools once the activity is destroyed.
        OfflineWebUtil.removeCallback()
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}

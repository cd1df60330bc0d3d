/*
 * Lists the current user's reporter and anchor application entries and lets the user start a new
 * application for a role. getData runs on every resume and on pull-to-refresh. It drops entries
 * whose auditStatus is "2", shows the rest in the adapter, and stores each role's status in
 * reporterAuditStatus or anchorAuditStatus. The click handler reads those two fields to decide
 * whether StationAuthentActivity may open, with extra "data" set to 0 for the anchor path and 1
 * for the reporter path. showOrHideChoiceView toggles the small overlay that offers these choices.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.StationauthentinformationAdapter
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.drama.CommunityReporterList
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.RxUtils
import com.lanmelor.utils.ActUtil
import kotlinx.android.synthetic.main.activity_stationauthentinformation.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StationAuthentInformationActivity :HandleDataCollectActivity(),RxUtils.OnClickInterf {

    var adapter:StationauthentinformationAdapter? = null

    override fun getLayoutResID(): Int = R.layout.activity_stationauthentinformation

    var reporterAuditStatus:String? = null
    var anchorAuditStatus:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only refresh does anything here: auto load-more and load-more are both turned off and
        // onLoadMore is empty.
        fresh?.setEnableAutoLoadMore(false)
        fresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
              getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

        })


        adapter=StationauthentinformationAdapter()
        recyclerView?.layoutManager=LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        fresh?.setEnableLoadMore(false)
        RxUtils.rxClick(iv_add,this)
        RxUtils.rxClick(iv_back,this)
        RxUtils.rxClick(view_choice_anchor,this)
        RxUtils.rxClick(view_choice_reporter,this)
        RxUtils.rxClick(view_choice_mask,this)
    }

    /**
     * onResume follows onCreate, so this also does the first load. It also reloads the statuses
     * after the user returns from StationAuthentActivity.
     */
    override fun onResume() {
        super.onResume()

      getData()
    }

    override fun onViewClick(view: View?) {
        when(view?.id){
            // Tapping the mask only closes the overlay when it is showing, so a stray tap never
            // opens it.
            R.id.view_choice_mask->{
                if (view_choice_bg?.visibility==View.VISIBLE){
                    showOrHideChoiceView()
                }
            }
            R.id.iv_add->{
                showOrHideChoiceView()
            }
            R.id.iv_back->{
                finish()
            }
            R.id.view_choice_anchor ->{
                // A status of "1" or "0" shows a toast and returns without navigating. Any other
                // value goes on, including null, which means there is no entry for this role or
                // its entry had status "2" and was removed.
                if ("1"==anchorAuditStatus){
                    ToastUtil.show(this@StationAuthentInformationActivity,"\u5df2\u8ba4\u8bc1\uff0c\u8bf7\u52ff\u91cd\u590d\u8ba4\u8bc1")
                    return
                }else if ("0"==anchorAuditStatus){
                    ToastUtil.show(this@StationAuthentInformationActivity,"\u7533\u8bf7\u8ba4\u8bc1\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u8ba4\u8bc1")
                    return
                }
                    // Extra "data" is 0 for this anchor path. After starting the activity, the
                    // overlay is closed.
                    val intent= Intent(this,StationAuthentActivity::class.java)
                    intent.putExtra("data",0)
                    ActUtil.startAct(this,intent)
                    showOrHideChoiceView()


            }
            // Same gate as the anchor branch, checked against reporterAuditStatus, and it sends
            // "data" 1.
            R.id.view_choice_reporter ->{
                if ("1"==reporterAuditStatus){
                    ToastUtil.show(this@StationAuthentInformationActivity,"\u5df2\u8ba4\u8bc1\uff0c\u8bf7\u52ff\u91cd\u590d\u8ba4\u8bc1")
                    return
                }else if ("0"==reporterAuditStatus){
                    ToastUtil.show(this@StationAuthentInformationActivity,"\u7533\u8bf7\u8ba4\u8bc1\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u8ba4\u8bc1")
                    return
                }

                     val intent= Intent(this,StationAuthentActivity::class.java)
                     intent.putExtra("data",1)

                    ActUtil.startAct(this,intent)
                    showOrHideChoiceView()

            }
        }
    }
    private fun getData(){
        // access_token is passed twice, then userid. enqueue runs the request asynchronously, and
        // Retrofit on Android delivers the callback on the main thread, so views are updated
        // directly.
        SpiderCmsApi.getSpiderServerApi(this@StationAuthentInformationActivity)
                .getCommunityReporterList(UserInfo.getUserInfo(this).access_token,
                        UserInfo.getUserInfo(this).access_token,
                        UserInfo.getUserInfo(this).userid)
                .enqueue(object : Callback<CommunityReporterList> {
                    override fun onResponse(call: Call<CommunityReporterList>, response: Response<CommunityReporterList>) {
                   //没有，主播，记者的权限
                        if (response?.body()?.state==200){
                            // iv_add is only made visible when state is 200; nothing in this class
                            // hides it again.
                            iv_add?.visibility=View.VISIBLE
                        }
                        // auditStatus==2被拒绝提供重新认证
                        if (response?.body()?.data!=null){
                            // Index loop instead of for-each because elements are removed while
                            // scanning. i only advances when nothing was removed, so the element
                            // that shifts into slot i is also checked. Example: statuses
                            // ["2","2","1"] cause two removals at 0, then i becomes 1 and the list
                            // ends with one item.
                            var i=0
                          while (i<response?.body()?.data!!.size){


                              if ("2"==response?.body()?.data!!.get(i)?.auditStatus){
                                  response?.body()?.data!!.removeAt(i)
                                  continue
                              }

                              i++
                          }
                        }
                        // Both statuses are cleared before they are recomputed, so a role missing
                        // from this response does not keep a stale value from an earlier load.
                        if (response?.body()?.data!=null&&response?.body()?.data!!.size != 0) {
                            adapter?.setNewData(response?.body()?.data)
                            reporterAuditStatus=null
                            anchorAuditStatus=null
                            //设置是否有请记者和主播 从未认证的数据里面取值

                            for (i in response?.body()?.data!!) {
                                if ("1"==i?.role){
                                    //    记者权限
                                    reporterAuditStatus=i?.auditStatus
                                }else{
                                    //   主播权限
                                    anchorAuditStatus=i?.auditStatus
                                }
                            }

                            tv_none?.visibility = View.GONE
                            recyclerView?.visibility = View.VISIBLE
                        }else{
                            // An empty or missing list shows tv_none and clears both statuses, so
                            // both choices stay open.
                            tv_none?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.INVISIBLE
                            reporterAuditStatus=null
                            anchorAuditStatus=null
                        }
                        // Ends the pull-to-refresh animation started by the user.
                        fresh?.finishRefresh()
                        fresh?.finishLoadMore()
                    }

                    // On failure the empty view is shown, but both statuses keep their previous
                    // values.
                    override fun onFailure(call: Call<CommunityReporterList>, t: Throwable) {
                        tv_none?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.INVISIBLE
                        fresh?.finishRefresh()
                        fresh?.finishLoadMore()
                    }

                })
    }
/**
 * A null view_choice_bg counts as GONE. bg, the anchor option and the mask flip together, while
 * the divider line and the reporter option are set GONE every time. Example: bg is VISIBLE, so
 * bool is true and all three become GONE.
 */
private fun showOrHideChoiceView(){
val bool= (view_choice_bg?.visibility?:View.GONE) == View.VISIBLE

view_choice_bg?.visibility=if (bool) View.GONE else View.VISIBLE
    view_choice_line?.visibility=View.GONE
view_choice_anchor?.visibility=if (bool) View.GONE else View.VISIBLE
    view_choice_reporter?.visibility=View.GONE
    view_choice_mask?.visibility=if (bool) View.GONE else View.VISIBLE
}

    /**
     * Both colour hooks return white for the main and status bar colours.
     */
    override fun getMainColor(): Int {
    return Color.WHITE
    }
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}

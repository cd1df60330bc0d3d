/*
 * Lets the user pick push channels fetched for the current account and returns the checked ones to
 * the caller. initViewData attaches the adapter, then load fetches channels with the user's access
 * token, and the then block handles the response. On success, channels whose uuid matches an entry
 * in the incoming "list" extra are marked checked before they reach the adapter. refreshStatusView
 * enables the confirm button only while the adapter has items and a selection, and onChose re-runs
 * it after each choice. Confirming sends the adapter's checked list back under the same "list" key
 * with RESULT_OK.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.PushChannelChooserAdapter
import com.talberio.assistantwrite.interfaces.OnChoseListener
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.common.Utils
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.repository.UserRepository
import com.talberio.repository.model.PushChannel

class PushChannelChoseActivity : BaseActivity(), View.OnClickListener ,OnChoseListener{

    /**
     * Built when the activity object is constructed, so it exists before initViewData and
     * refreshStatusView use it; the activity itself is passed in.
     */
    val adapter = PushChannelChooserAdapter(this)

    /**
     * Called back with each selection change so the confirm button tracks whether anything is
     * still selected.
     */
    override fun onChose(chose: Boolean) {
        refreshStatusView()
    }

    override fun initBundleData() {

    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                finish()
            }

            findViewById<TextView>(R.id.makeSure) -> {
                val intent = Intent()
                val bundle = Bundle()
                // The checked list is copied into an ArrayList because putParcelableArrayList only
                // accepts that type; the caller reads it back under "list", the same key this
                // screen reads on entry.
                bundle.putParcelableArrayList("list", ArrayList(adapter.checkedList))
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_push_channel_choose
    }

    override fun initTheme() {
        findViewById<TextView>(R.id.titleTextView).text = "推送渠道选择"
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topBarTextColor)
    }

    override fun refreshStatusView() {
        // Example: before data arrives the adapter is empty, so the button is disabled even if a
        // selection flag were set.
        findViewById<TextView>(R.id.makeSure).isEnabled = !adapter.isEmpty() && adapter.hasSelect()
    }

    override fun initViewData() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.makeSure).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Runs before the fetch so the button starts disabled while the progress bar is showing.
        refreshStatusView()

        load(this) {
            val userManager = UserManager(this)
            val user = userManager.user
            UserRepository.getPushChannel(user.accessToken)
        } then {responseMessage->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            refreshStatusView()
            if (responseMessage.state){
                responseMessage.data?.also {data->
                    val meta = data.meta
                    // An empty channel list shows the empty view instead, and the recycler view
                    // stays hidden.
                    if (meta.isNotEmpty()){
                        // Pre-check the channels that were passed in as already selected
                        intent
                            .extras!!
                            .getParcelableArrayList<PushChannel>("list")
                            ?.also {
                                // Assumes the activity was started with extras: extras!! throws if
                                // there are none, while a missing "list" entry just skips
                                // pre-checking. Matching compares every fetched channel with every
                                // passed channel, so with 5 fetched and 3 passed it makes 15 uuid
                                // comparisons. Flags are set before addAll so the adapter receives
                                // them already checked.
                                for (pushChannel in meta){
                                    for (channel in it){
                                        if (pushChannel.uuid == channel.uuid){
                                            pushChannel.checked = true
                                        }
                                    }
                                }
                            }


                        adapter.addAll(meta)
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        // Re-evaluated now that the adapter holds items, so pre-checked channels
                        // enable the button at once.
                        refreshStatusView()
                    }else{
                        findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.emptyView) .setText(com.talberio.user.R.string.la_push_channel_empty)
                    }

                }

            }else{
                // On failure the empty view is shown. Error code "-1" gets a fixed message and
                // other codes show the server's description. If error is null, the view keeps its
                // current text.
                findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                responseMessage.error?.also {
                    when(it.code){
                        "-1" -> findViewById<TextView>(R.id.emptyView).text = "获取数据失败！"
                        else -> findViewById<TextView>(R.id.emptyView).text = it.description
                    }
                }
            }

        }
    }


}

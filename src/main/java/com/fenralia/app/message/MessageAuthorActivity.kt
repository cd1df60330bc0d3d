/*
 * Shows a header and two tab pages for the id passed in the intent extra "id". onCreate starts
 * getDetail, which requests the interaction detail on an io thread and delivers the response on
 * the main thread. There, data.meta is parsed into a CatalogDetail and passed to setUi, which
 * fills the header views. The same id goes to both fragments through one shared Bundle. The tab
 * strip is bound to the ViewPager, and the selected tab's title is enlarged.
 */
package com.fenralia.app.message

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.message.fragment.CoverageFragment
import com.fenralia.app.message.fragment.MyMessageFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.nortanix.PagerAdapter
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message_author.*
import org.json.JSONObject

class MessageAuthorActivity : HandleDataCollectActivity() {

    /**
     * Both fragments are created with the activity, and onCreate sets their arguments before
     * handing them to the adapter.
     */
    var myMsgFragment: MyMessageFragment = MyMessageFragment()
    var coverageFragment: CoverageFragment = CoverageFragment()

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backIv.setOnClickListener {
            finish()
        }
        // A missing extra gives 0, which is still requested in getDetail and passed to both
        // fragments.
        val id = intent.getLongExtra("id", 0)
        getDetail(id)

        // Order must match the fragment list below, and its indices drive the tab text-size loop.
        val title =
            mutableListOf<String>("报道", "留言回复")

        val fragment = ArrayList<Fragment>()
        // One Bundle instance serves as the arguments of both fragments, so both read the same id.
        val bundle = Bundle()
        bundle.putLong("id", id)
        coverageFragment.arguments = bundle
        myMsgFragment.arguments = bundle
        fragment.add(coverageFragment)
        fragment.add(myMsgFragment)
        viewpager.adapter = PagerAdapter(fragment, title, this.supportFragmentManager)
        // There are only two pages, so a limit of 2 keeps both fragments alive while switching
        // tabs.
        viewpager.offscreenPageLimit = 2
        tabMsg.setViewPager(viewpager)
        val size = 17f
        // Only tab 0 starts enlarged, because the ViewPager opens on page 0, and the listener
        // takes over afterwards.
        tabMsg.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        tabMsg.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Selected tab gets the larger text size
                for (i in title.indices) {
                    // For example, selecting position 1 sets tab 1 to 17sp and tab 0 to 15sp.
                    if (i == position) {
                        tabMsg.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    } else {
                        tabMsg.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                }
            }
            override fun onTabReselect(position: Int) {

            }
        })
    }

    fun getDetail(id: Long) {
        // Work runs on an io thread and results arrive on the main thread, so onNext can touch
        // views directly.
        DataInvokeUtil.getLanmeLorApi().getInteractionDetail(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                // Errors are dropped, so the header keeps whatever the layout shows.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onNext(t: JSONObject) {
                    // The Disposable is not stored, so this check stops view updates once the
                    // activity is destroyed or finishing.
                    if (this@MessageAuthorActivity.isDestroyed || this@MessageAuthorActivity.isFinish) {
                        return
                    }
                    val dataObject = t.optJSONObject("data")
                    // If data or meta is absent, the callback returns without changing the UI.
                    val meta = dataObject?.optJSONObject("meta") ?: return
                    val data = GsonUtils.fromJson(
                        meta.toString(),
                        CatalogDetail::class.java
                    )
                    this@MessageAuthorActivity.setUi(data)
                }
            })
    }

    private fun setUi(data: CatalogDetail) {
        msgTitle.setText(data.name)
        // Each count is inserted into its own string resource format.
        msgNum.text = String.format(getString(R.string.tab_msg1), data.articleCount)
        msgNum2.text = String.format(getString(R.string.tab_msg2), data.interactionCount)
        loadByFresco(msgIcon, data.logo)
        authorSummary.setContent(data.intro)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_message_author
    }
}

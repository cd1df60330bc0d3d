/*
 * Shows a list of programmes, marks the current entry, and reports impressions and clicks to
 * TXReportManager. The list either arrives in the "data" extra, whose first and last entries are
 * dropped, or is fetched for vid through HomeAudioApi, in which case dealStatus first decides
 * which entry is live. Clicking an entry reports it, posts an AudioCheckPosition event over
 * EventBus and closes the screen. The activity is its own Runnable: one second after opening and
 * after each scroll settles, run() reports an impression for each visible row.
 */
package com.fenralia.app.appfactory.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.adaptor.AudioPrigrameAdapter
import com.fenralia.app.model.AudioCheckPosition
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.AudioProgrameBean
import com.fenralia.app.reslib.util.HomeAudioApi
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_audio_programe.*

import org.greenrobot.eventbus.EventBus

class AudioProgrameActivity : BaseBackActivity() ,Runnable{
    private var vid: Long? = null
    private var programeList: ArrayList<AudioProgrameBean.DataBean>? = null
    private var audioPrigrameAdapter: AudioPrigrameAdapter? = null
    private var list: ArrayList<AudioProgrameBean.DataBean>? = null
    private var index: Int? = null

    override fun getLayoutResID(): Int {
        return com.fenralia.app.appfactory.R.layout.activity_audio_programe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "节目单"
        // Missing extras give vid 0 and index 0.
        vid = intent.getLongExtra("vid", 0)
        index = intent.getIntExtra("index", 0)
        if (intent.getParcelableArrayListExtra<AudioProgrameBean.DataBean>("data") != null) {
            programeList = intent.getParcelableArrayListExtra<AudioProgrameBean.DataBean>("data")
        }
        list = ArrayList<AudioProgrameBean.DataBean>()
        recyclerview.layoutManager = LinearLayoutManager(this)
        if (programeList != null) {
            // Assumes the passed list has at least two entries, since removeAt throws on fewer.
            // With five entries, only the original positions 1 to 3 remain.
            programeList?.removeAt(0)//去掉第一条
            programeList?.removeAt(programeList?.size!! - 1)//去掉最后一条
            list?.addAll(programeList!!)//添加自己list里面
        }
        audioPrigrameAdapter = AudioPrigrameAdapter(this, list)
        audioPrigrameAdapter?.setCurrPosition(index!!)
        recyclerview.adapter = audioPrigrameAdapter
        audioPrigrameAdapter?.setCheckItemClickListener {

            // Any playStatus other than 0, 1 or 2 leaves statusLabel and interactionName null in the report.
            currPosition = it
            var interactionName: String? = null
            var statusLabel: String? = null

            val item: AudioProgrameBean.DataBean? = audioPrigrameAdapter?.getData()?.get(it)
            if (item != null) {
                when (item.playStatus) {
                    0 -> {
                        statusLabel = "待播"
                        interactionName = "节目暂未开始"

                    }
                    1 -> {

                        statusLabel = "直播中"
                        interactionName = "点击直播中节目"

                    }
                    2 -> {
                        statusLabel = "回听";
                        interactionName = "点击回听节目";
                    }
                }

                TXReportManager.getInstance()
                    .app_jhapp_radio_prgmlst_interact(
                        item.id.toString(),
                        item.title,
                        it,
                        statusLabel,
                        interactionName
                    );
            }
            // The chosen position reaches other components only through this event; finish() then
            // closes the screen without setting a result.
            EventBus.getDefault().post(AudioCheckPosition(it))

            finish()
        }
        // Taken only when no list came with the intent; fetched entries are appended to list.
        if (programeList == null) {
            var spiderCmsApiJson = HomeAudioApi.getSpiderCmsApiJson(this)
            spiderCmsApiJson.getPlaySpecialList(getString(com.fenralia.app.newsmodule.R.string.tenantid), vid)
                .compose(TransUtils.fastJSonTransform(AudioProgrameBean::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<AudioProgrameBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: AudioProgrameBean) {

                        // Runs before addAll so the entries are added with their adjusted
                        // statuses.
                        dealStatus(t.getData())

                        list?.addAll(t.getData())

                        audioPrigrameAdapter?.setCurrPosition(index!!)
                        // Scrolls to the row before index, clamped at 0: index 5 scrolls to 4, and
                        // index 0 scrolls to 0.
                        findViewById<RecyclerView>(com.fenralia.app.appfactory.R.id.recyclerview)
                            .smoothScrollToPosition(
                                (index!! - 1).coerceAtLeast(0)
                            )
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {


                    }
                })
        } else {
            audioPrigrameAdapter?.notifyDataSetChanged()
            audioPrigrameAdapter?.setCurrPosition(index!!)
            findViewById<RecyclerView>(com.fenralia.app.appfactory.R.id.recyclerview)
                .smoothScrollToPosition((index!! - 1).coerceAtLeast(0))
        }
        // The first impression report runs one second after setup; later ones are scheduled by the
        // scroll listener.
        recyclerview.postDelayed(this, 1000)

        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Removing the pending run first keeps at most one report queued. Quick
                    // repeated scrolls therefore yield one report, a second after the list last
                    // settles.
                    recyclerview.removeCallbacks(this@AudioProgrameActivity)
                    recyclerview.postDelayed(this@AudioProgrameActivity, 1000)
                }
            }
        })

    }

    // Marks the item before the first not-yet-started one as live; otherwise a replayable last item becomes live
    @SuppressLint("UseRequireInsteadOfGet")
    private fun dealStatus(it: MutableList<out AudioProgrameBean.DataBean>) {
        // The return inside the inline forEachIndexed leaves dealStatus itself, so the last-entry
        // rule below runs only when no 0 entry after position 0 was found. For example, statuses
        // 2,2,0,0 become 2,1,0,0. A 0 at position 0 makes get(-1) throw; the exception is caught
        // and the loop moves on.
        it.forEachIndexed { index, bean ->
            if (bean.playStatus == 0) {
                try {

                    it.get(index - 1).playStatus = 1
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // With no upcoming entry, for example 2,2,2, the last replay entry becomes live, giving
        // 2,2,1.
        if (!it.isNullOrEmpty() && it[it.size - 1].playStatus == 2) {
            it.get(it.size - 1).playStatus = 1;
        }
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE;
    }

    override fun getContent_show_top_color(): String? {
        // Besides returning the title text colour, this paints the top bar white, matching
        // getStatusBarColor.
        findViewById<View>(com.fenralia.app.appfactory.R.id.topview).setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    private var currPosition = 0;

    override fun run() {
        var layoutManager = findViewById<RecyclerView>(com.fenralia.app.appfactory.R.id.recyclerview).layoutManager as LinearLayoutManager
        var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        var lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 when nothing is laid out; clamping it to 0 with
        // a last position of -1 gives the empty range 0..-1, so nothing is reported. A status
        // other than 0, 1 or 2 is reported with a null label.
        for (i in maxOf(firstVisibleItem, 0)..lastVisibleItem) {
            var statusLabel: String? = null
            val item: AudioProgrameBean.DataBean? = audioPrigrameAdapter?.getData()?.get(i)
            if (item != null) {
                when (item.playStatus) {
                    0 -> statusLabel = "待播"
                    1 -> statusLabel = "直播中"
                    2 -> statusLabel = "回听"
                }

                TXReportManager.getInstance()
                    .app_jhapp_radio_prgmlst_imp(item.id.toString(), item.title, i, statusLabel)
            }
        }
    }
}

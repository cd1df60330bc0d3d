/*
 * Shows a popup that slides in from the bottom and lists a channel's live programs by day, with
 * one tab and one page per day. onCreate reads the article, channel name, living item and hashCode
 * from the launching intent. getProgramList then asks VideoLiveProgramListInvoker for the
 * schedule, and ProgramListCallBack passes any non-empty reply to setPopData. setPopData rebuilds
 * the shared mTitles and mFragments lists that MyPagerAdapter reads. Through EventBus, a
 * ProgramClick closes the popup and a ProgramListItem goes to the visible page; the registration
 * made in onCreate is removed in onDestroy.
 */
package com.torvarex.project.shanshipin.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torvarex.project.shanshipin.fragment.ProgramListFragment
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.model.ProgramClick
import com.fenralia.app.model.ProgramListChanged
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_pop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PopActivity :AppCompatActivity() {
    /**
     * Declared before liveProgramListInvoker because property initializers run top to bottom, and
     * the invoker is constructed with this callback.
     */
    var programListCallBack = ProgramListCallBack();
    var liveProgramListInvoker =  VideoLiveProgramListInvoker(programListCallBack);
    var programListItems: java.util.ArrayList<LiveProgramListReciver.ProgramWeekItem> = ArrayList()
    var pagerAdapter: MyPagerAdapter? = null
    /**
     * Copy of the latest event's days, which setPopData iterates to build titles and pages.
     */
    private val data: java.util.ArrayList<LiveProgramListReciver.ProgramWeekItem> = java.util.ArrayList()
    var articleItem: ArticleItem? = null
    val mFragments = java.util.ArrayList<Fragment>()
    val mTitles = java.util.ArrayList<String>()
    var livingItem: ProgramListItem? = null
    var channelName: String? = null
    /**
     * Read from the intent with a default of 0 and passed to every ProgramListFragment.
     */
    var hashCode = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        this.overridePendingTransition(
            R.anim.base_activity_bottom_in,
            R.anim.base_activity_bottom_out
        );
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_pop)
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#60000000"))
        articleItem = this.intent.getParcelableExtra("articleItem");
        channelName = this.intent.getStringExtra("channelName");
        // The nullable cast turns a missing extra into null instead of throwing, and null makes
        // setPopData fall back to today's tab.
        livingItem = this.intent.getSerializableExtra("livingItem") as ProgramListItem?
        hashCode = this.intent.getIntExtra("hashCode",0);
        // Both calls must follow setContentView and the intent reads, because initView touches
        // synthetic views and getProgramList sends articleItem.
        initView();
        getProgramList();
        findViewById<TextView>(R.id.text_channel_name).setText(channelName)
    }
    fun getProgramList(){
        var parentVid = this.intent.getStringExtra("vid");
        var before_days = this.intent.getIntExtra("before_days",0);
        var next_days = this.intent.getIntExtra("next_days",0);
        // before_days and next_days default to 0 when the intent lacks them.
        this.liveProgramListInvoker.getLiveVideoProgramListByDays(articleItem,before_days,next_days )

    }

    fun initView(){

        val color =  DefaultBgUtil.getTintColor(this)

        slidingTabLayout.setTextSelectColor(Color.parseColor("#D43D3D"))
        slidingTabLayout.setIndicatorColor(color)
        slidingTabLayout.setTextUnselectColor(Color.parseColor("#222222"))
        // A zero indicator width and height means only the text colours mark the selected tab.
        slidingTabLayout.setIndicatorWidth(0f)
        slidingTabLayout.setIndicatorCornerRadius(0.6f)
        slidingTabLayout.setIndicatorHeight(0f)
        slidingTabLayout.setTextsize(12f)
        // Tapping top_view closes the popup.
        findViewById<View>(R.id.top_view).setOnClickListener {
            finish()
        }
    }

    // builds one tab and page per day and selects the living item's day (or today)
    fun setPopData(event : ProgramListChanged){
        // All three lists are cleared so a repeat call rebuilds instead of appending; mTitles and
        // mFragments must stay the same length and order because the adapter indexes both by
        // position.
        data.clear()
        mTitles.clear()
        mFragments.clear()
        data.addAll(event.data);

        val ldf =  SimpleDateFormat("yyyyMMdd", Locale.CHINA)

        // The living item's start time is formatted as yyyyMMdd so it can be compared with
        // item.date; with no living item the value is empty and can never match.
        val currentClicked = if(livingItem!=null) ldf.format(livingItem!!.startLong) else ""
        var count = 0;
        var currentClickIndex =0;
        for( item: LiveProgramListReciver.ProgramWeekItem in data) {
                // Today's tab is only preselected when there is no living item, and a matching
                // living-item day overrides it at any position; if neither matches, the index
                // stays 0 (for example, today at index 3 with no living item gives 3, and a living
                // item on index 1 gives 1).
                if(item.date == DateUtils. getDateFormatProgram()){
                        mTitles.add("今日")
                        if (currentClicked.isNullOrEmpty()){
                            currentClickIndex =count
                            }
                }
                else{
                        mTitles.add(getWeek(item.week))
                    }
                mFragments.add(ProgramListFragment.getInstance(item.programList, event.articleItem,hashCode))
                if(item.date == currentClicked){
                    currentClickIndex = count
                }
                count++
            }
        // The first call creates the adapter and binds the tab layout to the pager; later calls
        // only notify it so the existing tabs refresh.
        if (pagerAdapter == null) {
            pagerAdapter = MyPagerAdapter(supportFragmentManager)
            viewPager_pop.adapter = pagerAdapter
          slidingTabLayout.setViewPager(viewPager_pop)
        } else {
            pagerAdapter!!.notifyDataSetChanged()
        }
        // Setting the limit to the page count keeps every day's page alive while swiping.
        viewPager_pop.offscreenPageLimit = mFragments.size
        viewPager_pop.setCurrentItem(currentClickIndex, true)
        (mFragments[currentClickIndex] as ProgramListFragment).itemUpdate(livingItem)
        slidingTabLayout.currentTab = currentClickIndex
    }
    /**
     * Maps "0" through "5" to their own weekday labels; "6" and any unexpected value get the final
     * label.
     */
    fun getWeek( week:String):String{

        return when (week) {
            "0" -> "星期日"
            "1" -> "星期一"
            "2" -> "星期二"
            "3" -> "星期三"
            "4" -> "星期四"
            "5" -> "星期五"
             else -> "星期六"

        }
    }
    /**
     * A ProgramClick posted anywhere closes this popup on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun programChanged(programChanged: ProgramClick){
        finish();
    }
    /**
     * Reads the activity's lists directly, so its contents follow whatever setPopData last built;
     * fm!! throws if given null.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // The invoker is released before EventBus unregistration.
        liveProgramListInvoker.destory()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    override fun finish() {
        super.finish();

    }

    /**
     * getOrNull and the safe cast make this a no-op before pages exist or when the visible page is
     * not a ProgramListFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemUpdate(item: ProgramListItem){
        (mFragments.getOrNull(viewPager_pop.currentItem) as? ProgramListFragment)?.itemUpdate(item)
    }

    inner class ProgramListCallBack : DataInvokeCallBack<LiveProgramListReciver> {
        public override fun success(data: LiveProgramListReciver) {
            // The loading indicator is hidden on both success and fault.
            isLoadingProgramList.visibility = View.GONE;
            programListItems.clear()
            programListItems.addAll(data.programListItems)
            if (programListItems == null) {
                programListItems = java.util.ArrayList<LiveProgramListReciver.ProgramWeekItem>();
            }

            if (programListItems!!.isEmpty()) {
                ToastUtil.showCustomView(this@PopActivity, R.string.no_audioprogramlist);

            } else {
                // articleItem!! throws if the launching intent carried no articleItem.
                setPopData(ProgramListChanged(programListItems,articleItem!!))

            }
        }

        public override fun fault(data: Any) {
            if (programListItems == null) {
                programListItems = java.util.ArrayList<LiveProgramListReciver.ProgramWeekItem>();
            }
            isLoadingProgramList.visibility = View.GONE;
            // A failure only logs, so no tabs or pages are built.
            Log.w("TAG", "get audio live programlist failed:$data")
        }
    }
}

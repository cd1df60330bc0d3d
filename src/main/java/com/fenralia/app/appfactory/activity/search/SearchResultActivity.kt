/*
 * Shows search results for one keyword in a tabbed ViewPager, with one page per type code passed
 * in the launching intent, and offers paged suggestions while the user edits the query. onCreate
 * reads the intent extras, then addListener wires the search box and the suggestion list, then
 * initTab builds mFragments from mTitleType and attaches them to the pager and the tab strip.
 * Typing fetches suggestions through getCopyWritList into associationAdapter. Submitting a query
 * or tapping a suggestion goes through updateKeyword, which hands the keyword to every ISearch
 * page. The activity returns 300 when the query is cleared and RESULT_OK on cancel or back, and it
 * reacts to a CheckHaoTab EventBus event while registered.
 */
package com.fenralia.app.appfactory.activity.search

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.appfactory.fragment.search.SearchAppFragment
import com.fenralia.app.appfactory.fragment.search.SearchAriticalResultFragment
import com.fenralia.app.appfactory.fragment.search.SearchHaoResultFragment
import com.fenralia.app.appfactory.fragment.search.SearchResultAllFragment
import com.fenralia.app.appfactory.fragment.search.SearchResultFragment
import com.fenralia.app.appfactory.fragment.search.SearchResultLongVideoFragment
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.model.CheckHaoTab
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.nortanix.PagerAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SearchResultActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Initial query from the "keyWord" extra. initTab passes it to each page, and when it is null
     * every tab type except 9 is skipped.
     */
    private var keyWord: String? = null
    /**
     * A tab title from the "behavior" extra. If it equals an entry of mTitles, initTab opens that
     * tab and then sets this field to "".
     */
    private var behavior: String? = null
    /**
     * Pages in pager order. Position i has to match mTitles[i], because the adapter, the report
     * calls and quit_search all use the same position for both lists.
     */
    private val mFragments = ArrayList<Fragment>()
    val mainColor: Int? = DefaultBgUtil.getTintColor(this)
    private var mTitles = ArrayList<String>()
    /**
     * One type code per title, from the "types" extra. initTab maps codes 0 to 12 onto page
     * classes and adds nothing for any other code.
     */
    private var mTitleType = ArrayList<Int>()
    private var associationAdapter: SearchAssociationAdapter? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_search_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        behavior = intent.getStringExtra("behavior")
        keyWord = intent.getStringExtra("keyWord")
        isLiveTab = intent.getBooleanExtra("isLiveTab", false)
        // The "titles", "types" and "keyIsFrom" extras are unwrapped with !!, so starting the
        // activity without any of them throws here.
        mTitles = intent.getStringArrayListExtra("titles")!!
        mTitleType = intent.getIntegerArrayListExtra("types")!!
        keyIsFrom = intent.getStringExtra("keyIsFrom")!!
        // Runs before addListener attaches the TextWatcher, so this text neither fetches
        // suggestions nor takes the empty-text branch that finishes the activity.
        if (keyWord != null) {
            searchText.setText(keyWord)
        }

        addListener()
        initTab()


        cancelTv.setOnClickListener(this)
    }

    private fun addListener() {

        // Also runs before the watcher is added further down. When keyWord is null this leaves the
        // box empty without closing the screen.
        searchText.setText(keyWord)
        searchText.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Writes the start time on every editor action, before the action is checked, so a
                // non-search action also overwrites the stored value.
                MMKV.defaultMMKV().putString("SEARCH_START_TIME",TXReportManager.getInstance().currentTime)
                // Accepts either the IME search action or a hardware Enter event. It returns true
                // only when a non-empty query was submitted, and otherwise lets the default
                // handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(searchText.text)) {
                        updateKeyword(searchText.text.toString())
                        return true
                    }
                }
                return false
            }

        })

        // Uses result code 300, the same code as clearing the box. Cancel and back return
        // RESULT_OK, so the caller can tell the two cases apart.
        iv_del.setOnClickListener {
            setResult(300);
            finish()
        }

        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val length: Int = searchText.text.length
                // Emptying the box in any way ends the activity at once, with no empty result page
                // shown.
                if (length == 0) {
                    iv_del.visibility = View.GONE
                    setResult(300);
                    finish()
                } else {
                    iv_del.visibility = View.VISIBLE
                    // isSetText is true only while the suggestion click handler sets the text
                    // itself. setText calls this watcher synchronously, so the flag stops a picked
                    // suggestion from starting a new fetch.
                    if (!isSetText) {
                        associationAdapter?.keyWord = s.toString()
                        // A new prefix restarts paging at 1, so the response replaces the list
                        // instead of appending to it.
                        associationPageIndex = 1
                        // Suggestions are requested only when DeviceUtils.isCus passes. The
                        // adapter keyword and page are updated either way.
                        if (DeviceUtils.isCus(this@SearchResultActivity))
                            getCopyWritList(s.toString())
                    }
                }
            }
        })
        RvAssociation.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        associationAdapter = SearchAssociationAdapter()
        RvAssociation.setAdapter(associationAdapter)
        // Only pull-up loading is used. Each load-more raises the page and fetches again with the
        // keyword stored on the adapter.
        freshAssociation.setEnableRefresh(false)
        freshAssociation.setOnLoadMoreListener { //上拉加载
            associationPageIndex++
            getCopyWritList(associationAdapter?.keyWord)
        }
        // Repeated taps are ignored. The flag is set before setText and cleared after it so the
        // watcher skips fetching, and the chosen text is then searched like a submitted query.
        associationAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (NoDoubleClickUtils.isDoubleClick()) return@OnItemClickListener
            isSetText = true
            searchText.setText(adapter.getData().get(position) as String)
            updateKeyword(adapter.getData().get(position) as String)
            isSetText = false
        })
    }

    /**
     * 1-based page number shared by typing, which resets it, and load-more, which raises it.
     * onNext reads it when the response arrives to decide between replace and append and whether
     * more pages remain.
     */
    var associationPageIndex = 1;

    /**
     * 获取key对应的联想内容
     *
     * @param key 关键字
     */
    private fun getCopyWritList(key: String?) {
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // onNext can touch the views directly.
        DataInvokeUtil.getLanmeLorApi().getCopyWritList(key, associationPageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(jsonObject: JSONObject) {
                        // A response with state false changes neither the list nor the load-more
                        // footer.
                        if (jsonObject.optBoolean("state")) {
                            freshAssociation.setVisibility(View.VISIBLE)
                            val dataJson = jsonObject.optJSONObject("data")
                            if (dataJson != null) {
                                val metaArray = dataJson.optJSONArray("meta")
                                val paging = dataJson.optJSONObject("paging")
                                val total = paging.optInt("total")
                                val strings: MutableList<String> = ArrayList()
                                val length = metaArray.length()
                                for (i in 0 until length) {
                                    val content = metaArray.optJSONObject(i).optString("content")
                                    strings.add(content)
                                }
                                // Compares the current page with paging.total. Example with total
                                // 3: pages 1 and 2 call finishLoadMore, and page 3 calls
                                // finishLoadMoreWithNoMoreData, which stops further pull-ups.
                                if (associationPageIndex >= total) {
                                    freshAssociation.finishLoadMoreWithNoMoreData()
                                } else {
                                    freshAssociation.finishLoadMore()
                                }
                                // Page 1 means a new prefix, so the list is replaced. Later pages
                                // are appended.
                                if (associationPageIndex == 1) {
                                    associationAdapter?.setNewData(strings)
                                } else {
                                    associationAdapter?.addData(strings)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     * Order of steps: hide the suggestions, clear the searched flag on the page that is current
     * now, pass the keyword to every page that implements ISearch, then hide the keyboard. Pages
     * that are not ISearch keep their old results.
     */
    private fun updateKeyword(keyword: String?){
        freshAssociation.setVisibility(View.GONE)
        quit_search()
        for (i in mFragments.indices) {
            // After a restore the pager shows the fragments it kept under its own tags, not the
            // new instances in mFragments.
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:${contentViewPager.id}:$i") ?: mFragments[i]
            if (fragment is ISearch) {
                (fragment as ISearch).updateKeyword(keyword)
            }
        }
        val inputMethodManager: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(
            this@SearchResultActivity.getCurrentFocus()?.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        );
    }

    /**
     * Loop position of the last type-3 tab, used by checkTab. It stays 0 when there is no such
     * tab.
     */
    var index = 0
    /**
     * Builds one page per type code in mTitleType order. Codes 1 and 2 share SearchResultFragment
     * with different type strings, and 7 and 10 share SearchResultLongVideoFragment with different
     * labels. Code 9 is added even when keyWord is null, while every other code needs a non-null
     * keyWord. The adapter, the tab strip and the initial page are set up only after the list is
     * complete.
     */
    private fun initTab() {
        // 直播tab的位置
        var liveIndex = 0
        for (i in mTitleType.indices) {
            val integer = mTitleType[i]
            if (integer == 0)
                keyWord?.let { SearchResultAllFragment(it, "") }?.let {
                    mFragments.add(it)
                }
            else if (integer == 1)
                keyWord?.let { SearchResultFragment(it, "1,2,8,4") }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 2)
                keyWord?.let { SearchResultFragment(it, "5") }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 3) {
                //好号
                if (keyWord != null) {
                    // Stores the loop position i. It equals the pager position only while every
                    // earlier code has added a page.
                    index = i
                    mFragments.add(SearchHaoResultFragment.getInstance(keyWord!!))
                }
            } else if (integer == 4)
                keyWord?.let { SearchAriticalResultFragment.getInstance(it) }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 5)
                //应用
                keyWord?.let { SearchAppFragment.getInstance(it) }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 6)
            // 短视频
                keyWord?.let { SearchTiktokFragment.getInstance(it) }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 7)
            // 长视频
                keyWord?.let { SearchResultLongVideoFragment.getInstance(it, "长视频") }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 8)
            // 直播
                keyWord?.let {
                    com.fenralia.app.appfactory.activity.search.x.SearchResultFragment.getInstance(it, "直播")
                }?.let {
                    mFragments.add(
                        it
                    )
                    // The last type-8 position wins. It is used as the first page when isLiveTab
                    // is set.
                    liveIndex = i
                }
            else if (integer == 9)
            // 圈子
                mFragments.add(SearchQuanziFragment.getInstance(keyWord))
            else if (integer == 10)
            // 音频剧集
                keyWord?.let { SearchResultLongVideoFragment.getInstance(it, "音频剧集") }
                    ?.let {
                        mFragments.add(
                            it
                        )
                    }
            else if (integer == 11)
            // wiki
                keyWord?.let { SearchWikiFragment.getInstance(it) }?.let {
                    mFragments.add(
                        it
                    )
                }
            else if (integer == 12)
            // 电子书
                keyWord?.let { SearchEBookFragment.getInstance(it) }?.let {
                    mFragments.add(
                        it
                    )
                }
        }

        //设置适配器
        contentViewPager.setAdapter(PagerAdapter(mFragments, mTitles, getSupportFragmentManager()))

        //把tab关联viewpager
        slidingTabLayout.setViewPager(contentViewPager)
        // The selected tab uses 17 and the others use 15. Tab 0
        // starts selected.
        slidingTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // Reports tab 0 once at startup, since the listeners below react only to later selections.
        // An empty titles list makes mTitles[0] throw.
        TXReportManager.getInstance().onThirdChannelTabEvent("", mTitles[0])

        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                for (i in mTitles.indices) {
                    if (i == position) {
                        slidingTabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                    } else {
                        slidingTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    }
                }
                TXReportManager.getInstance().onThirdChannelTabEvent("", mTitles[position])
            }

            override fun onTabReselect(position: Int) {
                // Reselecting the current tab reports it again without changing any text sizes.
                TXReportManager.getInstance().onThirdChannelTabEvent("", mTitles[position])
            }
        })
        //默认显示第几个
        if (isLiveTab) contentViewPager.setCurrentItem(liveIndex) else contentViewPager.setCurrentItem(0)
        //通过行为统计进来的
        if (!TextUtils.isEmpty(behavior)) {
            // Looks for the first title equal to behavior and overrides the page chosen above.
            // Example: titles ["All", "Video"] and behavior "Video" open page 1, and behavior
            // becomes "".
            for (i in mTitles.indices) {
                if (mTitles[i] == behavior) {
                    behavior = ""
                    contentViewPager.setCurrentItem(i)
                    break
                }
            }
        }
        // The limit equals the number of titles, so every page keeps its view once created and is
        // not rebuilt when the user switches tabs.
        contentViewPager.setOffscreenPageLimit(mTitles.size)
        // Added after the initial setCurrentItem calls, so the first page selection is not
        // reported from here.
        contentViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TXReportManager.getInstance().onThirdChannelTabEvent("", mTitles[position])
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * From the "isLiveTab" extra. When it is true, initTab opens liveIndex, which is 0 if no
     * type-8 tab exists.
     */
    var isLiveTab = false

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onClick(v: View) {
        // Cancel and back both finish with RESULT_OK.
        if (v.id == R.id.cancelTv) {
            setResult(RESULT_OK);
            finish()
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_OK);
        finish()
    }

    /**
     * Called on the main thread for each CheckHaoTab event while the activity is registered, that
     * is from onCreate to onDestroy. It ignores the event's content and switches to the tab stored
     * in index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkTab(checkHaoTab: CheckHaoTab?) {
        contentViewPager.setCurrentItem(index)
    }

    override fun onDestroy() {
        // Clears the report manager's tab info, then unregisters so no further CheckHaoTab event
        // reaches a destroyed activity.
        TXReportManager.getInstance().clearThirdAndFourTabInfo();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy()
    }

    var keyIsFrom = ""
    /**
     * True only inside the suggestion click handler. It is read by afterTextChanged.
     */
    var isSetText = false


    fun searching() {
        try {
            if (mTitles != null && mTitles.size > contentViewPager.getCurrentItem()) {
                val DescFragment =
                    mFragments[contentViewPager.getCurrentItem()]
                if (DescFragment is SearchAriticalResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).searched
                    val result_content_id = (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).result_content_id
                    val result_content_title =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).result_content_title
                    val result_content_type =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).result_content_type
                } else if (DescFragment is SearchHaoResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).searched
                    val result_content_id = (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).result_content_id
                    val result_content_title = (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).result_content_title
                    val result_content_type = (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).result_content_type
                } else if (DescFragment is SearchAppFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).searched
                    val result_content_id = (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).result_content_id
                    val result_content_title = (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).result_content_title
                    val result_content_type = (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).result_content_type
                } else if (DescFragment is SearchResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).searched
                    val result_content_id = (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).result_content_id
                    val result_content_title = (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).result_content_title
                    val result_content_type = (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).result_content_type
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the searched flag on the current page for four page classes and leaves other page
     * types untouched. The bounds check uses mTitles but the lookup uses mFragments, and any
     * exception thrown here is caught and printed.
     */
    fun quit_search() {
        try {
            if (mTitles != null && mTitles.size > contentViewPager.getCurrentItem()) {
                val DescFragment =
                    mFragments[contentViewPager.getCurrentItem()]
                if (DescFragment is SearchAriticalResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).searched
                    (mFragments[contentViewPager.getCurrentItem()] as SearchAriticalResultFragment).searched = false
                } else if (DescFragment is SearchHaoResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).searched
                    (mFragments[contentViewPager.getCurrentItem()] as SearchHaoResultFragment).searched = false
                } else if (DescFragment is SearchAppFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).searched
                    (mFragments[contentViewPager.getCurrentItem()] as SearchAppFragment).searched = false
                } else if (DescFragment is SearchResultFragment) {
                    val searched =
                        (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).searched
                    (mFragments[contentViewPager.getCurrentItem()] as SearchResultFragment).searched = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaving the screen clears the current page's searched flag, as a new search does.
     */
    override fun onStop() {
        super.onStop()
        quit_search()
    }

    private inner class MyPagerAdapter
        (fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }
    }
}

/*
 * Shows search results for a keyword passed in the intent as a row of tabs over a ViewPager, with
 * one fragment per tab. onCreate fills the search box and wires the keyboard search action. It
 * then calls initTab, which builds the title list and a fragment list in the same order; the inner
 * pager adapter reads both by position. A new search typed into the box is pushed into every
 * existing fragment through updateKeyword rather than by rebuilding the tabs. The adapter writes
 * back the fragment instances it actually attaches, so later keyword updates reach the ones on
 * screen.
 */
package com.fenralia.app.appfactory.activity.search.x

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.search.SiluFragment
import com.fenralia.app.appfactory.fragment.search.SearchAppFragment
import com.fenralia.app.appfactory.fragment.search.SearchResultAllFragment
import com.fenralia.app.appfactory.fragment.search.SearchResultFragment2
import com.fenralia.app.appfactory.fragment.search.SearchShortVideoFragment
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchResultActivity : BaseBackActivity(), View.OnClickListener {
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    private val search_thirdparty = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_thirdparty
    private  val open_search_spider = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_spider
    private val search_spider_name = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_spider_name
    override fun getLayoutResID(): Int {
        return R.layout.activity_search_result2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        // The extra key is "keyWord"; when it is missing, the box stays empty and initTab adds no
        // fragments, so the pager has no pages.
        keyWord = intent.getStringExtra("keyWord")
        if (keyWord != null) {
            findViewById<EditTextWithDel>(R.id.search_text).setText(keyWord)
        }
        addListener()
        initTab()
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(this)
    }

    private fun addListener() {
        // Returns true to consume the action only for the IME search action or an Enter key event
        // while the box is not empty; anything else returns false so the default handling runs.
        findViewById<EditTextWithDel>(R.id.search_text).setOnEditorActionListener { view, i, event -> // 如果用户按的是搜索或者回车，就触发搜索
            if ((i == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER))
                && !TextUtils.isEmpty(findViewById<EditTextWithDel>(R.id.search_text).text)) {
                updateKeyword(findViewById<EditTextWithDel>(R.id.search_text).text.toString())
                true
            } else {
                false
            }
        }
    }

    /**
     * Matches each fragment by its concrete type and calls that type's own updateKeyword; a
     * fragment of any other type is skipped. Afterwards it hides the keyboard using whichever view
     * holds focus, and with no focused view the token passed is null.
     */
    private fun updateKeyword(text: String) {
        for (fragment in mFragments) {
            when (fragment) {
                is SearchAppFragment -> fragment.updateKeyword(text)
                is SearchResultAllFragment -> fragment.updateKeyword(text)
                is SearchResultFragment -> fragment.updateKeyword(text)
                is SearchResultFragment2 -> fragment.updateKeyword(text)
                is SiluFragment -> fragment.updateKeyword(text)
                is SearchShortVideoFragment -> fragment.updateKeyword(text)
            }
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Set once from the intent in onCreate and read by initTab to create each fragment; searches
     * typed later update the fragments but not this field.
     */
    private var keyWord: String? = null

    /**
     * Fragments are appended in title order, so position n of mFragments matches mTitles[n], which
     * getItem and getPageTitle both rely on. The adapter is attached only after the loop, when the
     * list is complete, and the offscreen limit equal to the title count keeps every page alive so
     * all searches start at once.
     */
    private fun initTab() {
                mTitles.add("资讯");
                mTitles.add("短视频");
                mTitles.add("直播");
                mTitles.add("长视频");
                mTitles.add("音频剧集");
                mTitles.add("用户");

        //ViewPager适配器
        val adapter = MyPagerAdapter(supportFragmentManager)
        var i = 0
        val j: Int = mTitles.size
        while (i < j) {
            val s = mTitles.get(i)
            // For example, "资讯" at index 0 falls into the shared branch and gets
            // SearchResultFragment with that title, while "短视频" at index 1 gets
            // SearchShortVideoFragment.
            when (s) {
                "用户" -> {
                    keyWord?.let { mFragments.add(SiluFragment.getInstance(it)) }
                }
                "应用" -> {
                    keyWord?.let { mFragments.add(SearchAppFragment.getInstance(it)) }
                }
                "短视频" -> {
                    keyWord?.let { mFragments.add(SearchShortVideoFragment.getInstance(it)) }
                }
                "直播", "资讯", "长视频", "音频剧集" -> {
                    keyWord?.let { mFragments.add(SearchResultFragment.getInstance(it, mTitles.get(i))) }
                }
                else -> {
                    keyWord?.let { mFragments.add(SearchResultFragment2.getInstance(it)) }
                }
            }

            i++
        }

        // SlidingTabLayout + ViewPager 配合使用
        findViewById<ViewPager>(R.id.contentViewPager).adapter =adapter
        // 一次性加载, 直接显示结果
        findViewById<ViewPager>(R.id.contentViewPager).offscreenPageLimit = mTitles.size
        // Replaces the tint read when the activity was constructed, so the tab styling below uses
        // this fixed color and the let block always runs.
        mainColor = Color.parseColor("#3385FF")
        mainColor?.let {
            val marker = it
            // Tab字体选中颜色
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).
            setTextSelectColor(marker)
            // 下划线指示器颜色
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorColor(marker)
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).
            setIndicatorCornerRadius(0.6f)
            // 下划线指示器高度
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorHeight(2f)
            // Tab字体大小
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextsize(16f)
            // Tab字体加粗
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextBold(2)
        }

        /**
         * TabLayout 与 ViewPager 关联
         */
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.contentViewPager))
    }

    /**
     * Initialized with DefaultBgUtil's tint during construction, before onCreate; initTab then
     * overwrites it.
     */
    var mainColor: Int? = DefaultBgUtil.getTintColor(this)

    override fun renderTitleBarIconColor() {
        super.renderTitleBarIconColor()

        if (TextUtils.isEmpty(DefaultBgUtil.getTintColor(this).toString())) {
        }
    }


    private  inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        /**
         * FragmentPagerAdapter may return a fragment the FragmentManager already holds, for
         * instance after the activity is recreated, instead of the one from getItem; storing it
         * back keeps mFragments pointing at the attached instance so updateKeyword reaches it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            mFragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return mFragments!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    /**
     * Only the cancel text is registered with this listener; tapping it closes the result screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancelTv -> finish()
        }
    }
}

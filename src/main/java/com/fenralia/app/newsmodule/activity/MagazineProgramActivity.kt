/*
 * Shows a magazine page with two tab fragments, both given the id from the "magazineID" extra.
 * Header text, logo, summary and introduction data arrive later as an EventBus
 * MagazineEventBusData message. Registration happens in onCreate and removal in onDestroy, so
 * messages are received only between the two. The introduction button passes the data from the
 * last message to MagazineIntroduceActivity, and the toolbar turns from transparent to white as
 * the app bar collapses.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.GsonUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.tools.DoubleUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.MagazineEventBusData
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.MagazineProgramFragment
import com.fenralia.app.newsmodule.fragment.MagazineReviewFragment
import com.fenralia.app.newsmodule.model.MagazineProgramBean
import com.fenralia.appcloud.project.gxapp.model.utils.Tools

import kotlinx.android.synthetic.main.activity_magazine_program_list.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MagazineProgramActivity : BaseBackActivity() {
    /**
     * Read on first use, which is fragment creation in onCreate. It is null if the extra is
     * absent.
     */
    val fatherId by lazy { intent.getStringExtra("magazineID") }
    override fun getLayoutResID(): Int {
        return R.layout.activity_magazine_program_list
    }

    var data: MagazineProgramBean.IntroFieldDtoData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }


        top_back.setOnClickListener {
            finish()
        }

        introduce.setOnClickListener {
            // Drops a tap that follows the previous one too quickly, so a double tap does not open
            // two screens.
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener

            val intent = Intent(this, MagazineIntroduceActivity::class.java)
            // Only an event carrying introFieldDto sets data. Before that, the screen opens with
            // no extra and shows nothing.
            data.apply {
                if (this != null) {
                    intent.putExtra("data", this)
                }
            }

            startActivity(intent)
        }


        val fragmentArray: MutableList<Fragment> = ArrayList()
        fragmentArray.add(MagazineProgramFragment.getInstance(fatherId))
        fragmentArray.add(MagazineReviewFragment.getInstance(fatherId))
        val titleArray: MutableList<String> = ArrayList()
        titleArray.add("目录")
        titleArray.add("往期回顾")

        viewPager.adapter = com.nortanix.PagerAdapter(
            fragmentArray, titleArray, supportFragmentManager
        )
        mTabLayout.setViewPager(viewPager)
        // The limit equals the tab count, so both pages stay alive and switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit = titleArray.size
        mTabLayout.getTitleView(0)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // The selected title becomes 17sp and every other title 15sp. For example, picking
            // position 1 sets tab 1 to 17 and tab 0 to 15. The keyboard is hidden on each switch.
            override fun onTabSelect(position: Int) {
                for ((i, type) in titleArray.withIndex()) {
                    if (i == position) {
                        mTabLayout.getTitleView(position)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    } else {
                        mTabLayout.getTitleView(i)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }


                }
                Tools.hideSoftInput(this@MagazineProgramActivity)
            }

            override fun onTabReselect(position: Int) {
            }

        })

        var appbarHeight = 0

        // Posted so the heights are read after layout has measured the views.
        mCollapsingToolbarLayout?.post {
            appbar?.addOnOffsetChangedListener(object :
                AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, vericalOffset: Int) {
                    // Computed on the first callback with the views present, then kept: the
                    // collapsing height minus the toolbar height is how far the bar scrolls before
                    // the toolbar pins. Example: 600 − 150 = 450, so offset −450 turns the toolbar
                    // white and −200 leaves it transparent. While the value is still 0, every
                    // offset passes and the toolbar is white.
                    if (appbarHeight <= 0) {
                        if (mCollapsingToolbarLayout != null && toolbar != null) {
                            appbarHeight =
                                mCollapsingToolbarLayout!!.measuredHeight - toolbar!!.height
                        }
                    }
                    if (abs(vericalOffset) >= appbarHeight) {
                        toolbar.background = ContextCompat.getDrawable(
                            this@MagazineProgramActivity,
                            R.color.white
                        )
                    } else {
                        toolbar.background = ContextCompat.getDrawable(
                            this@MagazineProgramActivity,
                            R.color.transparent
                        )
                    }
                }

            })
        }


    }

    /**
     * Delivered on the main thread, so views are updated directly. optString returns an empty
     * string for missing keys, so each header field changes only when its value is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun action(action: MagazineEventBusData) {
        if (!TextUtils.isEmpty(action.json.optString("prop1"))) {
            summary.setContent(action.json.optString("prop1"))
            summary.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(action.json.optString("magazineName"))) {
            tv_title.text = action.json.optString("magazineName")
            tv_title.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(action.json.optString("imagePath"))) {
            ivLogo.loadX(
                action.json.optString("imagePath"),
                1,
                1,
                true,
                null
            )
        }

        if (!TextUtils.isEmpty(action.json.optString("name"))) {
            tv_content.text = action.json.optString("name")
            tv_content.visibility = View.VISIBLE
        }
        // Only an exact "0" hides the button. A missing prop2 gives an empty string, which shows
        // it.
        introduce.visibility =
            if (action.json.optString("prop2").equals("0")) View.GONE else View.VISIBLE
        // When introFieldDto is absent, the previous data is kept.
        val intro = action.json.optJSONObject("introFieldDto")
        intro?.apply {
            data = GsonUtils.fromJson(
                intro.toString(), MagazineProgramBean.IntroFieldDtoData::class.java
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }
}

/*
 * Shows the user's red-envelope bonus above two tabs, with an image that opens CashOutActivity.
 * Both tabs are MyReceivedRedEnvelopeFragment instances told apart only by their status argument:
 * 1 for the first tab and 0 for the second. A status_wait extra of true opens the screen on the
 * second tab. The bonus text comes from the per-user MemberUtils instance: the activity registers
 * as an observer and asks once with getMemberInfo. Both that callback and later onChanged pushes
 * go through changeMemberInfo, and the observer is removed in onDestroy.
 */
package com.fenralia.app.appfactory.activity.redenvelope

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashOutActivity
import com.fenralia.app.appfactory.fragment.redenvelope.MyReceivedRedEnvelopeFragment
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.pay.MemberInfo
import com.fenralia.app.newsmodule.pay.MemberUtils
import com.fenralia.app.user.model.UserInfo

/**
 * 我的红包
 */
class MyRedEnvelopeActivity : BaseBackActivity(), MemberUtils.MemberInfoObserver {
    private var mViewPager: ViewPager? = null
    private var mTabLayout: SlidingTabLayout? = null
    var titles: ArrayList<String>? = null
    /**
     * Holds the pages in tab order. Position n here must match position n in titles, because the
     * adapter reads both lists by the same index.
     */
    private var mFragmentList = ArrayList<Fragment>()
    private var mImageJumpWithdraw: ImageView? = null
    private var mTvMoney: TextView? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_red_envelope
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setTitle(getString(R.string.my_red_envelope))
        val myReceivedFragment = MyReceivedRedEnvelopeFragment()
        val arg = Bundle()
        arg.putInt("status", 1)
        myReceivedFragment.setArguments(arg)
        val notReceivedFragment = MyReceivedRedEnvelopeFragment()
        val argNot = Bundle()
        argNot.putInt("status", 0)
        notReceivedFragment.setArguments(argNot)
        mFragmentList.add(myReceivedFragment)
        mFragmentList.add(notReceivedFragment)
        titles = ArrayList()
        titles?.add("已领取")
        titles?.add("待领取")

        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        val colors = DefaultBgUtil.getTintColor(this)
        //集中设置属性
        mTabLayout?.setTextUnselectColor(Color.parseColor("#ff999999"))
        mTabLayout?.setTextSelectColor(colors)
        mTabLayout?.setIndicatorColor(colors)
        //set Adapter
        val fragments = mFragmentList
        // The adapter hands back the two fragments built above rather than creating new ones.
        // getCount is therefore 2, and getPageTitle returns null only if titles is null.
        val myPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles?.get(position)
            }
        }
        mViewPager?.adapter = myPagerAdapter
        //SlidingTabLayout和ViewPager关联
        mTabLayout?.setViewPager(mViewPager)
        if (intent != null) {
            /** 是否强制跳到待领取**/
            val isWait = intent.getBooleanExtra("status_wait", false)
            if (isWait) {
                // Index 1 is the status 0 fragment; it is selected after the adapter is attached
                // so that the page exists.
                mViewPager?.setCurrentItem(1)
            }
        }
        //添加页卡改变的监听器
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        mImageJumpWithdraw = findViewById(R.id.image_withdraw)
        // The intent is built on every tap but started only when isFastClick() returns true.
        mImageJumpWithdraw?.setOnClickListener {
            val intent = Intent(this@MyRedEnvelopeActivity, CashOutActivity::class.java)
            if (isFastClick()) {
                this@MyRedEnvelopeActivity.startActivity(intent)
            }
        }

        val relativeInfo = findViewById<View>(R.id.relative_my_red_envelope_info)
        relativeInfo.setBackgroundColor(DefaultBgUtil.getTintColor(this))

        mTvMoney = findViewById(R.id.tv_receive_money)
        // The observer is registered before the first fetch so that later changes also reach
        // changeMemberInfo; onDestroy unregisters the same instance.
        memberUtils = MemberUtils.getInstance(UserInfo.getUserInfo(this).userid)
        memberUtils?.registerMemberInfoObserver(this)
        refreshMemberInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        memberUtils?.unregisterMemberInfoObserver(this)
    }

    /**
     * Although declared below initView, its null initializer runs at construction, before
     * onCreate, so the value assigned in initView is not overwritten.
     */
    private var memberUtils: MemberUtils? = null
    private fun refreshMemberInfo() {
        memberUtils?.getMemberInfo(object : MemberUtils.MemberInfoCallback {
            override fun onSuccess(memberInfo: MemberInfo?) {
                changeMemberInfo(memberInfo)
            }

            // A failure is ignored, leaving the text at its layout value or at the last bonus
            // shown.
            override fun onFailed(msg: Any?) {

            }
        }, true)
    }

    override fun onChanged(memberInfo: MemberInfo?) {
        changeMemberInfo(memberInfo)
    }

    /**
     * A null memberInfo or an empty bonus shows 0.00; otherwise the bonus string is shown exactly
     * as given.
     */
    fun changeMemberInfo(memberInfo: MemberInfo?) {
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.bonus)) {
            mTvMoney?.setText(memberInfo.bonus)
        } else {
            mTvMoney?.setText("0.00")
        }
    }

    /**
     * Returns the title text color as a hex string and paints mTitileBar white as a side effect;
     * the status bar color below is white as well.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)//背景色
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE//背景色
    }
}

/*
 * Shows the user's short videos in two tabs, one WorksFragment built with 1 and one with 2, paged
 * by a ViewPager linked to mTabLayout. onCreate assigns both fragment fields, so moreClicked and
 * outside readers of worksInReviewFragment depend on it having run first. The title bar's more
 * text toggles between 管理 and 取消 and passes an edit-layout flag to both fragments. Returned
 * activity results send a chosen video path to LiveAvPublishActivity.
 */
package com.fenralia.app.appfactory.activity.smallvideo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.ugc.file
import com.fenralia.app.newsmodule.fragment.ugc.publish.LiveAvPublishActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import kotlinx.android.synthetic.main.activity_my_small_video.*

class MySmallVIdeo : BaseBackActivity() {
    private lateinit var worksFragment: WorksFragment
    // Public and lateinit: reading it before onCreate throws UninitializedPropertyAccessException.
    public lateinit var worksInReviewFragment: WorksFragment


    override fun getLayoutResID(): Int {
        return R.layout.activity_my_small_video

    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("短视频创作中心")

        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)


        // If the config or its set is null, the more container keeps its layout visibility.
        appServerConfigInfo?.run {
            val newsDetailConfig = appServerConfigInfo.newsDetailConfig
            val list = newsDetailConfig?.linkedHashSet
            list?.run {
                if (list.contains("collection_button") || list.contains("share_button")) {
                    mTitlebar_MoreContainer.visibility = View.VISIBLE
                } else {
                    mTitlebar_MoreContainer.visibility = View.GONE
                }
            }
        }
        mMoreText.visibility = View.VISIBLE
        mTitlebar_More.visibility = View.GONE
        setMoreText("管理")

        val fragments: MutableList<Fragment> = ArrayList()

        // Falls back to true only when the intent or its extras are null; if extras exist without
        // the key, Bundle.getBoolean gives false.
        val showLoading: Boolean =
            intent?.extras?.getBoolean("SHOW_LOADING") ?: true
        worksFragment = WorksFragment(1,showLoading)
        worksInReviewFragment = WorksFragment(2,showLoading)
        fragments.add(worksFragment)
        fragments.add(worksInReviewFragment)
        // Indexes match fragments: titles[0] labels worksFragment and titles[1] labels
        // worksInReviewFragment, so both lists must keep the same order.
        val titles = arrayOf("作品", "审核中")
        val fragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        viewpager.adapter = fragmentPagerAdapter

        //设置 tab选中颜色
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF222222"))
        mTabLayout.setTextSelectColor(Color.parseColor("#FF222222"))
        mTabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.style_blue))

        mTabLayout?.setViewPager(viewpager)

    // Only POSITION 1 opens the second tab; a missing extra or any other value leaves the first
    // page showing.
    if (intent.getIntExtra("POSITION", 0) == 1){
        viewpager.currentItem = 1

    }






    }

    // Besides returning the colour, it sets the title bar background to white as a side effect.
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#FF333333"
    }


    // The button's own text acts as the state. With "管理" showing, a click shows "取消" and passes 0
    // to both fragments; the next click restores "管理" and passes 1. Any other text does nothing.
    override fun moreClicked() {
        val moreText = mMoreText.text.toString()
        if (moreText == "管理") {
            mMoreText.text = "取消"
            worksFragment.setEditLayout(0)
            worksInReviewFragment.setEditLayout(0)
        } else if (moreText == "取消") {
            mMoreText.text = "管理"
            worksFragment.setEditLayout(1)
            worksInReviewFragment.setEditLayout(1)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null result intent skips branch 1 only; 123023 never reads data.
        apply {

            when (requestCode) {
                1 -> {
                    // Takes only the first item's realPath, even if several are selected.
                    val selectList: List<LocalMedia>? = data?.let { PictureSelector.obtainMultipleResult(it) }

                    if (selectList != null && selectList.size > 0) {

                        val realPath = selectList[0].realPath
                        val intent=Intent(this@MySmallVIdeo, LiveAvPublishActivity::class.java)
                        intent.putExtra("key_video_editer_path",realPath)
                        intent.putExtra("local_camera",true)

                        startActivity(intent)
                    }
                }

                123023 -> {
                    // Uses the imported file and launches publishing only when it is non-null and
                    // exists on disk.
                    file?.let {
                        if (it.exists()) {
                            val intent=Intent(this@MySmallVIdeo, LiveAvPublishActivity::class.java)
                            intent.putExtra("key_video_editer_path",it.absolutePath)
                            intent.putExtra("local_camera",true)
                            startActivity(intent)
                        }
                    }
                }

            }
        }
    }
}

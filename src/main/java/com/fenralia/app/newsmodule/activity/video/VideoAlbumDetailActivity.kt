/*
 * Shows a video album's detail screen. onCreate takes the article either from a deep-link URI's
 * query parameters or from Parcelable extras, then starts two independent requests: one for the
 * album detail and one for read statistics. A detail response with state 200 hides the placeholder
 * layout and hands the data to setUi. setUi fills the header, loads the logo both sharp and
 * blurred, and builds a two-page ViewPager tied to a SlidingTabLayout. The titles and fragments
 * lists are filled in step and passed together to PagerAdapter, so titles[i] labels fragments[i].
 */
package com.fenralia.app.newsmodule.activity.video

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.views.BlurTransformation2
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.R
import com.nortanix.PagerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.utils.ClickUtils
import com.tencent.liteav.demo.superplayer.model.entity.DramaDetailBeanNew
import com.tencent.liteav.demo.superplayer.model.entity.DramaMainBeanNew
import com.utils.UriTool

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoAlbumDetailActivity : BaseBackActivity() {
    /**
     * The tab labels and their pages, appended in pairs by setUi; the indexes must stay aligned
     * because PagerAdapter takes both lists.
     */
    val titles: MutableList<String> = mutableListOf()
    val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Holds the detail last passed to setUi; it stays null until a successful response arrives.
     */
    var data: DramaDetailBeanNew? = null
    var adapter: PagerAdapter? = null
    /**
     * Assigned in onCreate before getDetail runs; getDetail reaches it through ?., so a null API
     * means no request and no error.
     */
    var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null

    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_video_album_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A URI means the screen was opened by a link, so all data comes from query parameters;
        // otherwise the caller's extras supply it.
        var uri = intent.data
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleId =uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")

            catalogItem = CatalogItem();
            catalogItem!!.catname = cname
            articleItem = ArticleItem()
            // toLong throws on a non-numeric articleid such as "abc"; the catch swallows it. The
            // title is already set, and the id keeps ArticleItem's default. A missing articleid
            // gives 0L.
            try {
                articleItem!!.title = title
                articleItem!!.id = articleId?.toLong() ?: 0L
            } catch (e: Exception) {

            }
        } else {
            // With no "data" extra articleItem stays null, and articleItem?.id.toString() later
            // yields the string "null" as the request id.
            articleItem = intent.getParcelableExtra("data")
            val catalog = intent.getParcelableExtra<CatalogItem>("catalog")
            catalogItem = catalog

        }


        spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(this)
        // The status bar is transparent and the window does not fit system windows, so besides
        // closing the screen the back button is pushed down by dealStatusBar.
        findViewById<View>(R.id.backIv).let {
            it.setOnClickListener {
                ClickUtils.delayClickable(it)
                finish()
            }
            dealStatusBar(it)
        }

        // Both calls are asynchronous and independent; their callbacks may finish in either order.
        getDetail()
        readStatus()
        StatusBarUtil.setDarkMode(this)
    }

    private fun dealStatusBar(imgBack: View) {
        // 计算新的topMargin值，不能小于statusbar高度
        val layoutParams = imgBack.layoutParams as ConstraintLayout .LayoutParams
        // Example: a 10px margin with a 72px status bar becomes 72px; a 90px margin stays 90px.
        layoutParams.topMargin = maxOf(layoutParams.topMargin, StatusBarUtil.getStatusBarHeight(this))
        imgBack.layoutParams = layoutParams
    }

    private fun getDetail() {
        // The article id goes as a string, together with the tenant id from resources.
        spiderCmsApi?.sendSeriesAlbumArticleDetail(
            articleItem?.id.toString(), getString(R.string.tenantid)
        )?.enqueue(object : Callback<DramaMainBeanNew> {
            override fun onFailure(call: Call<DramaMainBeanNew>, t: Throwable) {
                // Network or parse failures only show the throwable's text; the placeholder layout
                // stays visible.
                this@VideoAlbumDetailActivity.toast(t.toString())
            }

            override fun onResponse(call: Call<DramaMainBeanNew>, response: Response<DramaMainBeanNew>) {
                // The callback can arrive after the screen closed, so views are not touched then.
                // A null body, for example on an HTTP error, also ends here silently.
                if (isFinishing || isDestroyed) return
                var dmbn = response.body() ?: return

                // Only state 200 hides the placeholder; any other state leaves the screen
                // unfilled.
                if ( dmbn.state==200) {
                    findViewById<LinearLayout>(R.id.broccoliLayout).visibility = View.GONE

                    if (dmbn.data!=null) {
                        setUi(dmbn.data!!)
                    }
                }
            }
        })

    }

    private fun readStatus() {
        var readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            // On success the server's virtualIncrement is reported; on fault the value 1 is
            // reported instead.
            override fun success(data: ReadDataReciver) {
                if (isFinishing || isDestroyed) return
                AnalysisUtils.readsAnalysis(
                    applicationContext, articleItem, data.virtualIncrement
                )
            }

            override fun fault(data: Any) {
                if (isFinishing || isDestroyed) return
                AnalysisUtils.readsAnalysis(
                    applicationContext,
                    articleItem,
                    1
                )
            }
        })

        // Uses the same string form of the id as getDetail, including "null" when articleItem is
        // missing.
        readStatusInvoker.readStatistics(articleItem?.id.toString(), 1)
    }

    private fun setUi(dramaDetailBean: DramaDetailBeanNew?) {
        data = dramaDetailBean

        // Title and logo are copied back into articleItem, so it carries the server's values from
        // here on.
        articleItem?.title = dramaDetailBean?.title

        data?.apply {
            findViewById<TextView>(R.id.albumTitleTv).text = title
            findViewById<TextView>(R.id.introTv).text = summary
            val logourl = logo
            articleItem?.logo = logourl
            findViewById<AppCompatImageView>(R.id.albumLogoIv).apply {
                load(logourl, 0, null)
            }
            // The same logo URL is loaded twice: sharp into albumLogoIv and blurred through
            // BlurTransformation2 into the full background.
            val requestOptions = RequestOptions().transform(
                BlurTransformation2(
                    this@VideoAlbumDetailActivity
                )
            )
            Glide.with(this@VideoAlbumDetailActivity)
                .load(logourl)
                .apply(requestOptions)
                .into(findViewById<AppCompatImageView>(R.id.backGroundIv))
            // Tab labels for the episode list and the introduction, in that order; this matches
            // the order fragments are added.
            titles.add("选集")
            titles.add("介绍")
            val albumListFragment = VideoAlbumListFragment()
            val bundle = Bundle()
            // The album list page receives the id as a string under the "AlbumId" key.
            bundle.putString("AlbumId", albumId.toString())
            albumListFragment.arguments = bundle
            fragments.add(albumListFragment!!)

            val vai = VideoAlbumIntroduceFragment()
            val bundle1 = Bundle()
            // The introduction page reads this "Intro" value in its initView.
            bundle1.putString("Intro", dramaDetailBean?.summary)
            vai.arguments = bundle1

            fragments.add(vai)
            adapter = PagerAdapter(fragments, titles, supportFragmentManager)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // This runs after the adapter is assigned, so the tab layout can build its tabs from
            // the adapter's page titles.
            findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.viewPager))
            findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    if (isFinishing || !isDestroyed) return

                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // Tab 0 is selected first, so it starts at the larger size.
            findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).textSize = 17f
            findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Example: tapping position 1 sets tab 1 to 17f and tab 0 to 15f; every other
                    // index is reset, so only one tab is large.
                    titles.forEachIndexed { index, _ ->
                        if (index == position) {
                            findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position).textSize = 17f
                        } else {
                            findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).textSize = 15f
                        }
                    }
                }

                override fun onTabReselect(position: Int) {
                }

            })


        }

    }

}

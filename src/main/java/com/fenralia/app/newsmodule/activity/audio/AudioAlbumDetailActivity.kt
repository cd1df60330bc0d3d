/*
 * Shows an audio album detail screen. The article comes either from a deep-link URI or from
 * Parcelable extras, and the screen then requests the album detail over Retrofit. When a
 * successful body arrives, it fills the header, a blurred backdrop and a two-page tab pager.
 * onCreate must resolve articleItem before getDetail and readStatus run, because both send its id.
 * setUi writes server values back into articleItem and fills titles and fragments, whose indexes
 * must stay aligned for the pager adapter and both tab-size listeners.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.os.Bundle
import android.util.TypedValue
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
import com.fenralia.app.newsmodule.activity.video.VideoAlbumIntroduceFragment
import com.nortanix.PagerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.utils.ClickUtils
import com.tencent.liteav.demo.superplayer.model.entity.AlbumDetail
import com.utils.UriTool

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioAlbumDetailActivity() : BaseBackActivity() {

    /**
     * Filled in onCreate. The id keys both network calls, and setUi later overwrites url, title
     * and logo.
     */
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null

    /**
     * Last detail passed to setUi; stays null until a successful response arrives.
     */
    var data: AlbumDetail? = null

    var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null


    /**
     * Parallel lists: titles[i] labels fragments[i], and setUi appends to both in the same order.
     */
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()
    var adapter: PagerAdapter? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_audio_album_detail_
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null URI means the screen was opened by a link, so the article and catalog are
        // built from query parameters instead of extras.
        val uri = intent.data
        if (uri != null) {
            //主要分离出articleId,title,当前栏目名称(cname)
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleId = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem!!.catname = cname
            articleItem = ArticleItem()
            try {
                articleItem!!.title = title
                // A missing articleid gives 0. A non-numeric one makes toLong throw, and the catch
                // swallows it, leaving title set and id at ArticleItem's default.
                articleItem!!.id = articleId?.toLong() ?: 0L
            } catch (e: Exception) {

                //nothing to do
            }
        } else {
            // Without a URI, both values come from extras and are null if the caller did not put
            // them.
            articleItem = intent.getParcelableExtra("data")
            catalogItem = intent.getParcelableExtra("catalog")
        }
        spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(this)
        findViewById<View>(R.id.backIv).setOnClickListener { v: View ->
            ClickUtils.delayClickable(v)
            finish()
        }
        val imgBack = findViewById<View>(R.id.backIv)
        // Runs before content loads so the back button sits below the status bar that the backdrop
        // draws under.
        dealStatusBar(imgBack)
        // The request is asynchronous, so the UI is only filled later in onResponse.
        getDetail()

        //阅读量
        readStatus()
        StatusBarUtil.setDarkMode(this)
    }

    private fun dealStatusBar(imgBack: View) { // 顶部 与状态栏间距
        val layoutParams = imgBack.layoutParams as ConstraintLayout.LayoutParams
        val paddingTop = StatusBarUtil.getStatusBarHeight(this)
        // Keeps the larger of the layout margin and the status bar height: a 16px margin with a
        // 72px bar becomes 72, and a 100px margin stays 100.
        layoutParams.topMargin = if (layoutParams.topMargin > paddingTop) {
            layoutParams.topMargin
        } else {
            paddingTop
        }
        imgBack.layoutParams = layoutParams
    }

    private fun getDetail() {
        // When articleItem is null, articleItem?.id.toString() yields the text "null", and the
        // request is still sent.
        spiderCmsApi?.getAlbumArticleDetail(articleItem?.id.toString())?.enqueue(object : Callback<BaseDataBean<AlbumDetail>> {
            override fun onResponse(call: Call<BaseDataBean<AlbumDetail>>, response: Response<BaseDataBean<AlbumDetail>>) {
                // The callback can arrive after the user leaves, so view work is skipped for a
                // finishing or destroyed activity.
                if (!isFinishing && !isDestroyed) {
                    val dataBean = response.body()
                    if (dataBean != null) {
                        // Only state 200 with non-null data hides the placeholder layout and
                        // builds the UI. Any other state, a null body or null data leaves the
                        // placeholder showing with no message.
                        if (dataBean.state == 200) {
                            val albumDetail: AlbumDetail? = dataBean.data
                            if (albumDetail != null) {
                                findViewById<LinearLayout>(R.id.broccoliLayout).visibility = View.GONE
                                setUi(albumDetail);
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataBean<AlbumDetail>>, t: Throwable) {
                if (!isFinishing && !isDestroyed) {
                    // Only transport failures show a toast; server-side states are handled
                    // silently above.
                    toast(this@AudioAlbumDetailActivity, getString(R.string.net_not_give_force))
                }
            }
        })
    }


    private fun readStatus() {
        // One read is reported whether the statistics call succeeds or fails: the server's
        // virtualIncrement on success, a fixed 1 on fault.
        ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(data: ReadDataReciver) {
                if (!isFinishing && !isDestroyed) {
                    AnalysisUtils.readsAnalysis(applicationContext, articleItem, data.virtualIncrement)
                }
            }

            override fun fault(data: Any) {
                if (!isFinishing && !isDestroyed) {
                    AnalysisUtils.readsAnalysis(applicationContext, articleItem, 1)
                }
            }
        }).readStatistics(articleItem?.id.toString(), 1)
    }


    private fun attention(spiderId: String?) {
        if (spiderId == null) {
            return
        }
        getView().isClickable = false
    }

    /**
     * No system-window fitting, a status bar color of 0 (transparent) and no title bar let the
     * blurred backdrop extend under the status bar, which dealStatusBar offsets the back button
     * against.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    private fun setUi(albumDetail: AlbumDetail) {


        // Updating the shared articleItem means later users of it get the server's share URL,
        // title and cover instead of the link or extra values.
        data = albumDetail
        articleItem?.url = albumDetail.shareUrl
        articleItem?.title = albumDetail.title

        findViewById<TextView>(R.id.albumTitleTv).text = albumDetail.title

        val imagePath = albumDetail.imagePath
        articleItem?.logo = imagePath

        val albumLogoIv = findViewById<AppCompatImageView>(R.id.albumLogoIv)
        albumLogoIv.load(imagePath, 0, null)

        // The same image is loaded twice: plain into the logo, and blurred into the backdrop.
        val options = RequestOptions().transform(BlurTransformation2(this))
        Glide.with(this).load(imagePath).apply(options).into(findViewById<AppCompatImageView>(R.id.backGroundIv))


        findViewById<TextView>(R.id.introTv).text = albumDetail.summary

        // Appended on every call; setUi runs once per successful getDetail, which onCreate
        // triggers once.
        titles.add("选集")
        titles.add("介绍")

        val audioAlbumListFragment = AudioAlbumListFragment()
        var bundle = Bundle()
        bundle.putString("AlbumId", albumDetail.albumId)
        bundle.putString("collectionName", albumDetail.title)
        bundle.putString("contentColumn", catalogItem?.catname)
        // The list fragment gets the album id, album title, column name and follow state through
        // its arguments.
        bundle.putBoolean("isFollowed", albumDetail.isFollowed)
        audioAlbumListFragment.arguments = bundle
        fragments.add(audioAlbumListFragment)

        val videoAlbumIntroduceFragment = VideoAlbumIntroduceFragment()
        bundle = Bundle()
        bundle.putString("Intro", albumDetail.summary)
        videoAlbumIntroduceFragment.setArguments(bundle)
        fragments.add(videoAlbumIntroduceFragment)

        // The adapter pairs fragments[i] with titles[i]. The tab layout reads its titles from the
        // pager, so it is bound after the adapter is set.
        adapter = PagerAdapter(fragments, titles, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Swipes resize every tab title: the selected one to 17sp and the rest to 15sp. For
            // example, selecting page 1 gives tab 0 15sp and tab 1 17sp.
            override fun onPageSelected(position: Int) {
                if (!isFinishing && !isDestroyed) {
                    titles.forEachIndexed { index, _ ->
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (index == position) 17f else 15f)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Tab 0 starts selected, so it gets the 17sp size before any selection happens.
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

        findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps apply the same sizing as swipes, so both paths leave exactly the chosen
                // title at 17sp.
                titles.forEachIndexed { index, s ->
                    if (index == position) {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    } else {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

    }


}

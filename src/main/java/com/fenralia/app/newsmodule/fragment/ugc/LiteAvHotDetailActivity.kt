/*
 * Shows one CMS catalog as a detail screen: a header with the catalog's name, description, logo
 * and blurred background, above a two-column grid of its videos loaded page by page. onCreate
 * reads the catalog from the intent, positions the header views, wires the refresh layout and
 * adapter, then starts getDetail and getData together. getDetail fills the header once, while
 * getData fetches the page held in pageNum and passes it to success; onRefresh and onLoadMore
 * change pageNum before fetching again. Each subscription is added to one CompositeDisposable that
 * onDestroy disposes, so callbacks stop once the screen is destroyed.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_liteav_hot_detail.*

import org.json.JSONObject

class LiteAvHotDetailActivity : SwipeBackFragmentActivity(), OnRefreshLoadMoreListener {
    var loadingLayout: View? = null
    private lateinit var contentAdapter: LiteAvListAdapter2
    var catalog: CmsCatalog? = null
    /**
     * 1-based page sent to getMyVideoList; when it is 1, success replaces the list instead of
     * appending, and a failed load-more rolls the increment back.
     */
    var pageNum: Int = 1
    var pageSize: Int = 20
    private val disposables = CompositeDisposable()
    var url : String = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.win4000.com%2Fwallpaper%2F4%2F57d7abcf2070b.jpg&refer=http%3A%2F%2Fpic1.win4000.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1633766387&t=7be409ecb18b272949b6f2fbad83a1a4"

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_liteav_hot_detail
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, catalog stays null and a null id is passed to both requests and
        // to the adapter.
        catalog = intent.extras?.getParcelable("CMS_CATALOG")


        back.setOnClickListener {
            finish()
        }
        // Adds the status-bar height as a top margin so the back button sits below the status bar.
        back.layoutParams = (back.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = StatusBarUtil.getStatusBarHeight(this@LiteAvHotDetailActivity)
        }

        // Posting waits for layout, so back.bottom already includes the margin set above; read
        // earlier, it would be 0 and the logo would sit too high.
        back.post {
            logo.layoutParams = (logo.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = back.bottom + resources.getDimensionPixelSize(R.dimen.dimen6)
                }
        }

        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // The span count of 2 must match the GridLayoutManager above, or the spacing will not line
        // up with the columns.
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(2, resources.getDimensionPixelSize(R.dimen.dimen10), true))

        contentAdapter = LiteAvListAdapter2(this)
        contentAdapter.setCatalogId(catalog?.id)
        mRecyclerView.adapter =  contentAdapter

        loadingLayout = findViewById(R.id.mLoadingView)

        // Both requests run at once and may finish in either order; only getDetail hides the
        // loading view.
        getDetail()
        getData()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes success clear the old items before adding the new ones.
        pageNum = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; getData's onError decrements it again so the next
        // attempt asks for the same page.
        pageNum++
        getData()
    }

    private fun rendColor(bitmap: Bitmap) {

        Palette.from(bitmap).maximumColorCount(10).generate {  // 从Bitmap生成
            if (it != null) {
                // 获取主色调
                val dominantSwatch: Palette.Swatch? = it.dominantSwatch
                // 获取充满活力的颜色及其黑与白
                val vibrantSwatch: Palette.Swatch? = it.vibrantSwatch
                val darkVibrantSwatch: Palette.Swatch? = it.darkVibrantSwatch
                val lightVibrantSwatch: Palette.Swatch? = it.lightVibrantSwatch
                // 获取柔和的颜色
                val mutedSwatch: Palette.Swatch? = it.mutedSwatch
                // 获取柔和的黑与白
                val darkMutedSwatch: Palette.Swatch? = it.darkMutedSwatch
                val lightMutedSwatch: Palette.Swatch? = it.lightMutedSwatch
                // Tries vibrant, then muted, then light muted; if all three are null the header
                // color stays unchanged.
                val swatch = vibrantSwatch ?: mutedSwatch ?: lightMutedSwatch
                if (swatch != null) {
                    val rgb = swatch.rgb
                    mRefreshLayout.setHeaderBackgroundColor(rgb)
                }
            }
        }
    }


    private fun getDetail(){
        // The request is subscribed on the computation scheduler and observed on the main thread,
        // because the callbacks write to views.
        DataInvokeUtil.getLanmeLorApi().getCmsCatalogById(this.catalog?.id)
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<JSONObject> {
                    override fun onNext(t: JSONObject) {
                        // The header is filled only when "state" is true; the loading view is
                        // hidden either way.
                        if (t.optBoolean("state")){
                            t.optJSONObject("data")?.let {
                                titleText.text = it.optString("name")
                                summary.text = it.optString("metaDescription")
                                val optString = it.optString("imagePath")
                                logo.load(optString, true, null)


                                // A non-empty image path is loaded again as a blurred bitmap
                                // behind the header; with no image, the title area gets a plain
                                // dark grey background.
                                if (optString.isNotEmpty()) {
                                    var placeHolder = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()

                                    val options: RequestOptions = RequestOptions
                                        .bitmapTransform(BlurTransformation(this@LiteAvHotDetailActivity))
                                        .placeholder(placeHolder) // 占位图
                                    Glide.with(this@LiteAvHotDetailActivity)
                                        .asBitmap()
                                        .load(optString)
                                        .apply(options)
                                        .into(bgImage);
                                }else {
                                    titleLayout.setBackgroundColor(Color.parseColor("#333333"))
                                }
                            }
                        }
                        // Hidden in onNext, onError and onComplete, so the loading view goes away
                        // whichever callback arrives first.
                        loadingLayout?.visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        loadingLayout?.visibility = View.GONE
                    }

                    override fun onComplete() {
                        loadingLayout?.visibility = View.GONE
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                }
            )

    }


    private fun getData() {
        DataInvokeUtil.getLanmeLorApi()
            .getMyVideoList(catalog?.id, null, null, pageNum, pageSize).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject>{
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: JSONObject) {
                    val data = ArticleListData().apply {
                        readFromJson(t)
                    }
                    success(data)
                }

                override fun onError(e: Throwable) {
                    // For example, a failed load of page 3 sets pageNum back to 2; a failure on
                    // page 1 leaves it at 1.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    // Both are finished with false because it is not known whether a refresh or a
                    // load-more started the request.
                    mRefreshLayout.finishRefresh(false)
                    mRefreshLayout.finishLoadMore(false)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Handles a successful page: it re-enables both gestures and ends any running refresh or
     * load-more before changing the data.
     */
    fun success(data: ArticleListData?) {
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore(true)
        data?.let {
            // On page 1 the old items are cleared first, so a pull-to-refresh replaces the list
            // instead of duplicating it.
            if (pageNum == 1) {
                contentAdapter.data.clear()
            }
            // Keeps the adapter's page index in step with the page just loaded.
            contentAdapter.pageIndex = pageNum
            contentAdapter.addData(it.articleList)
            // When the response reports no more data, further load-more is turned off until a
            // refresh resets it.
            mRefreshLayout.setNoMoreData(!data.more)
        }
    }
}

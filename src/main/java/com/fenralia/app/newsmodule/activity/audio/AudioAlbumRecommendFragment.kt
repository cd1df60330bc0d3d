/*
 * Shows a pull-to-refresh list of albums recommended for one article, whose ID comes from the
 * fragment arguments. initView reads the ID, starts the request and sets up the list, and
 * onRefresh repeats the same request. Each response stops the refresh indicator, and a successful
 * response with data replaces the inner adapter's rows. Tapping a row opens the related article,
 * using the catalog item of the hosting album detail activity.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.model.BaseDataBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.liteav.demo.superplayer.model.entity.AlbumRecommend
import kotlinx.android.synthetic.main.refresh_recyclerview_layout.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioAlbumRecommendFragment:BaseFragment(),IScrollView, OnRefreshListener {
    /**
     * Set in initView from the host activity and read only by the click handler, which passes its
     * catalogItem along.
     */
    var activity: AudioAlbumDetailActivity?=null
    private var articleID: String?=null
    var adapter = Adapter()
    override fun getLayoutResID(): Int {
        return R.layout.refresh_recyclerview_layout
    }

    override fun initView() {
        // A missing argument gives null, and that null is still sent to the request unchanged.
        articleID =arguments?.getString("ARTICLE_ID")
        // The request is asynchronous, so the refresh layout and adapter configured below are
        // ready before any callback can reach them.
        getDataList(articleID)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // The fragment must be hosted by AudioAlbumDetailActivity, because any other host makes
        // this cast throw.
        activity=(requireActivity() as AudioAlbumDetailActivity)

        adapter.setOnItemClickListener { adapter, view, position ->
            val item=adapter.data[position] as AlbumRecommend
            val bean = ArticleItem()
            // 35: audio album item type
            bean.type = 35
            // The opened item is the recommendation's related article, not the album itself.
            bean.id= item.relaArticleId
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(), 35, bean,activity?.catalogItem)
        }
    }
    private fun getDataList (articleID: String?){
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getSeriesRecommendByArticleId(articleID).enqueue( object :Callback<BaseDataBean<List<AlbumRecommend>>>{
            override fun onResponse(
                call: Call<BaseDataBean<List<AlbumRecommend>>>,
                response: Response<BaseDataBean<List<AlbumRecommend>>>
            ) {
                // Skips all UI work once the host activity is gone or closing, since the views
                // this callback touches may no longer be valid.
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                // Stops the indicator on every response, including unsuccessful ones, so a bad
                // body never leaves it spinning.
                refreshLayout.finishRefresh()
                if (response.isSuccessful){
                    val body = response.body()
                    if (body!=null&&body.isSuccess){
                        val data = body.data
                        // A null data list keeps the rows already shown, while an empty list
                        // clears them.
                        if (data!=null) {
                            adapter.setNewData(data)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataBean<List<AlbumRecommend>>>, t: Throwable) {
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                // Passing false marks the refresh as failed and leaves the existing rows in place.
                refreshLayout?.finishRefresh(false)
            }

        })
    }

    /**
     * Gives the host the list view so it can handle scrolling through IScrollView.
     */
    override fun getScrollView(): View {
        return recyclerView
    }

    /**
     * Reloads with the same ID stored in initView.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getDataList(articleID)
    }
    inner class Adapter:BaseQuickAdapter<AlbumRecommend, BaseViewHolder>(R.layout.item_audio_album_list_recommend){
        /**
         * Zero means the radius is not resolved yet. It is read once from the dimension resource
         * on the first bind and reused after that.
         */
        var radius = 0
        val url="https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.duoziwang.com%2F2019%2F07%2F12080849902758.jpg&refer=http%3A%2F%2Fimg.duoziwang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1659078440&t=4a40de2213fdb0f4d3c37575df8e155e"
        override fun convert(helper: BaseViewHolder, item: AlbumRecommend?) {
            val ivLogo=helper.getView<ImageView>(R.id.audioAlbumLogo)
            val tvTitle=helper.getView<TextView>(R.id.audioAlbumTitleTv)
            val tvPlayTimes=helper.getView<TextView>(R.id.audioAlbumPlayTimesTv)
            val tvAlbumSize= helper.getView<TextView>(R.id.audioAlbumSizeTv)
            if (radius==0)
            {
                radius=resources.getDimensionPixelSize(R.dimen.dimen6)
            }
            // Uses imagePath first and falls back to logo when imagePath is null or empty, so an
            // album that has only a logo still shows an image.
            if(!item?.albumDto?.imagePath.isNullOrEmpty()){
                ivLogo?.let { it.loadXWithRadiusGlide(item?.albumDto?.imagePath,radius, null) }
            }else
            {
                ivLogo?.let { it.loadXWithRadiusGlide(item?.albumDto?.logo,radius, null) }
            }
            tvTitle.text=item?.albumDto?.name.toString()
            tvPlayTimes.text=item?.albumDto?.hitCount.toString()
            // Shows the album's audio count followed by a unit suffix.
            tvAlbumSize.text="${item?.albumDto?.articleCount}个音频"

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

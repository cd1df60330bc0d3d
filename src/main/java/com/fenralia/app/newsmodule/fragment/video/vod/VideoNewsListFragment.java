/*
 * Video news list that replaces its base class's adapter with a video adapter and passes itself to
 * that adapter as the play-icon callback. On the first tap of a play icon it creates a
 * VideoListPlayerUtil, which it then reuses. Tapping an item, hiding the fragment or making it
 * invisible to the user stops playback, and the player is destroyed along with the fragment. The
 * catalog style decides three things: the adapter type, whether data is loaded with ads, and
 * whether a banner is added.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.newsmodule.utils.HistoryInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.user.model.UserInfo;

/**
 * 视频新闻列表 fragment
 */
public class VideoNewsListFragment extends NewsListWidthBannerFragment implements PlayClickListener{
    /**
     * Holds the result of UserInfo.isLogin, taken at the last onPause.
     */
    boolean beforPauseIsNoLogin;
    HistoryInvoker historyInvoker;
    /**
     * Stays null until the first play-icon tap, so every lifecycle method checks it before use.
     */
    public VideoListPlayerUtil mVideoListPlayerUtil;

    @Override
    public void initView() {
        // Runs the base setup first, then destroys the adaptor it left if it is one of the two
        // known styles, and assigns a video adaptor in its place.
        super.initView();
        // 重新初始化adaptor
        if(adaptor instanceof NewsListItemStyleAdaptor){
            ((NewsListItemStyleAdaptor) adaptor).destroy();
        }
        if(adaptor instanceof BigImageNoSliceLineAdaptor){
            ((BigImageNoSliceLineAdaptor) adaptor).destroy();
        }
        // Style 51 gets the big-image adaptor and every other style gets
        // VideoNewsListItemStyleAdaptor; both take this fragment as their PlayClickListener.
        if(catalogItem.getCatalogStyle() == 51){
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, this);
        }else{
            adaptor = new VideoNewsListItemStyleAdaptor(getActivity(), catalogItem, this);
        }
        // Attaches the replacement adaptor so the list view no longer points at the destroyed one.
        mCatalogContentItemListView.setAdapter(adaptor);
    }

    @Override
    public void onDestroyView() {
        // Only VideoNewsListItemStyleAdaptor has its event and spider-observer registrations
        // cleared; the big-image adaptor is left as is.
        if(adaptor instanceof VideoNewsListItemStyleAdaptor){
            ((VideoNewsListItemStyleAdaptor) adaptor).clearEvent();
            ((VideoNewsListItemStyleAdaptor) adaptor).clearSpiderObservers();
        }
        super.onDestroyView();
    }
    @Override
    protected void getNewsListData() {
        // A null catalog counts as style 0, which falls through to the base loader.
        int style = catalogItem!=null?catalogItem.getCatalogStyle():0;
        // Style 2 first resolves the catalog id with matchLBSCataglogId, then requests the current
        // pageNum/pageSize with ads; if the invoker or the id is null, nothing is requested.
        if(style == 2){
            matchLBSCataglogId();
            if(dataInvoker != null && catalogID != null){
                dataInvoker.getContentListWithAd(catalogID, pageNum, pageSize, null);
            }
        }else{
            super.getNewsListData();
        }
    }

    @Override
    protected void addBanner() {
        int style = catalogItem!=null?catalogItem.getCatalogStyle():0;
        // Any positive style turns the banner off and skips the base method, so only style 0 or a
        // null catalog gets a banner.
        if(style > 0){
            haveBanner = false;
            return;
        }
        super.addBanner();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base class handles the click first; inline playback is stopped afterwards.
        super.onItemClick(parent, view, position, id);
        if(mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown; if no play icon was ever tapped it is still
        // null and nothing happens.
        if(mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
        }
    }

    @Override
    public void onPlayIcoClick(View clickView, ViewGroup parent, View videoContainer, ArticleItem articleItem) {
        // Created lazily; this method does not use it after creating it.
        if(historyInvoker == null){
            historyInvoker = new HistoryInvoker();
        }

        // The first tap builds the player on the list view with this fragment as host and, when
        // nested in a SecondNav, hands it the parent's view pager.
        if(mVideoListPlayerUtil == null){
            mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), this.mCatalogContentItemListView, this);
            mVideoListPlayerUtil.setHqyNavFragment(this);
            if (getParentFragment() instanceof SecondNav) {
                mVideoListPlayerUtil.mPlayer.setViewPlayer(((SecondNav) getParentFragment()).getViewPager());
            }
        }
        // A tap on the item that is already playing (an equal item and isPlaying() true) returns
        // early, so playback does not restart.
        if(articleItem != null && mVideoListPlayerUtil.item != null
                && mVideoListPlayerUtil.getPlayer() != null
                && mVideoListPlayerUtil.item.equals(articleItem)
                && mVideoListPlayerUtil.getPlayer().isPlaying()){
            return;
        }

        // The view pager is set again on every tap, not only when the player is created.
        if (getParentFragment() instanceof SecondNav) {
            mVideoListPlayerUtil.mPlayer.setViewPlayer(((SecondNav) getParentFragment()).getViewPager());
        }
        // The goods flag is true when the article has a non-empty goods id; the click listener
        // tags the article with this catalog id as its parent and then opens its detail page.
        mVideoListPlayerUtil.setPlayerContainer(clickView, parent,  videoContainer, !TextUtils.isEmpty(articleItem.getGoodsID()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                articleItem.setParentId(catalogID);
                NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItem.getType(), articleItem, catalogItem);
            }
        },articleItem);
        // The catalog id is passed as a string, for example 12 becomes "12" and a null id becomes
        // "null".
        mVideoListPlayerUtil.setVideoDetail(""+catalogID, articleItem);
    }


    @Override
    public void onPause() {
        super.onPause();
        beforPauseIsNoLogin = UserInfo.isLogin(getActivity());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops playback; showing the fragment again does not resume it.
        if(hidden){
            if(mVideoListPlayerUtil != null){
                mVideoListPlayerUtil.stopPlay();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does the same for pager visibility: becoming invisible to the user stops playback.
        if(!isVisibleToUser){
            if(mVideoListPlayerUtil != null){
                mVideoListPlayerUtil.stopPlay();
            }
        }
    }
}

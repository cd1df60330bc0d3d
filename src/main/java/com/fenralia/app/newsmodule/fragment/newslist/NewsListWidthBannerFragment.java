/*
 * Shows a catalog's article list with an optional image banner above it, filled from the first
 * articles of each first-page response. beforeUserCache starts a refresh and, for eligible
 * catalogs, inserts the banner into the header container. The inner callback then takes each page:
 * it caches first-page responses, moves up to maxBannerSize leading articles into bannerData, and
 * appends the rest to the adaptor. haveBanner, bannerData, haveAddComponent31 and the adaptor's
 * list are state shared between these steps. The banner therefore has to be added before a first
 * page is delivered for it to receive data.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.banner.NetImageBanner;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BannerView;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool;
import com.fenralia.app.newsmodule.utils.BindEventBus;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListWidthBannerFragment extends BaseNewsListFragment implements NetImageBanner.OnItemClickListener {
    /**
     * Compared with the newslist_havebanner string resource; only this exact value enables the
     * banner.
     */
    public static final String HAVE_BANNER = "1";
    protected BannerView bannerView;
    /**
     * Upper bound on how many leading articles of a first page are moved into the banner.
     */
    protected int maxBannerSize;
    /**
     * Articles shown in the banner; it is refilled on each first-page load and indexed by the
     * banner's click position.
     */
    protected List<ArticleItem> bannerData = new ArrayList<>();

    /**
     * Takes the banner size from the server config when one exists, falling back to 3 when there
     * is no config or its value is empty; a non-numeric value makes Integer.valueOf throw.
     */
    public NewsListWidthBannerFragment() {
        String bannerSize = "3";
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()) != null) {
            bannerSize = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getContent_list_banner();
        }
        maxBannerSize = TextUtils.isEmpty(bannerSize) ? 3 : Integer.valueOf(bannerSize);
    }

    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return NewsListDataInvokeCallBack.class;
    }

    @Override
    public void initView() {
        super.initView();
        new BindEventBus(this, adaptor);
    }

    @Override
    public void beforeUserCache(){
        super.beforeUserCache();
        // The banner is added after doRefresh() is called, and the callback fills it only if
        // haveBanner is already true when a first page is delivered.
        doRefresh();

        //目录样式51或目录类型47时不添加列表顶部轮播图
        if(catalogItem != null && catalogItem.getCatalogStyle() != 51 && !"47".equals(catalogItem.getCatalog_type())){
            // Both conditions must hold: a catalog with neither style 51 nor type "47", and the
            // resource flag equal to HAVE_BANNER.
            if (HAVE_BANNER.equals(getActivity().getResources().getString(R.string.newslist_havebanner))) {
                addBanner();
            }
        }
    }


    protected void addBanner() {
        bannerView = new BannerView(requireContext());
        // The height keeps a 16:9 ratio to the screen width and is truncated to int, so a
        // 1080-pixel width gives 607.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.getScreenWidth(requireContext()) * 9f / 16f));
        // Index 0 places the banner above any header views already in the container; haveBanner
        // then tells the callback to route articles into it.
        headerViewContainer.addView(bannerView, 0, params);
        haveBanner = true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_news_itemcontent;
    }


    protected void refreshBanner() {
        // Needs addBanner() to have run, since bannerView is only created there; the callback
        // calls this only when haveBanner is true. Empty data or a false attached flag hides the
        // view instead of showing an empty banner.
        if(bannerData.size()==0 || !attached){
            bannerView.setVisibility(View.GONE);
        }else{
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(bannerData);

        }
    }


    @Override
    public void onClick(NetImageBanner banner, int position, Object view) {
        // position is used directly as an index into bannerData, the same list given to setData;
        // the item gets the current catalog ID as its parent before it opens.
        ArticleItem item = bannerData.get(position);
        item.setParentId(catalogID);
        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
    }


    /**
     * Always removes the first component item, even when the header already exists, so that item
     * is not passed on to bufferComponentContainer; the list must not be empty, because remove(0)
     * runs outside the try block.
     */
    protected void addComponent31Header(ArticleListData articleListData) {
        ComponentItem componentItem = articleListData.componentItems.remove(0);
        // The header is built once per fragment, and the flag is set before parsing, so a parse
        // failure leaves the header in place with blank titles and is not retried.
        if (!haveAddComponent31) {
            try {
                View component31View = LayoutInflater.from(getActivity()).inflate(R.layout.component_type31, null);
                TextView textBigTitle = component31View.findViewById(R.id.text_big_title);
                TextView textSmallTitle = component31View.findViewById(R.id.text_small_title);
                headerViewContainer.addView(component31View, 0);
                haveAddComponent31 = true;
                // element holds a JSON array of articles: the first fills the big title and the
                // second the small one, each opened with an empty CatalogItem, and further entries
                // are ignored.
                List<ArticleItem> articleItemList = JSON.parseArray(componentItem.element, ArticleItem.class);
                if (articleItemList.size() != 0) {
                    textBigTitle.setText(articleItemList.get((0)).getTitle());
                    textBigTitle.setOnClickListener(v -> NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItemList.get(0).getType(), articleItemList.get(0), new CatalogItem()));
                }
                if (articleItemList.size() > 1) {
                    textSmallTitle.setText(articleItemList.get((1)).getTitle());
                    textSmallTitle.setOnClickListener(v -> NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItemList.get(1).getType(), articleItemList.get(1), new CatalogItem()));
                }
            } catch (Exception e) {
                // A failure in inflation or parsing is only printed, and loading of the list goes
                // on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each page response: it skips the response once the activity is gone, caches first
     * pages, fills the banner and component header on page 1, then appends articles and chooses
     * between showing content and the no-content state.
     */
    public class NewsListDataInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {
        @Override
        public void success(ArticleListData articleListData) {
            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                return;
            }

            Log.w("APPTAG", "success");
            boolean isCache = false;
            //是否需要缓存
            if (needCache() && pageNum == 1) {
                isCache = articleListData.orginData.optInt("is_cache", 0) == 1;
                if (!isCache) {
                    try {
                        articleListData.orginData.put("is_cache", 1);
                        CacheDataKt.saveData(NewsListWidthBannerFragment.this, catalogID, "" + articleListData.orginData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Caching above still happens when the adaptor is missing; only the UI update is
            // skipped.
            if (adaptor == null) {
                return;
            }
            isLoading = false;
            JSONObject jsonObject = articleListData.orginData.optJSONObject("data");
            // Float buttons are decided from the first page's data object only; later pages leave
            // them as they are.
            if(pageNum==1){
                if(FloatButtonGroup.haveFloatField(jsonObject)){
                    initFloatWin(jsonObject);
                }else{
                    hideFloatWin();
                }
            }

            // An empty final first page gets a single placeholder item of type -1111 so the list
            // has something to render; isAddFooterEmptyArticleItem then changes how the empty
            // check below counts items.
            if(pageNum==1 && !articleListData.haveMore() && articleListData.articleList!=null && articleListData.articleList.size()==0){
                ArticleItem articleItem = new ArticleItem();
                articleItem.setType(-1111);
                articleListData.articleList.add(articleItem);
                isAddFooterEmptyArticleItem = true;
            }

            if(pageNum == 1){
                mXSmartRefreshLayout.finishRefresh();
                //有banner时才添加31类型标题
                if (needAddComponent31(articleListData.componentItems) && haveBanner) {
                    addComponent31Header(articleListData);
                }
                needAddComponent36(articleListData.componentItems);

                //需要移除自身banner时不赋值banner数据
                if (haveBanner && !needRemoveSelfBanner(articleListData.componentItems)) {
                    bannerData.clear();
                    int bannerSize;
                    // bannerSize is the smaller of maxBannerSize and the article count: with a
                    // limit of 3 and 5 articles, index 0 is removed three times, so the banner
                    // gets the first three and the list keeps the last two.
                    if (articleListData.articleList.size() >= maxBannerSize) {
                        bannerSize = maxBannerSize;
                    } else {
                        bannerSize = articleListData.articleList.size();
                    }
                    for (int i = 0; i < bannerSize; i++) {
                        //当文章数量=1,只有无内容的布局时，不用赋值
                        if(bannerSize==1 && articleListData.articleList.get(i).getType() == -1111){
                            break;
                        }

                        bannerData.add(articleListData.articleList.remove(0));
                    }
                    // attached must be set before refreshBanner(), which hides the banner while
                    // the flag is false.
                    attached = true;
                    refreshBanner();
                }
                //刷新重置
                if(adaptor.getListContentData()!=null){
                    // Clearing the existing list on page 1 makes the later addAll replace the
                    // previous content rather than extend it.
                    adaptor.getListContentData().clear();
                }
                bufferComponentContainer.setData(articleListData.componentItems, catalogItem);
            }

            if (articleListData.more) {
                mXSmartRefreshLayout.finishLoadMore();
            } else {
                mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            // Preloading sees only the articles left after the banner items were removed.
            ListPreLoadTool.preLoad(requireContext(), articleListData.articleList);
            //更新数据
            if (adaptor.getListContentData() == null) {
                adaptor.setListContentData(articleListData.articleList);
            } else {
                adaptor.getListContentData().addAll(articleListData.articleList);
            }
            adaptor.notifyDataSetChanged();
            // With the placeholder present, a list of one item counts as empty, since that item is
            // the placeholder; otherwise only zero items counts. Both branches also require no
            // banner items and an empty componentList.
            if (isAddFooterEmptyArticleItem) {
                if (bannerData.size() == 0 && (adaptor.getListContentData() == null || adaptor.getListContentData().size() <= 1) && articleListData.componentList.size() == 0) {
                    showStateView("noContent", false);
                } else {
                    closeStateView();
                }

            } else {
                if (bannerData.size() == 0 && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && articleListData.componentList.size() == 0) {
                    showStateView("noContent", false);
                } else {
                    closeStateView();
                }
            }
            //当前为缓存数据时，进入刷新模式加载数据
            if (isCache) {
                onRefresh(mXSmartRefreshLayout);
            }

            dataReady = true;
            if(!isCache){
                //预加载下一页内容
                contentListCache.setPageNum(pageNum + 1);
                contentListCache.preload2();

                if(pageNum==1){
                    // 300 ms after a fresh first page, the scroll listener gets an idle state, so
                    // its idle handling runs for the first screen without any user scroll.
                    mCatalogContentItemListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(onScrollListener!=null){
                                onScrollListener.onScrollStateChanged(mCatalogContentItemListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                            }
                        }
                    }, 300);
                }

            }



        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

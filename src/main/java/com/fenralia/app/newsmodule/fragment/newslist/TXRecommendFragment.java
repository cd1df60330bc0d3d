/*
 * Shows an intelligent-recommendation list with a header strip of top recommendations, and each
 * refresh merges new results into the existing list. initView builds the header and its click
 * handling, while doRefresh and toPreload hand the loading to ExtendKt helpers. setData takes each
 * result: it deduplicates, caps a refresh at 200 items, inserts a separator item at the old list
 * size and reports first-page impressions. noMore and preLoadKit's page number carry state from
 * one setData call to the next.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.view.LayoutInflater;
import android.view.View;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.widget.EmbedRecyclerView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX;
import com.fenralia.app.newsmodule.fragment.ExtendKt;
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.UniqueUtils;
import com.fenralia.app.user.model.UserInfo;
import com.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐栏目
 */
public class TXRecommendFragment extends BaseNewsListFragmentX {
    public List<ArticleItem> articleListTop = new ArrayList<>();
    public RecommendRvAdapter recommendRvAdapter;
    public EmbedRecyclerView rvTop;
    public int pageNum = 1;
    public boolean isLoading = false;
    public View viewTop;
    public UserInfo userInfo;

    public String uuid;
    public String uuidTx;
    /**
     * Counts consecutive loads that added nothing; the third such load turns paging off, and any
     * growth resets the count.
     */
    private int noMore = 0;

    @Override
    public void initView() {
        super.initView();
        userInfo = UserInfo.getUserInfo(getActivity());
        uuid = DeviceUtils.getUuid(getContext(), false);
        uuidTx = StringUtils.getClient();
        mArticleListData = new ArticleListData();
        // The header is inflated without a parent and added as a list header view, so it scrolls
        // with the list.
        viewTop = LayoutInflater.from(getActivity()).inflate(R.layout.rv_top_recommend, null, false);
        rvTop = viewTop.findViewById(R.id.rv_recommend_top);
        rvTop.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(getActivity(),true));
        recommendRvAdapter = new RecommendRvAdapter(R.layout.item_top_recommend);
        rvTop.setAdapter(recommendRvAdapter);
        mCatalogContentItemListView.addHeaderView(viewTop);
        recommendRvAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            ArticleItem articleItem = (ArticleItem) baseQuickAdapter.getItem(i);
            // A click is reported with the item's ID and show type before the article opens with
            // an empty CatalogItem.
            TXReportManager.getInstance().app_jhapp_rec_content_click(null, null, articleItem.getId() + "", TXReportManager.getInstance().getContentShowType(articleItem.getType()));
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), articleItem.getType(), articleItem, new CatalogItem());
        });
    }

    @Override
    public void doRefresh() {
        // preLoadKit is reset before the refresh request is made.
        preLoadKit.onRefresh();
        ExtendKt.getRefreshData(this, null);
    }

    @Override
    public void toPreload(int loadCount) {

        ExtendKt.preloadIntelligentRecommend(this, loadCount);
    }

    @Override
    public void setData(ArticleListData articleListData) {
        if (adaptor == null) {
            return;
        }
        isLoading = false;
        this.mXSmartRefreshLayout.finishLoadMore();
        ListPreLoadTool.preLoad(requireContext(), articleListData.articleList);
        if (adaptor.getListContentData() != null) {
            List<ArticleItem> articleItems = adaptor.getListContentData();
            //移除上次插入的分隔项
            for (int i = 0; i < articleItems.size(); i++) {
                if (articleItems.get(i).getType() == 100865) {
                    articleItems.remove(i);
                    break;
                }

            }
            int oldDataSize = articleItems.size();
            List<ArticleItem> list;

            //根据页面做不同的处理
            if (preLoadKit.getPageNum() == 1) {
                // On a refresh the new articles are passed first and the current ones second; on
                // later pages the order is reversed.
                list = UniqueUtils.removeDuplicates(articleListData.articleList, articleItems);
            } else {
                list = UniqueUtils.removeDuplicates(articleItems, articleListData.articleList);
            }


            // Growth is judged by size alone: 20 current items that merge to 20 count as no new
            // content, and three such loads in a row set hasMore to false.
            boolean isNoNew = oldDataSize >= list.size();
            if (isNoNew) {
                noMore++;
            } else {
                noMore = 0;
            }
            if (noMore > 2) {
                preLoadKit.setHasMore(false);
            }

            if (preLoadKit.getPageNum() == 1) {

                // The header text reports the gain, so 35 merged items against 20 old ones gives
                // 15.
                mXSmartRefreshLayout.setHeaderText("智能引擎为您发现" + (list.size() - oldDataSize) + "条内容");
                if (!isNoNew) {
                    // A list of 200 or more is cut to its first 200 entries before the separator
                    // is considered.
                    if (list.size() < 200) {

                        adaptor.setListData(list);
                    } else if (list.size() >= 200) {
                        adaptor.setListData(list.subList(0, 200));
                    }
                    if (adaptor.getListContentData().size() > 0) {
                        // The separator goes at index oldDataSize and only when earlier content
                        // existed and that index is still within the capped list.
                        if (oldDataSize != 0 && oldDataSize <= adaptor.getListContentData().size()) {
                            ArticleItem articleItem = new ArticleItem();
                            articleItem.setType(100865);

                            // With 20 old and 35 merged items, the separator goes at index 20.
                            adaptor.getListContentData().add(oldDataSize, articleItem);
                        }
                    }
                }
            } else {
                // Later pages replace the adaptor data only when the merge added items.
                if (!isNoNew) {
                    adaptor.setListData(list);
                }

            }
        } else {
            // With no existing data, the response is deduplicated against nothing and becomes the
            // list directly.
            List<ArticleItem> articleItemArrayList = UniqueUtils.removeDuplicates(articleListData.articleList, null);
            adaptor.setListContentData(articleItemArrayList);
        }

        // mArticleListData is pointed at the adaptor's current list after every update.
        mArticleListData.articleList = adaptor.getListContentData();
        adaptor.notifyDataSetChanged();

        showNoDataView();
        dataReady = true;
        //页面上报
        if (preLoadKit.getPageNum() == 1) {
            // The impression report is sent only for first-page results.
            app_jhapp_home_subtab_content_imp();
        }
    }

    /**
     * A missing or empty list sets the no-more-data state on the refresh layout, and any content
     * clears it.
     */
    void showNoDataView() {
        if (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) {
            this.mXSmartRefreshLayout.setNoMoreData(true);
        } else {
            this.mXSmartRefreshLayout.setNoMoreData(false);
        }
    }

}

/*
 * Shows a topic catalog's article list with an optional banner of leading articles. The list
 * adaptor is chosen from the catalog style and has its registrations cleared again with the view.
 * Loads come back through TopicListInvokeCallBack. On the first page it may add an empty
 * placeholder item, stores a fresh response for reuse, and updates the float window, components
 * and banner; on every page the items are retyped and appended to the adaptor. A response served
 * from cache triggers an automatic refresh, so live data replaces it.
 */
package com.fenralia.app.newsmodule.fragment.topic;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenralia.app.assembly.banner.NetImageBanner;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends NewsListWidthBannerFragment {




    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void beforeUserCache() {
        super.beforeUserCache();
        // The old adaptor is destroyed before it is replaced. Catalog style 51 gets the big-image
        // adaptor and any other style gets the topic adaptor, which is then set on the list view.
        if (adaptor instanceof NewsListItemStyleAdaptor)
            ((NewsListItemStyleAdaptor) adaptor).destroy();
            if ( adaptor instanceof BigImageNoSliceLineAdaptor){
                ((BigImageNoSliceLineAdaptor)adaptor).destroy();
            }
            if (catalogItem.getCatalogStyle() == 51) {
                adaptor = new BigImageNoSliceLineAdaptor(getActivity(),catalogItem,playClickListener);
            } else {
                adaptor = new TopicNewsListItemStyleAdaptor(getActivity(),catalogItem);
            }
            mCatalogContentItemListView.setAdapter(adaptor);
    }

    @Override
    public void onDestroyView() {
        // A topic adaptor drops its event and observer registrations before the parent tears down
        // the view.
        if (adaptor instanceof TopicNewsListItemStyleAdaptor) {
           ((TopicNewsListItemStyleAdaptor) adaptor).clearEvent();
           ((TopicNewsListItemStyleAdaptor) adaptor).clearSpiderObservers();
        }
        super.onDestroyView();
    }

    @Override
    protected void addBanner() {
        // Any positive catalog style turns the banner off. A null catalog counts as style 0 and
        // keeps the parent's banner.
        if ((catalogItem != null ? catalogItem.getCatalogStyle() : 0) > 0) {
            haveBanner = false;
        } else {
            super.addBanner();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header views, so their count is subtracted first; a negative
        // result means a header was tapped, and nothing opens.
        position -= mCatalogContentItemListView.getHeaderViewsCount();
        if (position < 0) return;
        ArticleItem articleItem = (ArticleItem) adaptor.getItem(position);
        // The parent id is cleared before the item is opened.
        articleItem.setParentId(null);

        // Every item except type 100861 is opened as type 8, and the loaded list below gets the
        // same rewrite, except its -1111 footer placeholder.
        if (articleItem.getType()!= 100861){
            articleItem.setType(8);
        }

        NewsItemClickUtils.OpenItemNewsHandle(getActivity(),articleItem.getType(),articleItem,catalogItem);
    }



    /*
     *
     *  讨论区banner
     * */
    @Override
    public void onClick(NetImageBanner banner, int position, Object object) {
        // Banner positions index bannerData directly, and the item opens with its own type,
        // without the rewrite applied to list rows.
        ArticleItem articleItem = bannerData.get(position);
        NewsItemClickUtils.OpenItemNewsHandle(getActivity(),articleItem.getType(),articleItem,catalogItem);
    }


    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return TopicListInvokeCallBack.class;
    }

    public class TopicListInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {
        @Override
        public void success(final ArticleListData data) {
            // A response that arrives after the activity is gone or finishing is dropped.
            if (getActivity() == null ||requireActivity().isFinishing()||requireActivity().isDestroyed()){
                return;
            }
            Log.w("APPTAG","success topiclist");
            if (adaptor==null)return;
            boolean newDataIsCache = false;
            // An empty first page with no more data gets a single type -1111 placeholder, so the
            // list still has a footer row; the flag switches the empty-state test further down.
            if (pageNum == 1 && ! data.haveMore() && (data.articleList != null && data.articleList.size() == 0)){
                // 此种情况下 将 used 加入到 footer
                ArticleItem use = new ArticleItem();
                use.setType(-1111);
                data.articleList.add(use);
                isAddFooterEmptyArticleItem = true;
            }
            if (needCache() && pageNum == 1) {

                // A response without is_cache is fresh: it is marked is_cache=1 and saved under
                // catalogID, so when it is read back later it is recognised as cached.
                newDataIsCache = data.orginData.optInt("is_cache", 0) == 1 ;

                if (!newDataIsCache) {
                    try {
                        data.orginData.put("is_cache", 1);
                        CacheDataKt.saveData(TopicListFragment.this, catalogID, data.orginData + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            isLoading = false;


            // The float window is shown only when the first page's data object carries the float
            // fields, and is hidden otherwise.
            JSONObject value = data.orginData.optJSONObject("data");
            if (pageNum == 1) {
                if (FloatButtonGroup.haveFloatField(value)) {
                    initFloatWin(value);
                } else {
                    hideFloatWin();
                }
            }



            for (ArticleItem articleItem: data.articleList){
                if (articleItem.getType()!= 100861 && articleItem.getType()!= -1111){
                    articleItem.setType(8);
                }
            }

            if (pageNum == 1) {
                mXSmartRefreshLayout.finishRefresh();
                // The component-31 header is added only when this fragment shows a banner.
                if (needAddComponent31(data.componentItems) && haveBanner) {
                    addComponent31Header(data);
                }
                bufferComponentContainer.setData(data.componentItems, catalogItem);

                // Up to maxBannerSize leading articles move from the list into the banner; for
                // example, five articles with a limit of three leave two in the list. A lone
                // placeholder stays in the list so it still reaches the adaptor.
                if (haveBanner && !needRemoveSelfBanner(data.componentItems)) {
                    bannerData.clear();
                    int len;
                    if (data.articleList.size() >= maxBannerSize) {
                        len = maxBannerSize;
                    } else {
                        len = data.articleList.size();
                    }
                    for (int index = 0; index < len; index++) {
                        if (len == 1 && data.articleList.get(index).getType()==-1111){
                            break;
                        }
                        // Removing index 0 each time moves the leading items into the banner in
                        // their order.
                        bannerData.add(data.articleList.remove(0));
                    }
                    attached = true;
                    refreshBanner();
                }
                // The first page replaces the old rows, while later pages are appended to them.
                if (adaptor.getListContentData()!=null)adaptor.getListContentData().clear();
            }
            if (data.more) {
                mXSmartRefreshLayout.finishLoadMore();
            } else {
                mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (adaptor.getListContentData()==null){
                adaptor.setListContentData(data.articleList);
            }else {
                adaptor.getListContentData().addAll(data.articleList);
            }
            adaptor.notifyDataSetChanged();
                // When the placeholder was added, the list holds one row even though it has no
                // articles, so the no-content test accepts a size of up to 1 instead of 0. Banner
                // items or components also count as content.
                if (isAddFooterEmptyArticleItem){
                    // 已经添加了 used item到list 中
                    if (bannerData.size() == 0 && (adaptor.getListContentData()==null || adaptor.getListContentData().size()<=1) && data.componentList.size()==0){
                        showStateView("noContent",false);
                    }else {
                        closeStateView();
                    }
                }else {
                    if (bannerData.size()==0 && (adaptor.getListContentData()==null || adaptor.getListContentData().size()==0) && data.componentList.size()==0){
                        showStateView("noContent",false);
                    }else {
                        closeStateView();
                    }
                }


            // A page shown from cache starts a refresh after 400 ms to fetch live data.
            if (newDataIsCache){
                mXSmartRefreshLayout.autoRefresh(400);
            }

        }
    }



}

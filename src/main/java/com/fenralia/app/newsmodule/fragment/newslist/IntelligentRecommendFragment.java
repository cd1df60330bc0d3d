/*
 * Shows a recommendation feed loaded through ExtendKt helpers. On page 1, setData stores the data
 * that carries positioned items, sets up the float window and component header, and asks ExtendKt
 * for the recommendations; other pages go to setRecommendData. setRecommendData appends the
 * articles, then inserts each positioned item at its "position" and records it in added so a later
 * call does not insert it twice. Fresh page-1 data is written to the cache with a flag, and data
 * that already has the flag starts a new refresh.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.widget.AbsListView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX;
import com.fenralia.app.newsmodule.fragment.ExtendKt;
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.user.model.UserInfo;
import com.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentRecommendFragment extends BaseNewsListFragmentX {
    public UserInfo userInfo;
    public String uuid;
    public String uuidTx;
    /**
     * Counts refreshes started by doRefresh, minus each setDe call; the component header is filled
     * only while the count is below 2.
     */
    private int refreshNum=0;

    @Override
    public void initView() {
        super.initView();
        userInfo = UserInfo.getUserInfo(getActivity());
        uuid = DeviceUtils.getUuid(getContext(), false);
        uuidTx = StringUtils.getClient();
    }

    /**
     * Lets preLoadKit handle the refresh, then requests preLoadKit's current page with a size of
     * 20.
     */
    @Override
    public void doRefresh() {
        preLoadKit.onRefresh();
        refreshNum++;
        ExtendKt.getData(this, null, preLoadKit.getPageNum(), 20);
    }


    public void setDe(){
        refreshNum--;
    }


    @Override
    public void toPreload(int pageNumber) {
        ExtendKt.preloadIntelligentRecommend(this,pageNumber);
    }

    /**
     * On page 1 with no further pages, an empty list gets a type -1111 placeholder, and
     * isAddFooterEmptyArticleItem makes the empty-state check in setRecommendData allow for it.
     */
    @Override
    public void setData(ArticleListData mArticleListData) {
        if (getActivity() == null || requireActivity().isFinishing()
                || requireActivity().isDestroyed()) {
            return;
        }
        realVisible = null;
        setComponentItemsVisibleHint();
        if (preLoadKit.getPageNum() == 1&&preLoadKit.getHasMore()==false) {

            if (mArticleListData.articleList!=null&&mArticleListData.articleList.size() == 0) {
                ArticleItem empty = new ArticleItem();
                empty.setType(-1111);
                mArticleListData.articleList.add(empty);
                isAddFooterEmptyArticleItem =true;
            }
        }
        if (adaptor == null) {
            return;
        }
        if (preLoadKit.getPageNum()==1) {

            // A new page-1 cycle forgets the positioned items inserted before, so they can be
            // placed again.
            added.clear();

            this.mArticleListData = mArticleListData;
            curPosition = -1;
            visiblePosition = 0;
            firstPosition = 0;




            if(mArticleListData.orginData!=null){

                JSONObject data = mArticleListData.orginData.optJSONObject("data");
                if (FloatButtonGroup.haveFloatField(data)) {

                    initFloatWin(data);
                } else {
                    hideFloatWin();
                }

            }
            // The component header is filled only while an update is pending and fewer than 2
            // refreshes are counted; otherwise its views are removed.
            if (needUpdateComponent&&refreshNum<2) {
                needUpdateComponent = false;
                bufferComponentContainer.setData(mArticleListData.componentItems, catalogItem);
            }else {
                bufferComponentContainer.removeAllViews();
            }
            ExtendKt.getIntelligentRecommend(this,preLoadKit.getPageNum());


        }else{
            setRecommendData(mArticleListData);
        }
    }


    /**
     * On page 1 the adapter list is cleared first, so the result replaces the list; other pages
     * append.
     */
    public void setRecommendData(ArticleListData data) {
        if (preLoadKit.getPageNum() == 1) {
            mXSmartRefreshLayout.finishRefresh();
            mXSmartRefreshLayout.finishLoadMore();

            if (adaptor instanceof IAdapterRefresh) {
                ((IAdapterRefresh) adaptor).refresh();
            }
            if (adaptor.getListContentData() != null) {
                adaptor.getListContentData().clear();
            }
        }
        ListPreLoadTool.preLoad(requireContext(), data.articleList);
        if (adaptor.getListContentData() == null) {
            adaptor.setListContentData(data.articleList);
        } else {


            adaptor.getListContentData().addAll(data.articleList);
        }

        // Positioned items already inserted in this cycle are matched by position and removed from
        // mArticleListData.articleList, so they are not inserted again.
        if(added.size()>0){
            for (int i = 0; i <added.size() ; i++) {
                int addedPosition=added.get(i).orginDataObject.optInt("position");
                for (int j = 0; j <mArticleListData.articleList.size() ; j++) {
                    if(addedPosition==mArticleListData.articleList.get(j).orginDataObject.optInt("position")){
                        mArticleListData.articleList.remove(j);
                        break;
                    }
                }
            }
        }


        // An item is placed at index position-1 only when its position is below the current list
        // size. With 20 entries, position 5 goes to index 4, while position 25 waits for a later
        // page.
        for (int i = 0; i <mArticleListData.articleList.size() ; i++) {
            int position=mArticleListData.articleList.get(i).orginDataObject.optInt("position");
            if(position<adaptor.getListContentData().size()){
                if (position>0){
                    adaptor.getListContentData().add(position-1,mArticleListData.articleList.get(i));
                }else{

                    adaptor.getListContentData().add(position,mArticleListData.articleList.get(i));
                }
                added.add( mArticleListData.articleList.get(i));
            }
        }
        if (adaptor != null) {
            adaptor.notifyDataSetChanged();
        }
        if (preLoadKit.getPageNum()==1){
            // 缓存数据需要重新刷新，新数据标记后写入缓存
            boolean isCache;
            // Fresh page-1 data is saved with is_cache set to 1. Data that already carries that
            // flag came from the cache, so a new refresh is started instead of marking the data
            // ready.
            if (ExtendKt.getSearchId() == null && needCache() && data.orginData != null) {
                isCache = data.orginData.optInt("is_cache", 0) == 1;
                if (!isCache) {
                    try {
                        data.orginData.put("is_cache", 1);
                        CacheDataKt.saveData(this, catalogID, "" + data.orginData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isCache = false;
            }
            if (isCache) {
                onRefresh(mXSmartRefreshLayout);
            } else if (preLoadKit.getPageNum() == 1) {
                dataReady = true;
                if (hadChoosed) {
                    app_jhapp_home_subtab_content_imp();
                }
            }

            // After 300 ms the listener is told the list is idle, so visible items are
            // processed once the new data is laid out.
            mCatalogContentItemListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 通知列表处于空闲滚动状态
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStateChanged(mCatalogContentItemListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
            },300);
        }


        if (isAddFooterEmptyArticleItem){
            // The placeholder is one entry itself, so with it the list needs more than one entry
            // to count as content.
            if ((!needUpdateComponent||(adaptor.getListContentData()!=null&&adaptor.getListContentData().size()>1))||data.componentItems.size() > 0){
                closeStateView();
            }else{

                showStateView("noContent",false);

            }

        }else{
            if (!needUpdateComponent||(adaptor.getListContentData()!=null&&adaptor.getListContentData().size()>0)||data.componentItems.size() > 0){
                closeStateView();
            }else{

                showStateView("noContent",false);

            }


        }
        // Posts true on the FINISH_MODE bus at the end of every call.
        LiveEventBus.get("FINISH_MODE").post(true);


    }

    private List<ArticleItem> added=new ArrayList<>();


}

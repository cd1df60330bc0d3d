/*
 * Loads a smart-recommendation news feed in pages and merges it into the list adapter inherited
 * from BaseNewsListFragment. On page 1, getNewsListData first fetches pinned top articles into
 * articleListTop, then calls getIntelligentRecommend for the body page whether that request
 * succeeds or fails. Later pages skip the top request. Page-1 results go ahead of older entries,
 * the list is trimmed to 200 entries, and then a type-100865 marker item is placed after the new
 * block; later pages are appended. The user and device identifiers captured in getNewsListData
 * must be set before getIntelligentRecommend runs.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool;
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.fenralia.app.newsmodule.utils.UniqueUtils;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMSNewsListWidthBannerFragment extends BaseNewsListFragment {
    /**
     * Read in getIntelligentRecommend to choose between the logged-in and the anonymous request;
     * set again on every getNewsListData call.
     */
    UserInfo userInfo;
    /**
     * Device identifier sent with the recommendation request; uuid is used only when uuidTx is
     * empty.
     */
    String uuid;
    String uuidTx;

    /**
     * After the base selection handling, calls f5 each time this tab is chosen.
     */
    @Override
    public void choosed() {
        super.choosed();
        f5();
    }
    /**
     * Starts a page load and resets mArticleListData so each load builds a fresh article list. On
     * page 1 the top request runs first and then getIntelligentRecommend; higher pages call it
     * directly, and a pageNum below 1 starts no request.
     */
    @Override
    protected void getNewsListData() {
        MMKV.defaultMMKV().getBoolean("FULL_SCREEN", false);

        isSmartRecommend = true;
        matchLBSCataglogId();
        // These three values must be captured here because getIntelligentRecommend reads them
        // without setting them.
        userInfo = UserInfo.getUserInfo(getActivity());
        uuid = DeviceUtils.getUuid(getContext(), false);
        uuidTx = StringUtils.getClient();
        mArticleListData = new ArticleListData();
        if (pageNum == 1){
            FacadeApi.getSpiderCmsApiJson(getActivity())
                    .getIntelligentTop(getString(R.string.tenantid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // A failed top request still loads the body, and articleListTop keeps what
                        // it held from the previous load, since it is cleared only on a response.
                        @Override
                        public void onError(Throwable e) {
                            getIntelligentRecommend();
                        }

                        @Override
                        public void onNext(JSONObject object) {
                            // Stops if the fragment has left its activity, because the UI may no
                            // longer be touched; in that case the body request is not made either.
                            if (getActivity() == null || requireActivity().isFinishing()
                                    || requireActivity().isDestroyed()) {
                                return;
                            }
                            // Cleared before parsing, so a response with state false or no data
                            // leaves page 1 without pinned items.
                            articleListTop.clear();
                            if (object.optBoolean("state")){
                                JSONArray array = object.optJSONArray("data");
                                if (null != array && array.length() > 0){
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.optJSONObject(i);
                                        if (object1 == null){
                                            continue;
                                        }

                                        // A parse failure skips only that entry; the remaining
                                        // entries are still processed.
                                        try {
                                            ArticleItem item = ArticleItem.parse(object1);
                                            // Every item gets the same display switches: hit
                                            // count, date, source and comments shown, interaction
                                            // count hidden.
                                            ShowSwitch mShowSwitch = new ShowSwitch();
                                            mShowSwitch.allowShowHitCount = true;
                                            mShowSwitch.allowShowInteractionCount = false;
                                            mShowSwitch.allowShowPublishDate = true;
                                            mShowSwitch.allowShowSource = true;
                                            mShowSwitch.allowShowComment = true;
                                            item.setmShowSwitch(mShowSwitch);


                                            // 没有cmsCustomStyle时重新设置appCustomParams
                                            if (item.getCmsCustomStyle()==null) {
                                                item.setAppCustomParams(item.getAppCustomParams());
                                            }

                                            item.isFromTop = true;
                                            item.setLable(null);
                                            articleListTop.add(item);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Runs after parsing whether or not state was true, so the body
                            // request always follows a top response.
                            getIntelligentRecommend();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else if (pageNum > 1){
            getIntelligentRecommend();
        }

    }
    /**
     * Gives the page size for the next request. Pages after the first ask for 20, and page 1 asks
     * for a random 15 to 30, since nextInt(16) yields 0 to 15. That draw is cut so the adapter
     * list does not pass 200: with 190 entries and a draw of 20 it returns 10. When the list
     * already holds more than 200 entries, the draw is returned unchanged.
     */
    public int getRandomNumber(){
        if (pageNum>1){
            return 20;
        }
        Random random = new Random();

        int randomNumber = random.nextInt(16) + 15;
        if (adaptor!=null&&adaptor.getListContentData()!=null && adaptor.getListContentData().size()<=200){
            if ((adaptor.getListContentData().size() + randomNumber)>200){
                return 200 - adaptor.getListContentData().size();
            }
        }
        return randomNumber;
    }
    /**
     * Pinned items from the latest top response; only page 1 places them, at the head of the list.
     */
    private final List<ArticleItem> articleListTop = new ArrayList<>();
    /**
     * Body items from the current recommendation response only; cleared on every response.
     */
    private final List<ArticleItem> articleListBody =  new ArrayList<>();
    /**
     * Requests one page of recommendations, sending uuidTx as the device id unless it is empty and
     * adding the user id when logged in, and merges the result into the adapter on the main
     * thread.
     */
    private void getIntelligentRecommend() {

        Observable<JSONObject> iNetApi;
        if (userInfo.isLogin()) {
            iNetApi = FacadeApi.getSpiderCmsApiJson(getContext()).getIntelligentRecommend(TextUtils.isEmpty(uuidTx) ? uuid : uuidTx, userInfo.getUserid(), pageNum, getRandomNumber(),false);
        } else {
            iNetApi = FacadeApi.getSpiderCmsApiJson(getContext()).getIntelligentRecommend(TextUtils.isEmpty(uuidTx) ? uuid : uuidTx, pageNum, getRandomNumber(),false);
        }
        iNetApi.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (getActivity() == null || requireActivity().isFinishing()
                                || requireActivity().isDestroyed()) {
                            return;
                        }
                        isLoading = false;
                        // A failed page is not counted, so pageNum is stepped back by one.
                        pageNum--;
                        mXSmartRefreshLayout.finishRefresh(false);
                        mXSmartRefreshLayout.finishLoadMore();
                        // The network error view appears only when the list is empty; when content
                        // is already shown, the state view is closed and the old list stays.
                        if (e != null && adaptor != null && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0)) {
                            showStateView("network", false);
                        } else if (adaptor != null && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0)) {
                            showStateView("noContent", false);
                        } else {
                            closeStateView();
                        }


                    }

                    @Override
                    public void onNext(JSONObject object) {

                        if (getActivity() == null || requireActivity().isFinishing()
                                || requireActivity().isDestroyed()) {
                            return;
                        }
                        mXSmartRefreshLayout.finishRefresh();
                        articleListBody.clear();
                        // Page 1 rebuilds the article list starting with the pinned items, and the
                        // body items are appended after them.
                        if (pageNum == 1){
                            articleListBody.clear();
                            mArticleListData.articleList.clear();
                            mArticleListData.articleList.addAll(articleListTop);
                            if (adaptor instanceof IAdapterRefresh) {
                                ((IAdapterRefresh) adaptor).refresh();
                            }
                        }
                        if (object.optBoolean("state")){
                            JSONArray array = object.optJSONArray("data");
                            if (null != array && array.length() > 0){
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.optJSONObject(i);
                                    if (object1 == null){
                                        continue;
                                    }
                                    try {
                                        ArticleItem item = ArticleItem.parse(object1);
                                        ShowSwitch mShowSwitch = new ShowSwitch();
                                        mShowSwitch.allowShowHitCount = true;
                                        mShowSwitch.allowShowInteractionCount = false;
                                        mShowSwitch.allowShowPublishDate = true;
                                        mShowSwitch.allowShowSource = true;
                                        mShowSwitch.allowShowComment = true;
                                        item.setmShowSwitch(mShowSwitch);


                                        // 没有cmsCustomStyle时重新设置appCustomParams
                                        if (item.getCmsCustomStyle()==null) {
                                            item.setAppCustomParams(item.getAppCustomParams());
                                        }

                                        // Body items go into both lists: articleListBody for
                                        // appending on later pages and for the deduplication call,
                                        // mArticleListData.articleList for the full page-1 block.
                                        item.isFromTop = false;
                                        articleListBody.add(item);
                                        mArticleListData.articleList.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Without an adapter the method stops here, leaving isLoading and the
                            // load-more state untouched.
                            if (adaptor == null) {
                                return;
                            }
                            isLoading = false;
                            mXSmartRefreshLayout.finishLoadMore();
                            // 是否有下一页
                            mXSmartRefreshLayout.setNoMoreData(mArticleListData.articleList.isEmpty());
                            ListPreLoadTool.preLoad(requireContext(), mArticleListData.articleList);


                            // With no list yet, the adapter takes mArticleListData.articleList
                            // itself, so both share one list and no marker is inserted.
                            if (adaptor.getListContentData() == null) {
                                adaptor.setListContentData(mArticleListData.articleList);
                            } else {
                                if (pageNum == 1){
                                    List listContentData = adaptor.getListContentData();
                                    // Removes the marker items left by the previous refresh before
                                    // the new block is inserted.
                                    for (int i = 0; i < listContentData.size(); i++) {
                                        if (((ArticleItem)listContentData.get(i)).getType() == 100865){
                                            adaptor.getListContentData().remove(i);
                                        }
                                    }
                                    List myList = UniqueUtils.removeDuplicates(mArticleListData.articleList,articleListBody);
                                    // The header count leaves out the pinned items: a result list
                                    // of 23 with 3 pinned items reports 20.
                                    mXSmartRefreshLayout.setHeaderText("智能引擎为您发现"+ (myList.size()-articleListTop.size()) +"条内容");
                                    // 新数据插到列表头部，超过200条时截掉尾部
                                    adaptor.getListContentData().addAll(0, mArticleListData.articleList);
                                    // Trimming runs after insertion at the head, so the oldest
                                    // entries at the tail are dropped; clearing the subList view
                                    // removes them from the adapter list.
                                    if (adaptor.getListContentData().size()>200){
                                        List remove = adaptor.getListContentData().subList(200, adaptor.getListContentData().size());
                                        remove.clear();
                                    }
                                    ArticleItem get = adaptor.getListContentData().isEmpty() ? null : (ArticleItem) adaptor.getListContentData().get(adaptor.getListContentData().size()-1);
                                    ArticleItem failedItem = new ArticleItem();
                                    failedItem.setType(100865);

                                    // The marker goes right after the new block. With 3 pinned and
                                    // 20 body items the block is 23 long, so the marker sits at
                                    // index 23, between the new and the older entries.
                                    adaptor.getListContentData().add(mArticleListData.articleList.size(),failedItem);
                                } else {
                                    // Later pages append only this response's items, not the
                                    // pinned ones.
                                    adaptor.getListContentData().addAll(articleListBody);
                                }
                            }
                            if (adaptor != null) {
                                adaptor.notifyDataSetChanged();
                            }
                            // Impression reporting runs only once the tab has been chosen.
                            if (hadChoosed) {
                                app_jhapp_home_subtab_content_imp();
                            }
                        } else {
                            // A response whose state is false ends loading but leaves the list
                            // data unchanged.
                            isLoading = false;
                            mXSmartRefreshLayout.finishLoadMore();
                        }


                        // The state view follows the adapter list after the merge: an empty list
                        // shows the no-content view, otherwise the view is closed.
                        if (adaptor.getListContentData() == null || adaptor.getListContentData().size()<=0) {
                            showStateView("noContent", false);
                        } else {
                            closeStateView();
                        }

                        Log.w("6666666", "list======: "+(adaptor.getListContentData() == null ? 0 : adaptor.getListContentData().size()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }




}

/*
 * Shows a related-recommendation list on a detail page, fed by one of two feeds that the
 * component's config selects. `setData` reads `recommend_type` and `page` from the config, then
 * starts either the circle-post request or the activity-list request; both run asynchronously. The
 * circle path converts each post into an `ArticleItem` before binding. Each successful non-empty
 * result makes the view visible, is bound into the `ComponentListViewX` and is kept in `listData`,
 * which `onNotifyEvent` rebinds when a `NotifyEvent` arrives. EventBus registration happens in the
 * constructor and on attach, and is removed on detach.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.view.View;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.Spider;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.ComponentListViewX;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi;
import com.fenralia.app.newsmodule.utils.NotifyEvent;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 详情 相关稿件推荐
 */
public class ComponentRelatedRecommendNewsView extends BaseComponentRelatedView {

    /**
     * Assigned in `initOtherViews`; every bind in this class goes through it, so it must be set
     * before any load result arrives.
     */
    private ComponentListViewX container;
    /**
     * An empty catalog item passed along with every bind.
     */
    CatalogItem cat = new CatalogItem();
    /**
     * The list last fetched; it stays null until a load succeeds, and `onNotifyEvent` does nothing
     * while it is null.
     */
    private List<ArticleItem> listData;
    /**
     * Feed selector: 1 picks the circle posts, any other value picks the activity list.
     */
    int typeX = 1;
    /**
     * Page size for both feeds. It stays 5 when the component config has no "page" key or reading
     * it throws.
     */
    int page = 5;


    @Override
    public void setData(ArticleItem articleItem, String vid, ComponentItem componentItem, int presentType) {
        super.setData(articleItem, vid, componentItem, presentType);
        this.componentItem = componentItem;
        this.componentItem.setText_align(1);
        this.header.setComponent(componentItem);
        this.article_id = vid;
        componentId = "" + componentItem.getId();
        this.componentItem = componentItem;
        this.type = presentType;
        // If `other_field` is missing, `optJSONObject` returns null and `optInt` throws a
        // NullPointerException, which is caught here. `typeX` then stays 1 and `page` stays 5,
        // because the `page` line is never reached.
        try {
            //1为圈子动态列表  其他为活动列表
            typeX = componentItem.orginDataObject.optJSONObject("other_field").optInt("recommend_type", 1);
            // When "page" is absent, the current default of 5 is kept.
            page = componentItem.orginDataObject.optInt("page", page);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeX == 1) {
            getCircle();
        } else {
            getActivityList();
        }
    }

    private void getActivityList() {
        // Always requests page 1, with `page` as the page size.
        DataInvokeUtil.activeList(1, page, new LoadNetworkBack<ArticleListData>() {
            @Override
            public void Success(ArticleListData data) {
                // A false state, or a null or empty list, leaves the view untouched.
                if (data.state == true) {
                    List<ArticleItem> articleList = data.articleList;
                    if (articleList == null || articleList.size() == 0) {
                        return;
                    }
                    mRootView.setVisibility(VISIBLE);
                    setVisibility(View.VISIBLE);
                    listData = articleList;
                    container.setData(articleList, cat);
                }
            }

            @Override
            public void Failure(Object o) {

            }

            @Override
            public void otherData(String msg) {

            }
        }, new ArticleListData());
    }

    private void getCircle() {
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        /**
         * userId
         * cmsAppId
         * orderField "publishDate"
         * orderDirection "desc"
         */
        JSONObject jsonObject = new JSONObject();
        try {
            // Anonymous users get no `userId` key, so the request goes without it.
            if (userInfo.isLogin()) {
                jsonObject.put("userId", userInfo.getUserid());
            }
            jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id);
            jsonObject.put("orderField", "publishDate");
            jsonObject.put("orderDirection", "desc");
            jsonObject.put("pageNumber", 1);
            // With the default `page` of 5, this asks for the first five posts.
            jsonObject.put("pageSize", page);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString());

        // The tenant id comes from a string resource and is passed alongside the JSON body.
        SpiderCmsLowApi.getSpiderCmsLowApi(getContext())
                .getAllDongTaiList(requestBody, getContext().getString(R.string.tenantid))
                .enqueue(new Callback<BaseDataListBean<DongTaiBean>>() {
                    @Override
                    public void onResponse(Call<BaseDataListBean<DongTaiBean>> call, Response<BaseDataListBean<DongTaiBean>> response) {
                        BaseDataListBean<DongTaiBean> response1 = response.body();
                        // Replaced only after the success check, so an empty or unsuccessful body
                        // keeps the previous list for onNotifyEvent to bind.
                        if (response1 != null && response1.isSuccess()) {
                            listData = new ArrayList<>();
                            //添加数据
                            for (int i = 0; i < response1.getData().getPageRecords().size(); i++) {
                                DongTaiBean dongTaiBean = response1.getData().getPageRecords().get(i);
                                ArticleItem articleItem = new ArticleItem();
                                Spider spider = new Spider();
                                spider.setUserNickName(dongTaiBean.getAddUser());
                                articleItem.setLogo(dongTaiBean.getLogo());
                                articleItem.setTitle(dongTaiBean.getContent());
                                articleItem.setSpider(spider);
                                articleItem.setPublishdate(dongTaiBean.getAddDate());
                                articleItem.setHitCount(dongTaiBean.getHitCount());
                                articleItem.setType(1);
                                // The hit count is stored as text in the formatted-date field, so
                                // a count of 42 becomes "42".
                                articleItem.setPublishDate_format(dongTaiBean.getHitCount() + "");
                                listData.add(articleItem);
                            }

                            mRootView.setVisibility(VISIBLE);
                            setVisibility(View.VISIBLE);
                            // Circle mode and the raw post records are set before `setData`, so
                            // they are in place when the converted list is bound.
                            container.setCircle(true);
                            container.setDongtaiList(response1.getData().getPageRecords());
                            container.setData(listData, cat);
                        }
                    }

                    // Network failures are ignored, and the view keeps whatever it showed before.
                    @Override
                    public void onFailure(Call<BaseDataListBean<DongTaiBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * Registers at construction as well as on attach. The `isRegistered` check is needed because
     * EventBus throws when the same subscriber is registered twice.
     */
    public ComponentRelatedRecommendNewsView(Context context) {
        super(context);
        if (EventBus.getDefault().isRegistered(ComponentRelatedRecommendNewsView.this) == false) {
            EventBus.getDefault().register(ComponentRelatedRecommendNewsView.this);
        }
    }

    @Override
    public int setLayoutRes() {
        return R.layout.component_related_recommendation_new;
    }

    @Override
    public void initOtherViews() {
        container = (ComponentListViewX) Utility.findViewById(mRootView, R.id.container);
        container.setDetailComponentList(true);
    }

    /**
     * Binds the same way as the activity-list success path, but there is no state flag to check.
     */
    @Override
    public void onDataSuccess(ArticleListData data) {
        List<ArticleItem> articleList = data.articleList;
        if (articleList == null || articleList.size() == 0) {
            return;
        }
        mRootView.setVisibility(VISIBLE);
        setVisibility(View.VISIBLE);
        listData = articleList;
        container.setData(articleList, cat);
    }

    @Override
    public void onDataFault(Object o) {
    }

    /**
     * Delivered on the main thread, so it can touch the list view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (listData != null) {
            container.setData(listData, cat);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (EventBus.getDefault().isRegistered(ComponentRelatedRecommendNewsView.this) == false) {
            EventBus.getDefault().register(ComponentRelatedRecommendNewsView.this);
        }
    }

    /**
     * Unregisters on detach. `onAttachedToWindow` registers again if the view is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(ComponentRelatedRecommendNewsView.this)) {
            EventBus.getDefault().unregister(ComponentRelatedRecommendNewsView.this);
        }
    }
}

/*
 * Queries and toggles whether a news article is saved to the signed-in user's collection. Each
 * entry point first reduces the article to two values: a numeric source type, taken from the
 * catalog's type and overridden by article type 34, isTencentAct or isVrUrl, and a string source
 * id. It then consults CollectionManager's local state. collection() sends either a remote delete
 * or a remote add. Only after the server reports state true does it update CollectionManager,
 * notify the CollectStatusListener, send a report, optionally toast, and store the returned
 * opt_time in MMKV under COLLECT_CREATEAT for the next request.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.collection.CollectEvent;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.bean.OtherBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * Holds one article at a time. Callers may swap it with setArticleItem and set the public flags
 * before calling checkCollection or collection, because both read these values at call time.
 */
public class CollectionController implements CollectionListener {
    private Context mContext;
    private CatalogItem catalogItem;
    public ArticleItem articleItem;
    private CollectStatusListener mCollectStatusListener;
    /**
     * Checked after the article-type test, so article type 34 takes priority over it. When true it
     * also changes how getSourceId derives the id.
     */
    public boolean isTencentAct = false;//是不是腾讯互动，默认不是
    /**
     * Lowest-priority override: it applies only when the article type is not 34 and isTencentAct
     * is false.
     */
    public boolean isVrUrl = false;//是不是VR，默认false
    /**
     * Gates both the centered toasts and, on success, the CollectEvent post on EventBus. Listener
     * callbacks fire whether or not it is set.
     */
    public boolean isShowToast = true;

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    /**
     * onCollectionStatus is called from checkCollection. The other two are called from
     * collection()'s response handlers, which run on AndroidSchedulers.mainThread().
     */
    public interface CollectStatusListener {
        void onCollectionStatus(String sourceId, boolean collected);

        void onCollectionOk(String sourceId, boolean isCollect, String desc);

        void onCollectionErr(String msg);
    }

    /**
     * Stores references only. No lookup or request happens until checkCollection or collection is
     * called.
     */
    public CollectionController(Context context, CatalogItem catalogItem, ArticleItem articleItem, CollectStatusListener collectStatusListener) {
        mContext = context;
        this.catalogItem = catalogItem;
        this.articleItem = articleItem;
        this.mCollectStatusListener = collectStatusListener;
    }

    /**
     * Reports the saved state through the listener without a network call. A null article produces
     * no callback, and a logged-out user always gets false. A logged-in user gets an answer only
     * once CollectionManager reports it is initialized; before that, nothing is delivered.
     */
    public void checkCollection() {
        if (articleItem == null) {
            return;
        }

        // Same precedence as the other entry points: article type 34 gives 17, else isTencentAct
        // gives 18, else isVrUrl gives 19, else the catalog mapping applies. For example, both
        // flags true with article type 5 yields 18.
        int sourceType = convertToSource(catalogItem);
        if (articleItem.getType() == 34) {
            // ePaper
            sourceType = 17;

        } else if (isTencentAct) {
            sourceType = 18;//腾讯互动

        } else if (isVrUrl) {
            sourceType = 19;//VR
        }
        String sourceId = getSourceId(articleItem, isTencentAct);
        if (!UserInfo.isLogin(mContext)) {
            if (mCollectStatusListener != null)
                mCollectStatusListener.onCollectionStatus(sourceId, false);
            return;
        }
        if (CollectionManager.INSTANCE.getInit()) {
            if (mCollectStatusListener != null)
                mCollectStatusListener.onCollectionStatus(sourceId, CollectionManager.INSTANCE.isCollect(sourceType, sourceId));
        }
    }

    /**
     * Overload with both flags false, so only the catalog mapping and article type 34 decide the
     * source type.
     */
    public static boolean isCollect(Context context, CatalogItem item, ArticleItem articleItem) {

        return isCollect(context, item, articleItem, false, false);
    }

    /**
     * Static counterpart of checkCollection that returns the answer directly. It gives false for a
     * null context, a null article or a logged-out user. Unlike checkCollection, it does not check
     * CollectionManager's initialization before asking.
     */
    public static boolean isCollect(Context context, CatalogItem item, ArticleItem articleItem, boolean isTencentAct, boolean isVrUrl) {

        if (context != null && articleItem != null && UserInfo.isLogin(context)) {

            int sourceType = convertToSource(item);

            if (articleItem.getType() == 34) {//ePaper
                sourceType = 17;

            } else if (isTencentAct) {
                sourceType = 18;//腾讯互动

            } else if (isVrUrl) {
                sourceType = 19;//VR
            }

            String sourceId = getSourceId(articleItem, isTencentAct);

            return CollectionManager.INSTANCE.isCollect(sourceType, sourceId);
        }
        return false;
    }

    /**
     * Toggles the saved state: if CollectionManager already marks the item collected it sends a
     * delete, otherwise an add. A logged-out user is sent to login instead. Local state, listener
     * and toast change only in the response handlers, so nothing updates until the server answers.
     */
    public void collection() {
        if (UserInfo.isLogin(mContext)) {

            int sourceType = convertToSource(catalogItem);

            if (articleItem.getType() == 34) {//ePaper
                sourceType = 17;

            } else if (isTencentAct) {
                sourceType = 18;//腾讯互动

            } else if (isVrUrl) {
                sourceType = 19;//VR
            }

            String sourceId = getSourceId(articleItem, isTencentAct);

            //CollectionManager 本地数据是否收藏过滤
            if (CollectionManager.INSTANCE.isCollect(sourceType, sourceId)) {
                /** 取消收藏数据 */
                int finalSourceType = sourceType;
                // sourceType is reassigned above, so the anonymous observer cannot capture it and
                // uses the final copy instead. The last argument is the COLLECT_CREATEAT value
                // that the success handlers write after each confirmed add or delete.
                DataInvokeUtil.getLanmeLorApi().deleteCollection(
                        0, UserInfo.getUserInfo(mContext).getUserid(), sourceType, sourceId, "DELETE", MMKV.defaultMMKV().decodeLong("COLLECT_CREATEAT"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // optBoolean yields false when state is absent, so a response
                                // without it takes the failure branch.
                                if (jsonObject.optBoolean("state")) {
                                    // The local set changes only after the server confirms. A
                                    // failed request therefore leaves isCollect true, and the next
                                    // toggle tries the delete again.
                                    CollectionManager.INSTANCE.unCollect(finalSourceType, sourceId);
                                    if (mCollectStatusListener != null)
                                        mCollectStatusListener.onCollectionOk(sourceId, false, mContext.getString(R.string.collection_cancel));
                                    // 取消收藏统计
                                    if (null != TXReportManager.getInstance().getCurrentNavigate().getTabName()) {
                                        /**详情页*/
                                        if (articleItem != null) {
                                            TXReportManager.getInstance().app_jhapp_content_detail_interact("取消收藏", null, null, articleItem);
                                        }
                                    } else {
                                        // Reached only when the current navigate tab name is null.
                                        // The report then depends on the first tab's name matching
                                        // one of two fixed labels; any other name sends no report.
                                        if (articleItem instanceof ArticleItem) {
                                            if (null == TXReportManager.getInstance().getCurrentNavigate().getTabName()) {
                                                /** 视频取消收藏 */
                                                if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                                    TXReportManager.getInstance().app_jhapp_video_interact("取消收藏", articleItem.getCatalogName(), articleItem, articleItem.positionInList);
                                                }
                                                /** 首页取消收藏 */
                                                else if ("首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("取消收藏", "", "", "", "", "", "", "", articleItem);
                                                }
                                            }
                                        }
                                    }
                                    if (isShowToast) {
                                        ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_cancel));
                                        EventBus.getDefault().post(new CollectEvent(false));
                                    }
                                    //保存到本地创建时间
                                    JSONObject dataJson = jsonObject.optJSONObject("data");
                                    // COLLECT_CREATEAT is replaced only when data.meta.opt_time is
                                    // positive. A missing data or meta object, or a zero value,
                                    // keeps the previous value.
                                    if (dataJson != null) {
                                        JSONObject metaJson = dataJson.optJSONObject("meta");
                                        if (metaJson != null && metaJson.optLong("opt_time") > 0)
                                            MMKV.defaultMMKV().encode("COLLECT_CREATEAT", metaJson.optLong("opt_time"));

                                    }
                                } else {
                                    if (mCollectStatusListener != null)
                                        mCollectStatusListener.onCollectionErr(mContext.getString(R.string.collection_cancel_fail));
                                    if (isShowToast)
                                        ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_cancel_fail));
                                }
                            }

                            // Network or parse failures report the same cancel-failure text as a
                            // state-false response. Local state and MMKV are left untouched.
                            @Override
                            public void onError(Throwable e) {
                                if (mCollectStatusListener != null)
                                    mCollectStatusListener.onCollectionErr(mContext.getString(R.string.collection_cancel_fail));
                                if (isShowToast)
                                    ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_cancel_fail));
                            }
                        });
            } else {
                // These extra fields are serialized by Gson into the others string. isFromEpaper
                // is sent as "1" or "0", and author and types are added only for source type 17.
                OtherBean otherBean = new OtherBean();
                otherBean.setPublishdate_format(articleItem.getPublishdate_format());
                otherBean.setIsFromEpaper(articleItem.isEPaper ? "1" : "0");
                otherBean.setLogoImgSize(articleItem.getLogoImgSize());
                if (sourceType == 17) {//ePaper
                    otherBean.setAuthor(articleItem.getAuthor());
                    otherBean.setTypes(articleItem.getTypes());

                }

                String others = new Gson().toJson(otherBean);
                /** 收藏接口数据 */
                int finalSourceType1 = sourceType;
                // Sends the article's logo, summary, title, type and url together with the
                // sourceId from getSourceId. Both user fields come from separate
                // UserInfo.getUserInfo calls.
                DataInvokeUtil.getLanmeLorApi().toCollection(UserInfo.getUserInfo(mContext).getUserid(),
                        UserInfo.getUserInfo(mContext).getMessageUserId(),
                        articleItem.getLogo(),
                        sourceType,
                        sourceId,
                        articleItem.getSummary(),
                        articleItem.getTitle(),
                        articleItem.getType(),
                        articleItem.getUrl(),
                        others, MMKV.defaultMMKV().decodeLong("COLLECT_CREATEAT"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                if (jsonObject.optBoolean("state")) {
                                    // Marks the item collected locally only after state is true.
                                    // From here on, isCollect and checkCollection report it as
                                    // collected.
                                    CollectionManager.INSTANCE.collect(finalSourceType1, sourceId, true);
                                    if (mCollectStatusListener != null)
                                        mCollectStatusListener.onCollectionOk(sourceId, true, mContext.getString(R.string.collection_success));
                                    // 收藏统计
                                    if (null != TXReportManager.getInstance().getCurrentNavigate().getTabName()) {
                                        /**详情页*/
                                        if (articleItem != null) {
                                            TXReportManager.getInstance().app_jhapp_content_detail_interact("收藏", null, null, articleItem);
                                        }
                                    } else {
                                        if (articleItem instanceof ArticleItem) {
                                            if (null == TXReportManager.getInstance().getCurrentNavigate().getTabName()) {
                                                /** 视频收藏 */
                                                if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                                    TXReportManager.getInstance().app_jhapp_video_interact("收藏", articleItem.getCatalogName(), articleItem, articleItem.positionInList);
                                                }
                                                /**首页*/
                                                else if ("首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("收藏", "", "", "", "", "", "", "", articleItem);
                                                }
                                            }
                                        }
                                    }
                                    if (isShowToast) {
                                        ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_success));
                                        EventBus.getDefault().post(new CollectEvent(true));
                                    }
                                    //保存到本地创建时间
                                    JSONObject dataJson = jsonObject.optJSONObject("data");
                                    if (dataJson != null) {
                                        JSONObject metaJson = dataJson.optJSONObject("meta");
                                        if (metaJson != null && metaJson.optLong("opt_time") > 0)
                                            MMKV.defaultMMKV().encode("COLLECT_CREATEAT", metaJson.optLong("opt_time"));

                                    }
                                } else {
                                    if (mCollectStatusListener != null)
                                        mCollectStatusListener.onCollectionErr(mContext.getString(R.string.collection_failed));
                                    if (isShowToast)
                                        ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_failed));
                                }
                            }

                            // Add failures use the collection_failed text for both the listener
                            // and the toast, and leave local state unchanged.
                            @Override
                            public void onError(Throwable e) {
                                if (mCollectStatusListener != null)
                                    mCollectStatusListener.onCollectionErr(mContext.getString(R.string.collection_failed));
                                if (isShowToast)
                                    ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.collection_failed));
                            }
                        });
            }


        } else {
            // Not logged in: no request is made, and the login flow is started instead.
            LoginUtils.invokeLogin(mContext, 4);
        }
    }

    /**
     * When isTencentAct is set and the URL carries act_conf_id, that parameter becomes the id; for
     * example, "...?act_conf_id=abc" gives "abc". A missing or empty parameter, a failed parse, or
     * isTencentAct false falls back to convertappfacSourceId. A null newsItem with isTencentAct
     * true throws inside the try, which is swallowed, so the fallback returns "0".
     */
    public static String getSourceId(ArticleItem newsItem, boolean isTencentAct) {
        try {
            //如果是腾讯互动 解析地址获取url中的act_conf_id参数作为sourceid
            if (isTencentAct && !TextUtils.isEmpty(newsItem.getUrl())) {
                String sourceid_str = Uri.parse(newsItem.getUrl()).getQueryParameter("act_conf_id");
                if (!TextUtils.isEmpty(sourceid_str)) {
                    return sourceid_str;
                }
            }
        } catch (Exception e) {

        }
        return convertappfacSourceId(newsItem);
    }

    /**
     * Uses the numeric id as decimal text, so 1024 becomes "1024". Only when the id is 0 and the
     * URL is non-empty does it use the URL's MD5 digest, so id-less items with the same URL share
     * one id. A null item gives "0", as does id 0 with an empty URL.
     */
    public static String convertappfacSourceId(ArticleItem newsItem) {
        String id;
        if (newsItem != null) {
            if (newsItem.getId() == 0 && !TextUtils.isEmpty(newsItem.getUrl())) {
                id = MD5.md5(newsItem.getUrl());
            } else {
                id = newsItem.getId() + "";
            }
        } else {
            id = "0";
        }
        return id;
    }

    /**
     * Maps catalog_type strings to source types by exact match; for example, "81" returns 11 and
     * "80" returns 15. A null catalog, an unlisted type, or a null type all return 1; a null type
     * makes equals throw, and the catch returns 1.
     */
    public static int convertToSource(CatalogItem catalogItem) {
        if (catalogItem == null) {
            return 1;
        }
        String type = catalogItem.getCatalog_type();
        try {
            if (type.equals("37")) {
                return 2;
            } else if (type.equals("7")) {
                return 3;
            } else if (type.equals("36")) {
                return 4;
            } else if (type.equals("4")) {
                return 5;
            } else if (type.equals("16")) {
                return 6;
            } else if (type.equals("21")) {
                return 7;
            } else if (type.equals("39")) {
                return 8;
            } else if (type.equals("48")) {
                return 9;
            } else if (type.equals("81")) {
                return 11;
            } else if (type.equals("98")) {
                return 13;
            } else if (type.equals("80")) {
                return 15;
            }
            return 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Ignores the view, position and id, and runs the same toggle as collection().
     */
    @Override
    public void onClick(View view, int position, int id) {
        collection();
    }
}

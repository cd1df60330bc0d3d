/*
 * Sends like and unlike requests for an article and parses the server reply, and on each like also
 * fires analytics, content-collection and points calls. Each request builds a fresh
 * AddLikeDataReciver carrying the article id, type and the current praiseContinue and
 * disableNotifyEvent flags, and hands it with the shared LikeHandle to DataInvokeUtil. haveResult
 * is cleared when a request starts and set again by any LikeHandle callback, so callers can check
 * isHaveResult and skip sending while a request is pending.
 */
package com.fenralia.app.newsmodule.addnewslike.m;

import android.content.Context;

import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddLikeDataInvoke extends BaseDataInvoker {

    /**
     * When true, likes are sent with flag "1" instead of "0", and the parsed reply skips the cache
     * update if the article is already marked supported. The value is copied into each reply
     * object when the request is made, so a change affects only later requests.
     */
    public boolean praiseContinue;
    public boolean disableNotifyEvent = false;
    /**
     * Starts true so the first tap is accepted; it is false only between sending a request and
     * getting its reply.
     */
    boolean haveResult = true;

    public boolean isHaveResult() {
        return haveResult;
    }

    Context mContext;


    public AddLikeDataInvoke(DataInvokeCallBack<AddLikeDataReciver> callback, Context context) {
        // One LikeHandle wraps the callback and is reused for every request from this instance.
        dataReciver = new LikeHandle(callback);
        mContext = context;
    }

    public void addNewsLike(Context context, ArticleItem article, String userid) {
        addNewsLike(context, article, userid, 1);
    }

    public void addNewsLike(Context context, ArticleItem article, String userid, int type) {
        haveResult = false;
        AnalysisUtils.likeAnalysis(mContext, article);
        AddLikeDataInvoke.AddLikeDataReciver addLikeDataReciver = new AddLikeDataInvoke.AddLikeDataReciver();
        addLikeDataReciver.praiseContinue = this.praiseContinue;
        addLikeDataReciver.disableNotifyEvent = this.disableNotifyEvent;
        addLikeDataReciver.type = type;
        addLikeDataReciver.articleId = "" + article.getId();
        if (this.praiseContinue) {
            DataInvokeUtil.articlepointslike(article.getId(), userid, type, article.getAuthorId(), dataReciver, addLikeDataReciver, mContext, "1");
        } else {
            DataInvokeUtil.articlepointslike(article.getId(), userid, type, article.getAuthorId(), dataReciver, addLikeDataReciver, mContext, "0");
        }

        //统计（点赞）
        TXReportManager.getInstance().app_jhapp_content_detail_interact("\u70b9\u8d5e", null, null, article);


        // The user is read from the passed context, while the requests, analytics and points call
        // use the stored context.
        UserInfo userInfo = UserInfo.getUserInfo(context);
        AcquisitionManager.getInstance().favor(userInfo, article.getId() + "", DomainUtil.getDomain(article.getUrl()), article.getUrl(), article.getTitle(), article.getContent());
        // The extra interaction report depends on the first tab's name; it is sent only for the
        // two labels checked, and any other name sends none.
        if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
            TXReportManager.getInstance().app_jhapp_video_interact("\u70b9\u8d5e", article.getCatalogName(), article, article.positionInList);
        } else if ("首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("\u70b9\u8d5e", "", "", "", "", "", "", "", article);
        }
        // Reads a per-user, per-article flag from the "IS_LIKE_KEY" MMKV store; for user 7 and
        // article 42 the key is "7_42". With no stored value the default true applies, so points
        // are awarded on the like.
        MMKV mmkv = MMKV.mmkvWithID("IS_LIKE_KEY");
        String key = userInfo.getUserid() + "_" + article.getId();
        boolean isLike = mmkv.getBoolean(key, true);
        if (isLike) {
            Addintegral.addintegral(mContext, article.getId(), 16, "0", article);
        }
    }

    public void cancelNewsLike(long articleId, String userId, ArticleItem article) {
        cancelNewsLike(articleId, userId, 1, article);
    }

    /**
     * This path carries no praiseContinue flag and makes no points, collection or tab-specific
     * calls; only the content-detail report is sent.
     */
    public void cancelNewsLike(long articleId, String userId, int type, ArticleItem article) {
        haveResult = false;
        AddLikeDataInvoke.AddLikeDataReciver addLikeDataReciver = new AddLikeDataInvoke.AddLikeDataReciver();
        addLikeDataReciver.disableNotifyEvent = this.disableNotifyEvent;
        addLikeDataReciver.type = type;
        addLikeDataReciver.articleId = "" + articleId;
        DataInvokeUtil.cancelArticlepointslike(articleId, userId, type, dataReciver, addLikeDataReciver, mContext);
        //统计（取消点赞）
        TXReportManager.getInstance().app_jhapp_content_detail_interact("\u53d6\u6d88\u70b9\u8d5e", null, null, article);
    }

    /**
     * Each callback marks the request finished before passing the result to the base handler, so
     * haveResult is restored on success, failure and other-data replies alike.
     */
    class LikeHandle extends BaseDataReciverHandler<AddLikeDataReciver> {
        public LikeHandle(DataInvokeCallBack<AddLikeDataReciver> callback) {
            super(callback);
        }

        @Override
        public void Success(AddLikeDataReciver reciver) {
            haveResult = true;
            super.Success(reciver);
        }

        @Override
        public void Failure(Object errMessage) {
            haveResult = true;
            super.Failure(errMessage);
        }

        @Override
        public void otherData(String errMessage) {
            haveResult = true;
            super.otherData(errMessage);
        }
    }

    public static class AddLikeDataReciver implements IJsonParsable {
        public int type;

        @Override
        public void readFromJson(JSONObject jsonObject) {
            // A missing "state" counts as false; then no data is read and only the raw JSON is
            // stored.
            state = jsonObject.optBoolean("state", false);
            if (state) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object!=null){
                    supportCount=object.optInt("supportCount",0);
                    String operaTime = object.optString("operaTime");
                    // The time stamp is updated before the early return below, so it is recorded
                    // even when the cache update is skipped.
                    SupportKit.INSTANCE.updateTimeStamp(operaTime);
                    // In continuous mode an article already marked supported leaves the cache
                    // untouched; this return also leaves orginData unset.
                    if (praiseContinue && SupportKit.INSTANCE.isSupport(type, articleId)) {
                        return;
                    }
                    // Records the like for this type and article in the support cache, passing
                    // disableNotifyEvent through.
                    SupportKit.INSTANCE.updateSupportCache(type, articleId, disableNotifyEvent);
                }
            }
            this.orginData = jsonObject;
        }

        public boolean state;
        public JSONObject orginData;
        public String articleId;
        public boolean praiseContinue;
        public boolean disableNotifyEvent;
        public int  supportCount;

        @Override
        public void responseHeader(Header[] headers) {

        }
    }

    @Override
    public void destory() {
        super.destory();
        // Releases the context reference after the base teardown.
        mContext = null;
    }
}

/*
 * Base for detail screens that adds point-earning timers and reporting of user actions. onCreate
 * notes the entry time, registers with EventBus and posts a task to the decor view. That task
 * starts a point counter that awards code 54 for the NEWS AD case and, on the
 * policy-interpretation screen, one that awards code 55; each timeout comes from server config and
 * defaults to 1. The collect methods pass comments, shares, likes and follows to
 * DataCollectRequestButtonClickExpansion when enableCollect is true; every one except
 * collectForward also needs a logged-in user. Comments posted elsewhere arrive through
 * commentCommitPush, and the lifecycle methods call beat hooks that are empty here.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.util.Log;

import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.quaroTo.TXReportManager;
import com.fenralia.app.model.CommentCommitPushEvent;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.datacollect.IButtonClickDataCollect;
import com.fenralia.app.newsmodule.datacollect.IPageEventDataCollect;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.read.AudioFloatManager;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HandleDataCollectActivity extends BaseBackActivity implements IButtonClickDataCollect, IPageEventDataCollect {
    /**
     * Starts as an empty ArticleItem; the point timers give no points if it becomes null.
     */
    public ArticleItem articleItem = new ArticleItem();
    public boolean needSendNEWSAD = false;//是否需要发送 NEWS AD 来增加用户公益积分
    protected boolean enableCollect = true;//是否启用自动收集用户行为 默认收集。
    public boolean IS_NEWS_AD = false;
    /**
     * Starts at a random value from 0.5 to 1.0 in steps of 0.1: nextInt(6) gives 0 to 5, so (5 +
     * 0) / 10 = 0.5 up to (5 + 5) / 10 = 1.0.
     */
    protected float scrollProp = (5 + new SecureRandom().nextInt(6)) / 10f; //页面滑动比例

    protected void onPageStart() {
        collectPageStart();
    }

    /**
     * Only raises the value: the input is rounded to two places, values below the current one are
     * ignored, and it is capped at 1; e.g. from 0.6, an input of 0.73456 stores 0.73, 1.2 stores
     * 1, and 0.5 changes nothing.
     */
    public void setScrollProp(float scrollProp) {
        try {
            float percent = scrollProp;
            // decimalFormat uses US symbols, so the output has a dot as its decimal separator,
            // which Float.parseFloat needs.
            float value = Float.parseFloat(decimalFormat.format(percent));
            Log.w("Appfac", "setScrollProp value:" + value);
            if (value < this.scrollProp) {
                return;
            }
            if (value > 1) {
                value = 1;
            }
            this.scrollProp = value;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wall-clock time in milliseconds when onCreate ran.
     */
    double inTime;

    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inTime = System.currentTimeMillis();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posting runs this after the whole onCreate chain returns, so fields a subclass sets
        // after super.onCreate, such as articleItem, are already set when sendNEWSAD reads them.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                sendNEWSAD();
                if (NavigateActivity.isOnPolicyInterpretation) {
                    int timeout = 1;
                    // The config value is used only when the config exists and the value is not
                    // zero; otherwise the timeout stays 1.
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig != null && AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig.zhengce_least_duration_4 != 0)
                        timeout = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig.zhengce_least_duration_4;
                    AddIntegralCounter.start(HandleDataCollectActivity.this, new AddIntegralCounter.TimeoutCallback() {
                        @Override
                        public void timeoutCallback() {
                            if (articleItem == null) return;
                            // Code 55 is the award for the policy-interpretation screen; 54 below
                            // is the one for NEWS AD.
                            Addintegral.addintegral(HandleDataCollectActivity.this, 55, articleItem);
                        }
                    }, timeout);
                }
            }
        });
    }

    public void sendNEWSAD() {
        try {
            // Nothing starts unless the intent carries this extra; only then can either the flag
            // or an article of type 41 start the counter.
            if (getIntent() != null && getIntent().hasExtra("needSendNEWSAD")) {
                needSendNEWSAD = getIntent().getBooleanExtra("needSendNEWSAD", false);
                if (needSendNEWSAD || (articleItem != null && 41 == (articleItem.getType()))) {
                    IS_NEWS_AD = true;
                    int timeout = 1;
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig != null && AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig.gongyi_least_duration_4 != 0)
                        timeout = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig.gongyi_least_duration_4;
                    AddIntegralCounter.start(HandleDataCollectActivity.this, new AddIntegralCounter.TimeoutCallback() {
                        @Override
                        public void timeoutCallback() {
                            if (articleItem == null) return;
                            Addintegral.addintegral(HandleDataCollectActivity.this, 54, articleItem);
                        }
                    }, timeout);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Resets the open-article id kept by the audio float manager when the page closes.
        AudioFloatManager.Companion.getInstance(this).setOpenArticleId(0);
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering here stops comment events from reaching a destroyed page.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        collectPageDestroy();
        TXReportManager.getInstance().clearThirdAndFourTabInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The beat hook is called in both onStart and onResume, and the stop hook in onStop and
        // onPause.
        collectPageBeat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCollectPageBeat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        collectPageBeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCollectPageBeat();
    }

    @Override
    public void collectComment(String replyContent, String replyUsername, String replayUserId) {
        if (!enableCollect) return;
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (!userInfo.isLogin()) {
            Log.e(TAG, "user is not login why collect comment!");
            return;
        }
        // Catalog id and article id are turned into strings by adding ""; the operation code
        // passed is 1.
        DataCollectRequestButtonClickExpansion.operateComment(this.getClass().getName(), 1,
                articleItem.getCatalogId() + "", articleItem.getId() + "", replyContent, userInfo.getNickname(), replyUsername, userInfo.getUserid(), replayUserId);
    }

    @Override
    public void collectForward(String channel, String catalogId, String articleid, String articleTitle, String articleSubTitle, String articleImg) {
        if (!enableCollect) return;
        DataCollectRequestButtonClickExpansion.forward(this.getClass().getName(), channel, catalogId, articleid, articleTitle, articleSubTitle, articleImg);
    }

    @Override
    public void collectLike(boolean isLike, String articleCatalogID, String articleID) {
        if (!enableCollect) return;
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (!userInfo.isLogin()) {
            Log.e(TAG, "user is not login why collect like !");
            return;
        }
        Log.w(TAG, "collect like praise");
        // A like is sent as 1 and an unlike as -1; collectAttention below uses the same encoding.
        DataCollectRequestButtonClickExpansion.operateLike(this.getClass().getName(), isLike ? 1 : -1, articleCatalogID, articleID, userInfo.getNickname(), userInfo.getUserid());
    }

    @Override
    public void collectAttention(boolean isAttention, String mediaID, String mediaName) {
        if (!enableCollect) return;
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (!userInfo.isLogin()) {
            Log.e(TAG, "user is not login why collect attention !");
            return;
        }
        DataCollectRequestButtonClickExpansion.operateMeidaAttention(this.getClass().getName(), mediaID, mediaName, isAttention ? 1 : -1, userInfo.getUserid(), userInfo.getNickname());
    }

    @Override
    public void collectPageStart() {
        if (!enableCollect) return;
    }

    /**
     * Delivered on the main thread and passed to collectComment, so the enableCollect and login
     * checks apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommitPush(CommentCommitPushEvent event) {
        collectComment(event.getContent(), event.getBeReplayUserName(), event.getBeReplayUserId());
    }

    protected void sendExposureEvent() {
        // Sends a content-detail exposure report for the current articleItem.
        TXReportManager.getInstance().app_jhapp_content_detail_imp(articleItem);
    }

    @Override
    public void collectPageBeat() {
    }

    @Override
    public void collectPageDestroy() {
    }

    @Override
    public void initButtonClick() {
    }

    @Override
    public void stopCollectPageBeat() {
    }
}

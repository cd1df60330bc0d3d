/*
 * Fetches an article's detail and read count off the calling thread by posting a request to the
 * default EventBus and handling it in this same instance. getDetail registers the instance,
 * records the request as pendingParam and posts it. invokeDetail receives it on a background
 * thread, fetches detail and statistics, and posts a sticky article result, then a read-count
 * result. Registration has to happen before the post, or the request is never delivered here.
 */
package com.fenralia.app.model.eventbus.control;

import android.text.TextUtils;

import com.fenralia.app.model.eventbus.event.AdEvent;
import com.fenralia.app.model.eventbus.mdoel.InvokeNetailParam;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NormalNewsDetailControl extends NormalNewsAdControl {

    public NormalNewsDetailControl(){
    }

    public boolean canConsecutiveSupport = true;

    /**
     * Volatile because getDetail writes it on the caller's thread and invokeDetail reads it on an
     * EventBus background thread.
     */
    private volatile InvokeNetailParam pendingParam;

    public void getDetail(long articleId, String navigateId, String userId, Object data){

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        InvokeNetailParam paramEvent = new InvokeNetailParam();

        // The numeric id becomes a string, so 42 is sent as "42".
        paramEvent.articleId = articleId+"";
        paramEvent.userId  = userId ;
        paramEvent.navigateId= navigateId;
        paramEvent.otherData = data ;
        // Must be set before posting so the identity check in invokeDetail matches this request.
        pendingParam = paramEvent;
        EventBus.getDefault().post(paramEvent);
    }

    @Subscribe( threadMode = ThreadMode.ASYNC )
    public void invokeDetail(InvokeNetailParam param){
        // Requests posted by other instances are ignored; this instance unregisters once its own
        // request from getDetail arrives.
        if(param != pendingParam)
            return;
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        String articleId = param.articleId;
        String userId = param.userId;

        String detailString = DataInvokeUtil.sysGetArticleByIdWithUid(articleId,param.navigateId);
        String snapuatString = DataInvokeUtil.sysreadStatisticsCMS(articleId,1);
        ArticleItemReciver res = new ArticleItemReciver();
        res.otherData = param.otherData ;
        // Parse failures are caught and logged, and the result is still posted with whatever
        // fields were read.
        try {

            res.readFromJson(new JSONObject(detailString));
            // State is true only when the parsed response held an article.
            res.state = (res.articleItem != null );

        }catch (Exception e){e.printStackTrace();}

        // Ad handling runs only for a positive ad position and when the global ad switch is on.
        if(res.adPositionId > 0 && DataInvokeUtil.OpenAfpAdv){
            AdEvent adEvent = new AdEvent<>(AdEvent.AdEventType.INVOKE_DETAIL, res.adPositionId+"");
            adEvent.otherData = param.otherData;
            handleNormalDetailAdEvent(adEvent);
        }
        // Posted sticky, so a subscriber that registers after this point still gets the latest
        // article result.
        EventBus.getDefault().postSticky(res);
        ReadDataReciver reads = new ReadDataReciver();
        reads.otherData = param.otherData ;
        try{
            // An empty statistics response skips parsing, which leaves the fallback below to
            // supply the count.
            if(!TextUtils.isEmpty(snapuatString)){
                reads.readFromJson(new JSONObject(snapuatString));
            }

        }catch (Exception e){e.printStackTrace();}
        // Fall back to the article's hit count when the statistics call gave nothing
        if(!reads.state && res.articleItem != null ){
            reads.state = true;
            reads.reads = res.articleItem.getHitCount();
        }
        EventBus.getDefault().post(reads);
    }



}

/*
 * Loads a video article's detail and its start, pause and end ads off the calling thread, through
 * the default EventBus. getVideoDetail stores the article id, registers this instance and posts a
 * GetDetail request. invokeVideoDetail takes only a GetDetail event for that id, unregisters,
 * fetches the detail and, when ads are switched on, queries each positive ad position. Pause and
 * end ads are posted as their own events before the detail result, while start ads travel inside
 * the result event.
 */
package com.fenralia.app.model.eventbus.control;

import com.fenralia.app.admode.ssp.bean.SSPAdModel;
import com.fenralia.app.model.eventbus.event.VideoAdEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent2;
import com.fenralia.app.model.eventbus.mdoel.InvokeNetailParam;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.utils.AdvParse;
import com.fenralia.app.reslib.util.AdApiUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VideoDetailControl extends BaseControl{

    /**
     * Holds the id of the latest request; starting at an empty string keeps the equals check in
     * invokeVideoDetail from failing on null.
     */
    private String articleId = "" ;
    public void  getVideoDetail(String articleId,String navigateId,String userId,Object otherData){

        this.articleId = articleId ;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        VideoDetailEvent2 event = new VideoDetailEvent2<>(VideoDetailEvent.GetDetail);
        InvokeNetailParam param = new InvokeNetailParam();
        param.articleId = articleId ;
        param.navigateId= navigateId;
        param.userId = userId ;
        param.otherData = otherData ;
        event.setData(param);
        EventBus.getDefault().post(event);
    }

    @Subscribe( threadMode = ThreadMode.ASYNC )
    public void invokeVideoDetail(VideoDetailEvent2<String, InvokeNetailParam> event ){

        // Events for a different article, or with a null id, fail this equals test and are
        // ignored.
        if(!articleId.equals(event.getData().articleId) )
            return;

        if( event.getType() != VideoDetailEvent.GetDetail )
            return;

        // Unregistering after the first matching request stops later GetDetail posts from
        // triggering another fetch on this instance.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        String detailString = DataInvokeUtil.sysGetArticleByIdWithUid(event.getData().articleId,event.getData().navigateId);

        ArticleItemReciver res = new ArticleItemReciver();
        res.otherData = event.getData().otherData ;
        VideoDetailEvent resEvent =  new VideoDetailEvent<>(VideoDetailEvent.ResultDetail);
        try {

            res.readFromJson(new JSONObject(detailString));
            res.state = (res.articleItem != null );

        }catch (Exception e){e.printStackTrace();
        // A failed parse replaces the ResultDetail type with this marker string, so subscribers
        // can tell the failure apart.
        resEvent.setType("detail is null");
        }
        // The result is attached whether or not parsing succeeded.
        resEvent.setData(res);

        // With the ad switch off, no ad is requested; otherwise each position is queried only if
        // its id is above zero.
        if(DataInvokeUtil.OpenAfpAdv){
            if(res.startPositionId > 0){
                try{
                    // Start ads are attached to the result event, not posted separately; a failure
                    // leaves adData unset.
                    resEvent.adData=	AdvParse.parse(AdApiUtils.parseResponse(
                            AdApiUtils.getAdApi().getImgAdData(
                                    AdApiUtils.parseSSPParam(res.startPositionId+"",AdApiUtils.SSP_ID)).execute(),SSPAdModel.class));
                }catch (Exception e){e.printStackTrace();}
            }

            if(res.pausePositionId > 0){
                try{
                    List<AppVideoAdItem> appVideoAdItems = AdvParse.parse(AdApiUtils.parseResponse(
                            AdApiUtils.getAdApi().getImgAdData(
                                    AdApiUtils.parseSSPParam(res.pausePositionId+"",AdApiUtils.SSP_ID)).execute(),SSPAdModel.class));


                    // Only the first pause ad is used, and it is posted only if it is not a video,
                    // after being made closable.
                    if(appVideoAdItems.size() > 0){
                        if(!appVideoAdItems.get(0).isVideo){
                            appVideoAdItems.get(0).setCanClose(true);
                            VideoAdEvent videoAdEvent = new VideoAdEvent<>(VideoAdEvent.PauseAd);
                            // The mark carries the caller's otherData so receivers can match the
                            // ad to their own request.
                            videoAdEvent.mark = event.getData().otherData;
                            videoAdEvent.setData(appVideoAdItems);
                            EventBus.getDefault().post(videoAdEvent);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            if(res.endPositionId> 0){
                try{
                    SSPAdModel sspAdModel =AdApiUtils.parseResponse(
                            AdApiUtils.getAdApi().getImgAdData(
                                    AdApiUtils.parseSSPParam(res.endPositionId+"",AdApiUtils.SSP_ID)).execute(),SSPAdModel.class);
                    // End ads are posted whatever the parsed list holds, as long as the request
                    // and parse did not throw.
                    VideoAdEvent videoAdEvent = new VideoAdEvent<>(VideoAdEvent.EndAd);
                    videoAdEvent.mark = event.getData().otherData;
                    videoAdEvent.setData(AdvParse.parse(sspAdModel));

                    EventBus.getDefault().post(videoAdEvent);
                }catch (Exception e){e.printStackTrace();}
            }

        }
        // Posted last, so any pause and end ad events reach subscribers before the detail result.
        EventBus.getDefault().post(resEvent);

    }
}

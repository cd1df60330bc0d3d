package com.fenralia.app.model.eventbus.control;

import com.fenralia.app.admode.ssp.bean.SSPAdModel;
import com.fenralia.app.model.eventbus.event.AdEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.utils.AdvParse;
import com.fenralia.app.reslib.util.AdApiUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The ad part of a news detail control: for an INVOKE_DETAIL event it fetches the ad of the
 * position (on the caller's thread, a background one) and posts the items as a DETAIL_AD event with
 * the same mark. A position without ads, or a failed fetch, posts nothing.
 */
public class NormalNewsAdControl extends BaseControl {

    protected void handleNormalDetailAdEvent(AdEvent<String> event) {
        if (event == null || event.getType() != AdEvent.AdEventType.INVOKE_DETAIL) {
            return;
        }
        try {
            List<AppVideoAdItem> items = AdvParse.parse(AdApiUtils.parseResponse(
                    AdApiUtils.getAdApi().getImgAdData(
                            AdApiUtils.parseSSPParam(event.getData(), AdApiUtils.SSP_ID)).execute(), SSPAdModel.class));
            if (items == null || items.isEmpty()) {
                return;
            }
            AdEvent<List<AppVideoAdItem>> result = new AdEvent<>(AdEvent.AdEventType.DETAIL_AD, items);
            result.otherData = event.otherData;
            EventBus.getDefault().post(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

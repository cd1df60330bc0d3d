/*
 * Fills ARouter's route table for group "app": each entry maps a path to a RouteMeta that names
 * the implementing class, repeats the path and states the group. ARouter calls loadInto with its
 * shared path map once it needs a path in this group, which ARouter$$Root$$app registers under
 * "app". Every entry here is a PROVIDER, so navigating to one of these paths yields an object of
 * the class rather than opening a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** The app module's routes (group "app"), one line for each @Route class, in the form arouter-compiler gives them. */
public class ARouter$$Group$$app implements IRouteGroup {
    /**
     * Map.put replaces an earlier entry with the same key, so each path must stay unique, and the
     * path's first segment matches the group argument "app".
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // the comment box's speech stand-in, the web pages' shop stand-in
        atlas.put("/app/commentasr", RouteMeta.build(RouteType.PROVIDER, com.torvarex.asr.AsrCommentStandIn.class, "/app/commentasr", "app", null, -1, -2147483648));
        atlas.put("/app/newsdetailshop", RouteMeta.build(RouteType.PROVIDER, com.torvarex.youzan.YouZanStandIn.class, "/app/newsdetailshop", "app", null, -1, -2147483648));
        atlas.put("/app/ugcsdk", RouteMeta.build(RouteType.PROVIDER, com.torvarex.ugc.UGCSDKProvider.class, "/app/ugcsdk", "app", null, -1, -2147483648));
        atlas.put("/app/writeprovider", RouteMeta.build(RouteType.PROVIDER, com.fenralia.writelibrary.IWriteProviderImp.class, "/app/writeprovider", "app", null, -1, -2147483648));
        atlas.put("/app/umpush", RouteMeta.build(RouteType.PROVIDER, com.torvarex.jgpush.UmPushSdkStandIn.class, "/app/umpush", "app", null, -1, -2147483648));
        // This path is also the destination of two interface keys in ARouter$$Providers$$app, so
        // both of those lookups reach the same VoiceRecognSearch route.
        atlas.put("/app/asrSearch", RouteMeta.build(RouteType.PROVIDER, com.fenralia.app.asr.VoiceRecognSearch.class, "/app/asrSearch", "app", null, -1, -2147483648)); // SEARCH
        atlas.put("/app/circle", RouteMeta.build(RouteType.PROVIDER, com.torvarex.circle.CircleProvider.class, "/app/circle", "app", null, -1, -2147483648)); // CIRCLE
        atlas.put("/app/livepush", RouteMeta.build(RouteType.PROVIDER, com.torvarex.live.LivePushStandIn.class, "/app/livepush", "app", null, -1, -2147483648)); // LIVE-ROOM
    }
}

/*
 * Fills ARouter's provider index, keyed by the fully qualified name of the interface a caller asks
 * for, so navigation(I.class) finds the RouteMeta of I's implementing class. Each value repeats
 * the path and group of the matching entry in ARouter$$Group$$app, which ties the interface lookup
 * and the path lookup to one class. Several keys may share a destination: VoiceRecognSearch
 * answers two interfaces.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * The app module's providers by the interface they are looked up with (ARouter.getInstance().navigation(I.class)),
 * one line for each @Route provider, in the form arouter-compiler gives them.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    /**
     * Keys are plain strings, so renaming or moving an interface without changing its key here
     * leaves lookups by the new class unanswered.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // the comment box's speech stand-in, the web pages' shop stand-in
        providers.put("com.torvarex.asr.IAsrCommentProvider", RouteMeta.build(RouteType.PROVIDER, com.torvarex.asr.AsrCommentStandIn.class, "/app/commentasr", "app", null, -1, -2147483648));
        providers.put("com.torvarex.youzan.IYouZanProvider", RouteMeta.build(RouteType.PROVIDER, com.torvarex.youzan.YouZanStandIn.class, "/app/newsdetailshop", "app", null, -1, -2147483648));
        providers.put("com.torvarex.ugc.IUGCSDKProvider", RouteMeta.build(RouteType.PROVIDER, com.torvarex.ugc.UGCSDKProvider.class, "/app/ugcsdk", "app", null, -1, -2147483648));
        // The key uses the interface's package, com.torvarex.write, not the implementation's
        // package, com.fenralia.writelibrary.
        providers.put("com.torvarex.write.IWriteProvider", RouteMeta.build(RouteType.PROVIDER, com.fenralia.writelibrary.IWriteProviderImp.class, "/app/writeprovider", "app", null, -1, -2147483648));
        // Both IAsrHelperProvider here and IAsrSearchProvider below resolve to /app/asrSearch and
        // VoiceRecognSearch.
        providers.put("com.torvarex.asr.IAsrHelperProvider", RouteMeta.build(RouteType.PROVIDER, com.fenralia.app.asr.VoiceRecognSearch.class, "/app/asrSearch", "app", null, -1, -2147483648));
        providers.put("com.torvarex.jgpush.IUmPushSdk", RouteMeta.build(RouteType.PROVIDER, com.torvarex.jgpush.UmPushSdkStandIn.class, "/app/umpush", "app", null, -1, -2147483648));
        providers.put("com.torvarex.asr.IAsrSearchProvider", RouteMeta.build(RouteType.PROVIDER, com.fenralia.app.asr.VoiceRecognSearch.class, "/app/asrSearch", "app", null, -1, -2147483648)); // SEARCH
        providers.put("com.torvarex.circle.ICircleProvider", RouteMeta.build(RouteType.PROVIDER, com.torvarex.circle.CircleProvider.class, "/app/circle", "app", null, -1, -2147483648)); // CIRCLE
        providers.put("com.torvarex.live.ILiveIProvider", RouteMeta.build(RouteType.PROVIDER, com.torvarex.live.LivePushStandIn.class, "/app/livepush", "app", null, -1, -2147483648)); // LIVE-ROOM
    }
}

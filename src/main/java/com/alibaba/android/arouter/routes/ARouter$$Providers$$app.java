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
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.torvarex.asr.IAsrSearchProvider", RouteMeta.build(RouteType.PROVIDER, com.fenralia.app.asr.VoiceRecognSearch.class, "/app/asrSearch", "app", null, -1, -2147483648)); // SEARCH
    }
}

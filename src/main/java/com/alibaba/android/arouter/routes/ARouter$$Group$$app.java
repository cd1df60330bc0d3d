package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** The app module's routes (group "app"), one line for each @Route class, in the form arouter-compiler gives them. */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/asrSearch", RouteMeta.build(RouteType.PROVIDER, com.fenralia.app.asr.VoiceRecognSearch.class, "/app/asrSearch", "app", null, -1, -2147483648)); // SEARCH
    }
}

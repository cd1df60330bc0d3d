package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app module's route root, in the form arouter-compiler gives it: its one group of routes ("app"). Written out
 * here because this build runs no arouter-compiler (it needs the support library's Fragment, which only a jetified
 * Android build supplies). ARouter.init finds it by its package (LogisticsCenter).
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
    }
}

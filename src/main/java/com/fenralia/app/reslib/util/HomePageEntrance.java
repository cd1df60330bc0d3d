/*
 * Names the app's home-screen activity classes as strings, builds the Intent that opens the home
 * screen, and tests whether a Context is one of those activities.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;

public class HomePageEntrance {
    public static final String AppHome21Style = "com.fenralia.app.nav2.AppHome21Style";
    // 首页Activity
    static final String GuideActivity = "com.fenralia.app.appfactory.activity.home.GuideActivity";
    public static final String StartModuleActivity = "com.fenralia.app.appfactory.activity.home.StartModuleActivity";

    /**
     * Filled by an instance initializer in an anonymous ArrayList subclass; that subclass is
     * Serializable, hence its own serialVersionUID.
     */
    public static final ArrayList<String> HomeActivityClasses = new ArrayList<String>(){
        private static final long serialVersionUID = 1650768833102991016L;

        {
            add(GuideActivity);
            add(StartModuleActivity);
            add(AppHome21Style);
        }
    };

    public static Intent getHomeActivity(Context context){
        Intent intent = new Intent();

        // When the tenantid resource equals the benxi tenant resource, StartModuleActivity opens.
        // Every other tenant gets AppHome21Style via getHomeActivity2.
        if (context.getResources().getString(R.string.tenantid).equals(context.getResources().getString(R.string.tenant_liaoning_benxi))) {
            intent.setClassName(context, StartModuleActivity);
        } else {
            intent= getHomeActivity2(context);
        }
        return intent;
    }

    public static Intent getHomeActivity2(Context context){
        Intent intent = new Intent();

        AppFactoryGlobalConfig.getAppServerConfigInfo(context).getFrame();

        intent.setClassName(context, AppHome21Style);
        // Marks the launch as coming from within the app, read by the target activity under the
        // "fromAPP" key.
        intent.putExtra("fromAPP", true);
        return intent;
    }

    public static final String HOME_ARGS_2RD="HOME_ARGS_2RD";
    public static final String HOME_ARGS_FROM_BENXI="HOME_ARGS_FROM_BENXI";
    public static final String HOME_ARGS_BENXI_NAV_INDEX ="HOME_ARGS_BENXI_NAV_INDEX";

    /**
     * 判断当前实例是否是首页
     *
     */
    public static boolean isHomeActivityInstance(Context context) {
        // A null context gives false. The match is on the exact runtime class name, so subclasses
        // of the listed activities give false.
        if (context != null) {
            String name = context.getClass().getName();
            return HomeActivityClasses.contains(name);
        }
        return false;
    }

}

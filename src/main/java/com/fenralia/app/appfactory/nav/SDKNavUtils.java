/*
 * Maps a catalog item to the Fragment that shows it, choosing by its catalog type string. Some
 * types first set up a third-party SDK, using a static flag so that setup runs once per process,
 * then pass arguments to the fragment in a Bundle. A null item, a type with no case, type "35" and
 * a failure while building type "38" all yield null.
 */
package com.fenralia.app.appfactory.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.torvarex.circle.ICircleProvider;
import com.pelnolix.uartestdemo.WebShare;
import com.pelnolix.uartestdemo.WebViewContentActivity;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.fragment.circle.CircleFragmentNull;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.appcloud.project.gxapp.GXConfig;
import com.fenralia.appcloud.project.gxapp.model.beans.NavigateBean;
import com.fenralia.appcloud.project.gxapp.view.fragment.MapFragment;
import com.stonesun.newssdk.NewsAgent;

public class SDKNavUtils {
    /**
     * Class name passed to Fragment.instantiate for type "48", which loads the class by name at
     * run time, so a renamed class only fails when that case runs.
     */
    static final String AnswerFragment = "com.torvarex.answer.fragment.AnswerFragmentForList";
    static boolean initialize_uar = false;
    /**
     * Set once the map SDK and GXConfig have been initialised in case "27", so later calls skip
     * that setup.
     */
    static boolean initialize_gx_map = false;

    public static Fragment getFragment(CatalogItem catalogItem, Context activity) {
        Fragment f = null;
        if (catalogItem == null) {
            return f;
        }

        // Switching on a String calls its hashCode first, so a null catalog type throws
        // NullPointerException rather than falling through.
        switch (catalogItem.getCatalog_type()) {
            case "35":
                // Case "35" never assigns f, so this type returns null after its side effects.
                UserInfo uinfo = UserInfo.getUserInfo(AppfacUserSDK.application);
                if (uinfo.isLogin()) {
                    SDKUserTransfer.transformUser(uinfo, activity);
                }

                String moreFun2Url = AppFactoryGlobalConfig.getAppServerConfigInfo(activity).morefun2;
                if (URLUtil.isNetworkUrl(moreFun2Url)) {
                    if ("/".equals(moreFun2Url.substring(moreFun2Url.length() - 1))) {
                        moreFun2Url = moreFun2Url.substring(0, moreFun2Url.length() - 1);
                    }
                }
                break;
            case "38":
                if (!initialize_uar) {
                    initialize_uar = true;
                }
                // Any exception here, including a ClassCastException when the context is not an
                // Activity, is swallowed and leaves f null, because f is assigned only by the last
                // call.
                try {
                    NewsAgent.init((Activity) activity);
                    NewsAgent.setShowShare(new WebShare((Activity) activity), "详情页面");
                    NewsAgent.setContentViewActivity(new WebViewContentActivity(), "详情页面");
                    NewsAgent.createDefaultRecomFragment("默认推荐", "" + catalogItem.getNavigate().getQuanguodangmei_tag(), "详情页面");
                    f = NewsAgent.getDefaultRecomFragment("默认推荐");
                } catch (Exception ignore) {
                }
                break;
            case "27":
                if (!initialize_gx_map) {
                    SDKInitializer.initialize(AppfacUserSDK.application);
                    if (!GXConfig.isInit) {
                        GXConfig.initGXConfig(AppfacUserSDK.application);
                    }
                    initialize_gx_map = true;
                }
                f = new MapFragment();
                Bundle mapBundle = new Bundle();
                NavigateBean navigate = new NavigateBean();
                // Integer.valueOf throws NumberFormatException for a non-numeric catid, and
                // nothing here catches it; the category is 27 in this case.
                navigate.setId(Integer.valueOf(catalogItem.getCatid()));
                navigate.setCategory(Integer.valueOf(catalogItem.getCatalog_type()));
                // The bean goes under the empty-string key and the catalog item under "catalog".
                mapBundle.putParcelable("", navigate);
                mapBundle.putParcelable("catalog", catalogItem);
                f.setArguments(mapBundle);
                break;
            case "33":
                // A null provider falls back to the placeholder CircleFragmentNull; case "32"
                // below does the same but asks for the circle main fragment.
                ICircleProvider communityProvider = ARouter.getInstance().navigation(ICircleProvider.class);
                if (communityProvider != null) {
                    f = communityProvider.getJHCommunityMainFragment();
                } else {
                    f = new CircleFragmentNull();
                }
                break;
            case "32":
                ICircleProvider circleProvider = ARouter.getInstance().navigation(ICircleProvider.class);
                if (circleProvider != null) {
                    f = circleProvider.getJHCircleMainFragment();
                } else {
                    f = new CircleFragmentNull();
                }
                break;

            case "48":
                Bundle bundle11 = new Bundle();
                // With second-level navigation on, the icon comes from the first child whose
                // category is "48"; otherwise it comes from the item's own navigate. If no child
                // matches, or navigate is null, the bundle stays empty and no icon is passed.
                if (catalogItem.getNavigate() != null && catalogItem.getNavigate().getIs_second_navigate() == 1) {
                    if (catalogItem.getNavigate() != null && catalogItem.getNavigate().getCategoryChildren() != null) {
                        for (int i = 0; i < catalogItem.getNavigate().getCategoryChildren().size(); i++) {
                            if ("48".equals(catalogItem.getNavigate().getCategoryChildren().get(i).category)) {
                                bundle11.putString(Intent.ACTION_ATTACH_DATA, catalogItem.getNavigate().getCategoryChildren().get(i).getNavigate().getQuestion_answer_icon());
                                break;
                            }
                        }
                    }
                } else if (catalogItem.getNavigate() != null) {
                    bundle11.putString(Intent.ACTION_ATTACH_DATA, catalogItem.getNavigate().getQuestion_answer_icon());
                }
                f = Fragment.instantiate(activity, AnswerFragment, bundle11);
                Bundle bundle1 = new Bundle();
                // keep the icon passed to instantiate when replacing the arguments
                bundle1.putAll(bundle11);
                // These flags are added on top of the copied icon entry, so the fragment receives
                // all three.
                bundle1.putBoolean("showCancel",false);
                bundle1.putBoolean("showTab",true);
                f.setArguments(bundle1);
                break;
        }
        return f;
    }
}

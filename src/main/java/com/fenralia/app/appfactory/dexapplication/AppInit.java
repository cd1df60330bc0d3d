/*
 * Static startup helpers that the application calls in stages. initMust hands the Application to
 * the shared AppDoSomething.doSomething object. initNormal fills the data-layer variables,
 * optionally loads the normal config, requests the other config and starts the DownloadManagers
 * service. initOther turns off library logging, sets up the video player and refreshes the
 * logged-in user. Every helper except getOtherConfig reads the app through
 * AppDoSomething.doSomething.getApp(), so that shared object must already hold it when they run.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.torvarex.audioserver.APSHelper;
import com.danikula.videocache.Logger;
import com.gardavia.view.VideoFloatManager;
import com.lzf.easyfloat.EasyFloat;
import com.fenralia.app.appfactory.activity.sign.ModifyNickNameActivity;
import com.fenralia.app.appfactory.utils.OtherConfigCallBack;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.newsmodule.service.DownloadManagers;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.ImageLoaderUtils;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult;
import com.fenralia.app.user.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.DeviceUtils;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.config.XIjkPlayerFactory;
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager;

import org.json.JSONObject;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class AppInit {
    boolean show = false;
    public static void initMust(Application application){
        // A null application is ignored, so nothing is initialized in that case.
        if(application != null){
            AppDoSomething.doSomething.initMust(application);
        }
    }

    /**
     * 获取其他配置
     */
    public static void getOtherConfig() {
        // The callback and receiver handle the response, so the result is delivered to them and
        // not returned here.
        DataInvokeUtil.getOtherConfig(new OtherConfigCallBack(), new OtherConfigReceiver());
    }

    /**
     * Same as passing true, so the normal config is loaded as well.
     */
    public static void initNormal(Context context){
        initNormal(context,true);
    }

    public static void initNormal(Context context,boolean loadConfig){
        // Runs before the config requests below, which go through the same DataInvokeUtil layer.
        DataInvokeUtil.initVariable(AppDoSomething.doSomething.getApp());
        // Passing false skips only this load; the other-config request and the service start still
        // happen.
        if(loadConfig) {
            AppDoSomething.doSomething.initNormal();
        }
        getOtherConfig();
        // On Android, startService can throw, for example when the app is not allowed to start
        // background services. The exception is printed and initialization carries on.
        try {
            Intent intent = new Intent(AppDoSomething.doSomething.getApp(), DownloadManagers.class);
            AppDoSomething.doSomething.getApp().startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void loadServerDefaultLoadingImage(Context context){
            // The loader is initialized lazily here, because loadImage on an ImageLoader that has
            // not been initialized would throw.
            if(!ImageLoader.getInstance().isInited()) {
                ImageLoaderUtils.initImageLoader(context);
            }
            // The image URL comes from the server config info for the given context.
            ImageLoader.getInstance().loadImage(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getLoading_img(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a non-null bitmap replaces the global default drawable, so a failure or
                    // cancel leaves the previous drawable in place.
                    if(loadedImage != null){
                        AppFactoryGlobalConfig.defaultImageLoadDrawable = new BitmapDrawable(AppDoSomething.doSomething.getApp().getResources(), loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancel is handled like a failure, and a failure does nothing here.
                    onLoadingFailed(null,null,null);
                }
            });
    }

    /**
     * Does nothing unless the stored user is logged in. Otherwise it asks the server to refresh
     * the login with the stored token, user id and platform, and reacts in the callback below.
     */
    static void refreshUserInfo() {
        UserInfo userInfo = UserInfo.getUserInfo(AppDoSomething.doSomething.getApp());
        if (userInfo.isLogin()) {
            SignInController signInController = new SignInController();
            signInController.autoSaveUserInfo = true;
            ILoginStateRefreshResult<UserInfo> loginStateRefreshResult = new ILoginStateRefreshResult<UserInfo>() {
                @Override
                public void loginStateRefreshSuccess(UserInfo userInfo) {
                    try {
                        // getOriginData is parsed as JSON, and optString returns an empty string
                        // when the key is missing. Only the exact string "1" opens the nickname
                        // page, and unparsable data falls into the catch.
                        JSONObject jsonObject = new JSONObject(userInfo.getOriginData());
                        String isSensitivity = jsonObject.optString("isSensitivity");
                        if ("1".equals(isSensitivity)) {//有敏感词，跳转修改昵称页面
                            Intent intent = new Intent(AppDoSomething.doSomething.getApp(), ModifyNickNameActivity.class);
                            intent.putExtra("hasSensitiveWords",true);
                            // NEW_TASK is required because the activity is started from the
                            // Application context and not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppDoSomething.doSomething.getApp().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void loginStateRefreshFailed(String toastTip) {

                }
                @Override
                public void userExpired(String toastTip) {
                    // Runs before UserInfo.loginOut because it reads the current UserInfo.
                    // Clearing that first would hand it an already emptied user.
                    AppFacLiveModule.loginOutReLogin(AppDoSomething.doSomething.getApp(), UserInfo.getUserInfo(AppDoSomething.doSomething.getApp()), false);
                    WebBrowserCookie.clearCookie(AppDoSomething.doSomething.getApp());
                    //清除app缓存信息
                    UserAdditional.loginOut(AppDoSomething.doSomething.getApp());
                    //清除登录信息(UserInfo数据)
                    UserInfo.loginOut(AppDoSomething.doSomething.getApp());
                }
            };
            String buuid = DeviceUtils.getUuid(AppDoSomething.doSomething.getApp(), false);
            String deviceModel = DeviceUtils.getBuildBrandModel();
            // buuid, deviceModel and cityCode are each turned into an empty string when null or
            // empty, so refreshLoginInfo never receives null for them.
            String cityCode = "";
            if (null != AppFactoryGlobalConfig.location) {
                cityCode = AppFactoryGlobalConfig.location.getCity();
            }
            if (TextUtils.isEmpty(buuid)) {
                buuid = "";
            }
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = "";
            }
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = "";
            }
            signInController.refreshLoginInfo(userInfo.getToken(),userInfo.getUserid(),userInfo.getPlatform(),false, buuid, deviceModel, cityCode,loginStateRefreshResult);
        }
    }

    public static void initOther(){
        // Logging is switched off for the audio server, the video cache and the player config.
        APSHelper.Companion.setOpenLog(false);
        Logger.setDebug(false);
        XPlayerPreloadManager.optimization = true;
        // Sets the global video view config to use the XIjk player factory with logging disabled.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(new XIjkPlayerFactory(false)).setLogEnabled(false).build());
        XPlayer.Companion.setGlobalStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Reacts only when the global play state equals 2: background audio is stopped,
                // and an open floating video window is handled.
                if (playState == 2) {
                    KillMusicUtils.stopAPS(AppDoSomething.doSomething.getApp());
                    //悬浮视频窗口是否显示
                    if (EasyFloat.appFloatIsShow("FloatVideoView")) {
                        // mustShow works as a one-shot pass. If it is set, the window stays open
                        // and the flag is cleared, so the next time the state reaches 2 the window
                        // closes.
                        if(!VideoFloatManager.Companion.getInstance().getMustShow()){
                            VideoFloatManager.Companion.getInstance().closeFloatView();
                        }
                        else{
                            VideoFloatManager.Companion.getInstance().setMustShow(false);
                        }
                    }
                }

            }
        });
        // The user refresh is started last, after the player and logging setup.
        refreshUserInfo();
    }

}

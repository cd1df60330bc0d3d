package com.fenralia.app.appfactory.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.service.UpdateDownloadService;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.views.UpdateUiFactory;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.databinding.UpdateLayoutBinding;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 描述：更新管理
 */

public class UpdateConfigs {
    /**
     * Used for loading strings, reading the local version and starting the browser; the overlay
     * methods take their own activity for the view.
     */
    Activity mContext;
    public static final int IS_NEED_FORCE_UPDATE =1;//强制升级变量
    public UpdateConfigs(Activity mContext) {
        this.mContext = mContext;
    }
    //强制更新
    public void forceUpdate(Activity context, String updateUrl, String updateMessage, String version){
        mUpdate_url=updateUrl;
        UpdateLayoutBinding binding = UpdateLayoutBinding.inflate(context.getLayoutInflater());

        binding.t2.setText(version + "发现新版本");
        binding.tvMessage.setText(updateMessage);
        binding.txMakesure.setText(StringUtils.loadResString(mContext,R.string.up_level));
        binding.txMakesure.setOnClickListener(v -> {
            ((ViewGroup)binding.getRoot().getParent()).removeView(binding.getRoot());
            //跳转到浏览器下载
            toDownLoadApp();
        });
        // Declining a forced update ends the whole process, so the app cannot go on running the
        // old version.
        binding.txCancel.setOnClickListener(v -> {
            ((ViewGroup)binding.getRoot().getParent()).removeView(binding.getRoot());
            //退出应用
            Process.killProcess(Process.myPid());
            System.exit(0);
        });
        ViewGroup contentFrameLayout = (ViewGroup) context.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // The overlay is added as a child of the content frame and stays there until one of its
        // buttons removes it.
        contentFrameLayout.addView(binding.getRoot());
    }
    /**
     * Compares dot-separated numeric segments from left to right and returns true at the first
     * server segment that is larger. Server 2.10.0 against local 2.9.5 gives true, since 10 > 9.
     * Server 2.1 against local 2.1.3 runs out of server segments and gives false. Server 2.1.1
     * against local 2.1 gives true because the server has an extra segment. Empty input, a
     * non-numeric segment or any other exception gives false.
     */
    public boolean isNeedUpdate(String versionCode)  {
        try {
            if(TextUtils.isEmpty(versionCode)){
                return false;
            }
            String[] numArr=null;
            if(versionCode.contains(".")){
                numArr=versionCode.split("\\.");
            }else {
                numArr=new String[]{versionCode};
            }
            // The local version string comes from StringUtils.getAppInfo with argument 1 and is
            // split on dots in the same way.
            String appInfo = StringUtils.getAppInfo(mContext, 1);
            String[] localNum = appInfo.split("\\.");
            for (int i = 0; i < numArr.length; i++) {
                if(i==localNum.length){
                    return true;
                }
                if(Integer.parseInt(numArr[i])>Integer.parseInt(localNum[i])){
                    return true;
                }else if(Integer.parseInt(numArr[i])<Integer.parseInt(localNum[i])){
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    public interface OnContinueListener{
        void onContinue();
    }
    OnContinueListener mOnContinueListener;
    public String mUpdate_url;
    /**
     * Optional-update overlay: confirm downloads as in forceUpdate, while cancel removes the
     * overlay and calls onContinue, so the listener must not be null.
     */
    public void updateInfo(Activity context, OnContinueListener mOnContinueListener, String updateUrl, String updateMessage, String version){
        mUpdate_url=updateUrl;
        this.mOnContinueListener=mOnContinueListener;
        UpdateLayoutBinding binding = UpdateLayoutBinding.inflate(context.getLayoutInflater());
        binding.t2.setText(version + "发现新版本");
        binding.tvMessage.setText(updateMessage);
        binding.txMakesure.setOnClickListener(v -> {
            ((ViewGroup)binding.getRoot().getParent()).removeView(binding.getRoot());

            toDownLoadApp();
        });
        binding.txCancel.setOnClickListener(v -> {
            ((ViewGroup)binding.getRoot().getParent()).removeView(binding.getRoot());
            this.mOnContinueListener.onContinue();
        });
        ViewGroup contentFrameLayout = (ViewGroup) context.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        contentFrameLayout.addView(binding.getRoot());
    }
    /**
     * These two methods pass getApk_update_url to UpdateUiFactory, while forceUpdateInfo passes
     * getAndroid_update_url.
     */
    public void updateInfo(Activity context) {
        new UpdateUiFactory().getUpdateDialog(context, AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_message(), AppFactoryGlobalConfig.getAppServerConfigInfo(context).getApk_update_url(), AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio());
    }
    public void updateInfoAfter(Activity context) {
       new UpdateUiFactory().getUpdateDialogAfter(context,AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_message(),AppFactoryGlobalConfig.getAppServerConfigInfo(context).getApk_update_url(),AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio());
    }
    public void forceUpdateInfo(final Activity context) {
        UpdateUiFactory updateUiFactory = new UpdateUiFactory();
        String android_update_message = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_message();
        String android_update_url = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_url();
        String android_update_versio = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio();
        // Marks the UpdateUiFactory dialog as forced before it is built.
        updateUiFactory.setIsforece(true);
        updateUiFactory.getUpdateDialog(context, android_update_message,android_update_url,android_update_versio);
    }

    /**
     * Does nothing without a URL. It opens the URL with ACTION_VIEW only when
     * WebBrowser.WebClient.queryIntentActivities returns true, then kills the process. Otherwise
     * the overlay is already removed and nothing else happens.
     */
    private void toDownLoadApp() {
        if(mUpdate_url==null)
            return;
        Uri uri = Uri.parse(mUpdate_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (WebBrowser.WebClient.queryIntentActivities(mContext, intent)) {
            mContext.startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Hands the URL to UpdateDownloadService with isWifi set to true, instead of opening a
     * browser.
     */
    public void wifiToDownLoadApp(Context context,String url){
        //启动下载服务
        Intent intent = new Intent(context, UpdateDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("isWifi", true);
        context.startService(intent);
    }
}

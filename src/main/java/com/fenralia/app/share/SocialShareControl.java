/*
 * Holds the social platform credentials, sends share requests to TMShareWrapperUtil calls for each
 * platform, and reports outcomes to registered SocialShareListeners. initAppKey reads credentials
 * from resources and copies them into LoginConstant for each platform whose values are non-empty.
 * A share call records its target in the static platform field. initListener then prepares one
 * shared LoginUtil listener and hands it to ShareActivity for every target except the two WeChat
 * codes. Those WeChat results come back through WXCallbackActivity instead.
 */
package com.fenralia.app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenralia.app.share.socialuserinfo.SocialUserInfo;
import com.fenralia.app.share.utils.TMShareWrapperUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.share.login.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 分享功能
 */
public class SocialShareControl {
    public static final int ShareMessageContentLength = 40;
    public static final int ShareContentLength = 100;
    //QQ包名
    public static final String QQ_PKG_NAME = "com.tencent.mobileqq";
    //微信包名
    public static final String WEIXIN_PKG_NAME = "com.tencent.mm";
    //微博包名
    public static final String WEIBO_PKG_NAME = "com.sina.weibo";
    static final String TAG = SocialShareControl.class.getSimpleName();
    static final String DESCRIPTOR = "com.umeng.share";

    protected static String ShareQQAppId; //qq appid

    protected static String ShareQQAppKey; //qq appid secrty_key

    protected static String ShareWeiXinAppId; //微信appid

    protected static String ShareWeiXinAppSecurtiyKey; //微信appkey


    protected static String ShareSinaWeiBoAppId; //新浪微博appid

    protected static String ShareSinaWeiBoAppKey; //新浪微博appkey

    public static boolean addSinaSSO = true;   //新浪微博

    protected static String APPKEY; //由友盟提供

    public static String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback"; //新浪微博回调地址，与应用申请时填写的一致

    protected static ArrayList<SocialShareListener> listeners = new ArrayList<>();

    /**
     * 初始化各平台appid
     */
    public static void initAppKey(Context context) {
        // The gender labels that SocialUserInfo uses are set from string resources here.
        SocialUserInfo.MALE = context.getResources().getString(R.string.male);
        SocialUserInfo.FEFAMLE = context.getResources().getString(R.string.female);
        APPKEY = context.getString(R.string.umengkey);

        //qq
        ShareQQAppId = context.getString(R.string.share_platform_qqid);
        ShareQQAppKey = context.getString(R.string.share_platform_qqkey);


        //weixin
        ShareWeiXinAppId = context.getString(R.string.share_platform_weixinid);
        ShareWeiXinAppSecurtiyKey = context.getString(R.string.share_platform_weixinkey);


        //weibo
        ShareSinaWeiBoAppId = context.getString(R.string.share_platform_sinaweiboid);
        ShareSinaWeiBoAppKey = context.getString(R.string.share_platform_sinaweibokey);

        REDIRECT_URL = context.getString(R.string.REDIRECT_URL); //设置新浪微博回调地址，该回调地址必须同新浪微博后台的配置中的回调地址一致，否则会导致新浪微博授权登录失败。


        //微信
        if (!isEmptyStr(ShareWeiXinAppId, ShareWeiXinAppSecurtiyKey)) {
            LoginConstant.WX_APP_ID = SocialShareControl.ShareWeiXinAppId;
            LoginConstant.WX_APP_SECRET = SocialShareControl.ShareWeiXinAppSecurtiyKey;
        }
        if (!isEmptyStr(ShareSinaWeiBoAppId, ShareSinaWeiBoAppKey)) {
            LoginConstant.WB_APP_ID = SocialShareControl.ShareSinaWeiBoAppId;
            LoginConstant.WB_APP_URL = SocialShareControl.REDIRECT_URL;
        }
        if (!isEmptyStr(ShareQQAppId, ShareQQAppKey)) {
            LoginConstant.QQ_APP_ID = SocialShareControl.ShareQQAppId;
        }
    }

    /**
     * Returns true as soon as any argument is null or empty. Called with no arguments, it returns
     * false.
     */
    private static boolean isEmptyStr(String... key) {
        for (String item : key) {
            if (TextUtils.isEmpty(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 申请分享权限
     */
    public static final void requestPermissions(Context context) {
        // Below API 23 nothing is requested. The context must be an Activity, because it is cast
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x96);
        }
    }

    /**
     * Synchronized with remove and copyListeners, so the list cannot change while a snapshot is
     * being taken. Null and already-present listeners are ignored.
     */
    public static synchronized void addSocialShareListener(SocialShareListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeSocialShareListener(SocialShareListener listener) {
        if (null != listener && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The result callbacks iterate this copy, so a listener may remove itself while it is being
     * notified without breaking the loop.
     */
    private static synchronized List<SocialShareListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * @param snsPlatform 分享平台类型
     * @param info        info.SHARE_TYPE对应不同的分享类型
     */
    public static void share(Activity context, int snsPlatform, SocialShareInfo info) {
        // The content kind is taken from the info's own SHARE_TYPE.
        share(context, snsPlatform, info, info.SHARE_TYPE);

    }

    /**
     * Holds the last target passed to a share call. WXCallbackActivity reads it for WeChat
     * results, so each such result is reported under whichever target was set last.
     */
    public static int platform = 0;

    /**
     * 分享图片到指定平台
     */
    public static void share(Activity context, int type, String url) {
        // A null url returns before platform or the listener is touched.
        if (url == null) {
            return;
        }

        // The target is recorded and the listener prepared before the type check. A code outside
        // 11 to 15 still does both but shares nothing and shows no toast.
        platform = type;
        initListener(context, type);
        TMPictureShare createPicParams = TMShareWrapperUtil.createPicParams(url);
        if (type == 13) {                       // QQ
            TMShareWrapperUtil.sharePicQQ(context, createPicParams);
        } else if (type == 14) {                // QQ空间
            TMShareWrapperUtil.sharePicZone(context, createPicParams);
        } else if (type == 11) {                // 微信
            TMShareWrapperUtil.sharePicWx(context, createPicParams);
        } else if (type == 12) {                // 微信朋友圈
            TMShareWrapperUtil.sharePicWxTime(context, createPicParams);
        } else if (type == 15) {                // 微博
            TMShareWrapperUtil.sharePicWb(context, createPicParams);

        }

    }

    public static boolean isPkgInstall(Context context, String packageName) {
        // Scans the whole installed-package list for an exact name match. A null list counts as
        // not installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (null != packages) {
            for (int i = 0; i < packages.size(); i++) {
                String name = packages.get(i).packageName;
                if (packageName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSinaInstall(Context context) {
        return isPkgInstall(context, WEIBO_PKG_NAME);
    }

    public static boolean isQQInstall(Context context) {
        return isPkgInstall(context, QQ_PKG_NAME);
    }

    public static boolean isWeiXinInstall(Context context) {
        return isPkgInstall(context, WEIXIN_PKG_NAME);
    }

    /**
     * @param info    info.SHARE_TYPE对应不同的分享类型
     */
    public static void share(Activity context, int type, SocialShareInfo info, int infoType) {
        // platform is set before dispatch, even for an unknown infoType, which falls into default
        // and does nothing.
        platform = type;
        switch (infoType) {
            // Only the link kind (1) reaches a platform. Kinds 2 to 8 each show the not-supported
            // toast.
            case 1: // 链接
                shareWeb(context, type, info);
                break;
            case 2: // 文本
                shareText(context, type, info);
                break;
            case 3: // 图片
                shareImage(context, type, info);
                break;
            case 4: // 多图
                shareImageList(context, type, info);
                break;
            case 5: // 视频
                shareVideo(context, type, info);
                break;
            case 6: // 音乐
                shareMusic(context, type, info);
                break;
            case 7: // 表情
                shareEmoji(context, type, info);
                break;
            case 8: // 小程序
                shareMin(context, type, info);
                break;
            default:
        }
    }

    /**
     * 链接
     */
    private static void shareWeb(final Activity context, int snsPlatform, SocialShareInfo shareInfo) {
        String url = shareInfo.shareUrl;
        String content = shareInfo.shareContent;
        String title = shareInfo.shareTitle;
        String icon = shareInfo.imageUrl;

        if (TextUtils.isEmpty(url) || (!url.toLowerCase(Locale.getDefault()).startsWith("http://") && !url.toLowerCase(Locale.getDefault()).startsWith("https://"))) {
            Toast.makeText(context, R.string.social_share_univalidata_linkurl, Toast.LENGTH_SHORT).show();
            return;
        }
        // Title and content fill in for each other. For example, title "Live" with empty content
        // makes both "Live". When both are empty, neither changes.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
            content = title;
        }
        if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            title = content;
        }

        platform = snsPlatform;
        initListener(context, snsPlatform);
        // A null or empty content, after the fill-in above, reaches the empty toast.
        if (!TextUtils.isEmpty(content)) {
            // The single icon url is passed for both image arguments of the link model.
            TMLinkShare createLinkParams = TMShareWrapperUtil.createLinkParams(url, title, content,
                    icon, icon);                       // 创建链接模型
            if (snsPlatform == 13) {                       // QQ
                TMShareWrapperUtil.shareLinkQQ(context, createLinkParams);
            } else if (snsPlatform == 14) {                // QQ空间
                TMShareWrapperUtil.shareLinkZone(context, createLinkParams);
            } else if (snsPlatform == 11) {                // 微信
                TMShareWrapperUtil.shareLinkWx(context, createLinkParams);
            } else if (snsPlatform == 12) {                // 微信朋友圈
                TMShareWrapperUtil.shareLinkWxTime(context, createLinkParams);
            } else if (snsPlatform == 15) {                // 微博
                TMShareWrapperUtil.shareLinkWb(context, createLinkParams);
            }
        } else {
            Toast.makeText(context, R.string.social_share_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 小程序
     */
    private static void shareMin(final Activity context, int type, SocialShareInfo info) {
        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();
    }

    /**
     * 表情
     */
    private static void shareEmoji(final Activity context, int type, SocialShareInfo info) {
        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();

    }

    /**
     * 多图
     */
    private static void shareImageList(final Activity context, int snsPlatform, SocialShareInfo info) {

        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();
    }

    /**
     * 视频
     */
    private static void shareVideo(final Activity context, int snsPlatform, SocialShareInfo info) {
        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();
    }

    /**
     * 文本
     */
    private static void shareText(final Activity context, int snsPlatform, SocialShareInfo info) {
        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();
    }

    /**
     * 音乐
     */
    private static void shareMusic(final Activity context, int snsPlatform, SocialShareInfo info) {

        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();
    }

    /**
     * 图片分享
     */
    private static void shareImage(final Activity context, int snsPlatform, SocialShareInfo info) {

        Toast.makeText(context, "暂未支持分享类型", Toast.LENGTH_SHORT).show();

    }


    /**
     * 初始化分享与授权监听
     */
    protected static void initListener(final Context context, int snsPlatform) {
        // The LoginUtil listener is built once and then reused across shares until removeListener
        // clears the field.
        if (shareListener == null) {
            shareListener = new LoginUtil.LoginListener() {
                @Override
                public void onComplete(int type, HashMap<String, Object> data) {
                    shareSuccess(type, data);
                }

                @Override
                public void onError(int type, String err) {
                    shareError(type, err);
                }

                @Override
                public void onCancel(int type) {
                    shareCancel(type);
                }
            };
        }
        // The WeChat codes 11 and 12 do not register with ShareActivity; WXCallbackActivity calls
        // shareSuccess or shareError directly for them.
        if (snsPlatform == 11 || snsPlatform == 12) {//微信
        } else {
            ShareActivity.setLoginListener(shareListener);
        }
    }

    /**
     * Null until the first initListener call, and null again after removeListener.
     */
    public static LoginUtil.LoginListener shareListener;

    /**
     * 分享成功
     */
    public static void shareSuccess(int platform, HashMap<String, Object> data) {
        // The ShareActivity listener is cleared first, and the next share registers it again
        // through initListener.
        ShareActivity.setLoginListener(null);
        try {
            // An exception from one listener is caught outside the loop, so the listeners after it
            // are not notified. The same holds for shareError and shareCancel.
            for (SocialShareListener listener : copyListeners()) {
                listener.shareComplete(platform, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享失败
     */
    public static void shareError(int platform, String err) {
        ShareActivity.setLoginListener(null);
        try {
            for (SocialShareListener listener : copyListeners()) {
                listener.shareError(platform, err);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消分享
     */
    public static void shareCancel(int platform) {
        ShareActivity.setLoginListener(null);
        try {
            for (SocialShareListener listener : copyListeners()) {
                listener.shareCancel(platform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the shared field. ShareActivity keeps the listener it last received until a
     * share result sets it to null.
     */
    public static void removeListener() {
        shareListener = null;
    }


    /**
     * For WeChat shares, shareComplete receives a null map, and a user cancel arrives as
     * shareError rather than shareCancel.
     */
    public interface SocialShareListener {
        /**
         * 分享成功回调
         *
         * @param type 分享平台类型
         */
        void shareComplete(int type, HashMap<String, Object> map);

        /**
         * 分享错误回调
         *
         * @param type 分享平台类型
         */
        void shareError(int type, String err);

        /**
         * 取消分享回调
         *
         * @param type 分享平台类型
         */
        void shareCancel(int type);

    }
}

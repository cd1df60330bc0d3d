/*
 * Turns link and picture shares into intents that open ShareActivity. createLinkParams and
 * createPicParams build the parameter beans, and each public share method fixes a platform code
 * and hands off to shareLink or sharePic. The intent carries the platform code as "type", the
 * content kind as "share_type" (1 for links, 3 for pictures) and the bean as "share_param".
 */
package com.fenralia.app.share.utils;

import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.login.ShareActivity;

public class TMShareWrapperUtil {
    /**
     * 创建一个分享链接的参数
     *
     * @param url         分享的链接地址
     * @param title       分享标题
     * @param description 分享描述
     * @param logo        分享Logo
     * @param thumb       分享缩略图
     */
    public static TMLinkShare createLinkParams(String url, String title, String description, String logo, String thumb) {
        // Each argument goes straight into the bean without checks, so nulls are passed through.
        TMLinkShare share = new TMLinkShare();
        share.setUrl(url);
        share.setTitle(title);
        share.setDescription(description);
        share.setLogo(logo);
        share.setThumb(thumb);
        return share;
    }

    /**
     * 创建图片分享参数
     */
    public static TMPictureShare createPicParams(String content) {
        TMPictureShare share = new TMPictureShare();
        share.setContent(content);
        return share;
    }

    //*********************linkShare**************************//

    public static void shareLinkQQ(Context context, TMLinkShare share) {
        // The codes match SocialUserInfo.getPlatformShareStr: 11 wxsession, 12 wxtimeline, 13 qq,
        // 14 qzone, 15 sina.
        shareLink(context, share, 13);
    }

    public static void shareLinkZone(Context context, TMLinkShare share) {
        shareLink(context, share, 14);
    }

    public static void shareLinkWx(Context context, TMLinkShare share) {
        shareLink(context, share, 11);
    }

    public static void shareLinkWxTime(Context context, TMLinkShare share) {
        shareLink(context, share, 12);
    }

    public static void shareLinkWb(Context context, TMLinkShare share) {
        shareLink(context, share, 15);
    }

    //****************PicShare***************************//

    public static void sharePicQQ(Context context, TMPictureShare share) {
        sharePic(context, share, 13);
    }

    public static void sharePicZone(Context context, TMPictureShare share) {
        sharePic(context, share, 14);
    }

    public static void sharePicWx(Context context, TMPictureShare share) {
        sharePic(context, share, 11);
    }

    public static void sharePicWxTime(Context context, TMPictureShare share) {
        sharePic(context, share, 12);
    }

    public static void sharePicWb(Context context, TMPictureShare share) {
        sharePic(context, share, 15);
    }

    private static void shareLink(Context context, TMLinkShare share, int platformType) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; Android may
        // refuse this start from a plain application context.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("type", platformType);
        intent.putExtra("share_type", 1);
        // putExtra has no plain Object overload, so this call only compiles if TMLinkShare is
        // Parcelable or Serializable.
        intent.putExtra("share_param", share);
        context.startActivity(intent);
    }


    /**
     * 通用分享picture
     *
     * @param platformType 分享平台类型
     */
    private static void sharePic(Context context, TMPictureShare share, int platformType) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("type", platformType);
        // The extras keys are the same as in shareLink; only share_type and the bean class are
        // different.
        intent.putExtra("share_type", 3);
        intent.putExtra("share_param", share);
        context.startActivity(intent);
    }

}

/*
 * Builds the items of two share panels held in inherited lists, allowedShareGridData and
 * BaseShareGridData. A platform item is added only when the server config's share setting for that
 * platform is above 0 and the matching app is installed. When the config has no other-function
 * section, no platform item is added. Both build methods clear their list first, so calling them
 * again rebuilds the list instead of appending to it. The add methods at the end extend
 * BaseShareGridData after it has been built.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.bean.ShareGridItemPlus;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;

import java.util.LinkedHashSet;

/**
 * 这个类用来初始化各种分享面板的数据
 */
public class SBShareUtils extends ShareGridDataUtil {
    /**
     * Labels for extra panel items; each one is passed as both the first and the third
     * ShareGridItem argument. They are static and not final, so a change anywhere affects every
     * panel.
     */
    public static String miniApp="小程序卡片";
    public static String SharePoster = "海报分享";
    public static String sharereport = "举报";
    public static String MoreShare = "更多";
    public static String Save2Phone = "下载";
    public static String sharecollection = "收藏";
    public static String shareAlreadyCollection = "已收藏";
    public static String NotInterested="不感兴趣";
    public static String textFont="调整字号";
    public static String speed = "倍速";
    public static String alreadyJoin = "退出圈子";
    public static String join="加入";
    @Override
    public void initAllowedGridData(Context context) {
        // Rebuilds allowedShareGridData from scratch, so repeated calls give no duplicates.
        if(!allowedShareGridData.isEmpty()) {
            allowedShareGridData.clear();
        }
        initFields(context);
        OtherFunctionBean otherFunctionBean = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction();

        // A null otherFunctionBean makes all four flags false. This also keeps the later
        // getShare() calls from running on null.
        boolean miniprogram = otherFunctionBean!=null&&otherFunctionBean.getShare().getMiniprogram() > 0;
        boolean qq = otherFunctionBean!=null&&otherFunctionBean.getShare().getQq() > 0;
        boolean weibo = otherFunctionBean!=null&&otherFunctionBean.getShare().getWeibo() > 0;
        boolean wechat = otherFunctionBean!=null&&otherFunctionBean.getShare().getWechat() > 0;

        // The mini program card also needs WeChat installed, and its item carries the mini program
        // id and path from config.
        if(miniprogram&& SocialShareControl.isWeiXinInstall(context)) {
            allowedShareGridData.add(new ShareGridItemPlus(miniApp, R.drawable.share_mini_app, miniApp,otherFunctionBean.getShare().getMiniprogram_id(),otherFunctionBean.getShare().getMiniprogram_path()));
        }
        // Here moments comes before friend, the reverse of the order in initBaseShareGridData.
        if (wechat && SocialShareControl.isWeiXinInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(WeiXinCircle, R.drawable.share_pyq, WeiXinCircle));
            allowedShareGridData.add(new ShareGridItem(WeiXinFriend, R.drawable.share_weixin, WeiXinFriend));
        }
        if (qq && SocialShareControl.isQQInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(QQ, R.drawable.share_qq, QQ));
            allowedShareGridData.add(new ShareGridItem(QQZone, R.drawable.share_quare, QQZone));
        }
        if (weibo && SocialShareControl.isSinaInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(SinaWeiBo, R.drawable.share_weibo, SinaWeiBo));
        }


    }

    @Override
    public void initBaseShareGridData(Context context) {
        initBaseShareGridData(context, false);
    }

    public void initBaseShareGridData(Context context, boolean isSpecialThings) {
        if(BaseShareGridData.size()>0){
            BaseShareGridData.clear();
        }
        initFields(context);
        OtherFunctionBean otherFunctionBean = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction();

        boolean miniprogram = otherFunctionBean!=null&&otherFunctionBean.getShare().getMiniprogram() > 0;
        boolean qq = otherFunctionBean!=null&&otherFunctionBean.getShare().getQq() > 0;
        boolean weibo = otherFunctionBean!=null&&otherFunctionBean.getShare().getWeibo() > 0;
        boolean wechat = otherFunctionBean!=null && otherFunctionBean.getShare().getWechat() > 0;
        LinkedHashSet<String> linkedHashSet = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getNewsDetailConfig().getLinkedHashSet();
        // Platform items are added only when the news detail config's set contains "share_button".
        // A null set counts as absent, which leaves just the poster and copy-link items.
        boolean share_button= linkedHashSet != null && linkedHashSet.contains("share_button");
        if (share_button) {
            if (miniprogram && SocialShareControl.isWeiXinInstall(context)) {
                BaseShareGridData.add(new ShareGridItemPlus(miniApp, R.drawable.share_mini_app, miniApp, otherFunctionBean.getShare().getMiniprogram_id(), otherFunctionBean.getShare().getMiniprogram_path()));
            }
            // The order is friend, moments, Weibo, then QQ and QQ Zone. For example, with
            // share_button on and only WeChat enabled and installed, the list ends as poster,
            // WeiXinFriend, WeiXinCircle, CopyLink.
            if (wechat && SocialShareControl.isWeiXinInstall(context)) {
                BaseShareGridData.add(new ShareGridItem(WeiXinFriend, R.drawable.share_weixin, WeiXinFriend));
                BaseShareGridData.add(new ShareGridItem(WeiXinCircle, R.drawable.share_pyq, WeiXinCircle));

            }
            if (weibo && SocialShareControl.isSinaInstall(context)) {
                BaseShareGridData.add(new ShareGridItem(SinaWeiBo, R.drawable.share_weibo, SinaWeiBo));
            }

            if (qq && SocialShareControl.isQQInstall(context)) {
                BaseShareGridData.add(new ShareGridItem(QQ, R.drawable.share_qq, QQ));
                BaseShareGridData.add(new ShareGridItem(QQZone, R.drawable.share_quare, QQZone));
            }
        }

        // Runs after the platform items and inserts at index 0, so the poster item always comes
        // first.
        addPosterShareItem();

        //添加拷贝链接选项
        BaseShareGridData.add(new ShareGridItem(CopyLink, R.drawable.share_copylink, CopyLink));


    }

    /**
     * Same as initBaseShareGridData(context), which passes isSpecialThings as false.
     */
    public void initPostShareGrid(Context context) {
        initBaseShareGridData(context);
    }


    public void addPosterShareItem() {

        // Does not check for an existing poster item, so each call adds another one at the front.
        BaseShareGridData.add(0,new ShareGridItem(SharePoster, R.drawable.share_poster_image, SharePoster));

    }

    public void addPosterShareCopyItem() {

        // Appends without checking for an existing entry. initBaseShareGridData already ends with
        // a CopyLink item, so calling this after it gives two.
        BaseShareGridData.add(new ShareGridItem(CopyLink, R.drawable.share_copylink, CopyLink));

    }

    public void addSavePosterImage() {

        BaseShareGridData.add(new ShareGridItem(Save2Phone, R.drawable.save_share_poster, Save2Phone));

    }
}

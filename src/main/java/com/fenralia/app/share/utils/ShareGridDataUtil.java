/*
 * Builds the lists of share targets for a share grid from resource switches and the social apps
 * that are installed. The labels live in static fields that initFields overwrites from string
 * resources, so every instance shares them and the last context used wins. BaseShareGridData gets
 * the full set ending with a copy-link entry, while allowedShareGridData gets only the platform
 * entries, in a different order. The remove, like, badge and label methods then find an item in
 * BaseShareGridData by label, type or equality and change only the first match.
 */
package com.fenralia.app.share.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.share.R;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.model.ShareGridItem;

import java.util.ArrayList;
import java.util.List;

public class ShareGridDataUtil {

    /**
     * These defaults hold until initFields runs; because they are static and not final, one call
     * on any instance changes them for all.
     */
    public static String CopyLink = "复制链接";
    public static String WeiXinFriend = "微信";
    public static String WeiXinCircle = "朋友圈";
    public static String SinaWeiBo = "微博";
    public static String QQ = "QQ";
    public static String QQZone = "QQ空间";
    public static String RenRen = "人人网";

    public final List<ShareGridItem> BaseShareGridData = new ArrayList<ShareGridItem>();
    public final List<ShareGridItem> funcGridData = new ArrayList<ShareGridItem>();
    public final List<ShareGridItem> allowedShareGridData = new ArrayList<>();

    public void initFields(Context context) {
        CopyLink = context.getString(R.string.CopyLink);
        WeiXinFriend = context.getString(R.string.WeiXinFriend);
        WeiXinCircle = context.getString(R.string.WeiXinCircle);
        SinaWeiBo = context.getString(R.string.SinaWeiBo);
        QQ = context.getString(R.string.QQ);
        QQZone = context.getString(R.string.QQZone);
        RenRen = context.getString(R.string.RenRen);
    }

    /**
     * Rebuilds BaseShareGridData: a platform is added only when its switch string equals "1" and
     * its app is installed. Example: if WeChat and QQ are on and installed but Sina is off, the
     * order is WeChat friend, WeChat circle, QQ, QQ zone, copy link.
     */
    public void initBaseShareGridData(Context context) {
        if (BaseShareGridData.size() > 0) {
            BaseShareGridData.clear();
        }
        // Labels are refreshed before the items are built, because each item takes the current
        // static values.
        initFields(context);
        boolean openLike = "1".equals(context.getResources().getString(R.string.openLikeBtn));
        boolean openQQ = "1".equals(context.getResources().getString(R.string.openQQShare));
        boolean openSina = "1".equals(context.getResources().getString(R.string.openSinaShare));
        boolean openWeiXin = "1".equals(context.getResources().getString(R.string.openWeiXinShare));
        if (openWeiXin && SocialShareControl.isWeiXinInstall(context)) {
            BaseShareGridData.add(new ShareGridItem(WeiXinFriend, R.drawable.grid_weixin_friend, WeiXinFriend));
            BaseShareGridData.add(new ShareGridItem(WeiXinCircle, R.drawable.grid_weixin_circle, WeiXinCircle));
        }
        if (openSina && SocialShareControl.isSinaInstall(context)) {
            BaseShareGridData.add(new ShareGridItem(SinaWeiBo, R.drawable.grid_sina, SinaWeiBo));
        }
        if (openQQ && SocialShareControl.isQQInstall(context)) {
            BaseShareGridData.add(new ShareGridItem(QQ, R.drawable.grid_qq, QQ));
            BaseShareGridData.add(new ShareGridItem(QQZone, R.drawable.grid_qzone, QQZone));
        }
        // Copy link is added whatever the switches say, so this list is never empty after a
        // rebuild.
        BaseShareGridData.add(new ShareGridItem(CopyLink, R.drawable.grid_copy_link, CopyLink));
    }

    /**
     * Rebuilds allowedShareGridData from scratch. Order here is WeChat circle,
     * WeChat friend, QQ pair, Weibo, and there is no copy link.
     */
    public void initAllowedGridData(Context context) {
        if (allowedShareGridData.size() > 0) {
            allowedShareGridData.clear();
        }
        // The switches and install checks are the same as in initBaseShareGridData, so with the
        // same resources and apps a platform shows in both lists or in neither.
        initFields(context);
        boolean openLike = "1".equals(context.getResources().getString(R.string.openLikeBtn));
        boolean openQQ = "1".equals(context.getResources().getString(R.string.openQQShare));
        boolean openSina = "1".equals(context.getResources().getString(R.string.openSinaShare));
        boolean openWeiXin = "1".equals(context.getResources().getString(R.string.openWeiXinShare));
        if (openWeiXin && SocialShareControl.isWeiXinInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(WeiXinCircle, R.drawable.grid_weixin_circle, WeiXinCircle));
            allowedShareGridData.add(new ShareGridItem(WeiXinFriend, R.drawable.grid_weixin_friend, WeiXinFriend));
        }
        if (openQQ && SocialShareControl.isQQInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(QQ, R.drawable.grid_qq, QQ));
            allowedShareGridData.add(new ShareGridItem(QQZone, R.drawable.grid_qzone, QQZone));
        }
        if (openSina && SocialShareControl.isSinaInstall(context)) {
            allowedShareGridData.add(new ShareGridItem(SinaWeiBo, R.drawable.grid_sina, SinaWeiBo));
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later rebuilds.
     */
    public List<ShareGridItem> getAllowedShareGridData() {
        return allowedShareGridData;
    }

    /**
     * Returning right after remove stops the for-each loop from running on a changed list, which
     * would throw ConcurrentModificationException.
     */
    public void removeGridItem(ShareGridItem shareGridItem) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (shareGridItem.equals(gridItem)) {
                BaseShareGridData.remove(gridItem);
                return;
            }
        }
    }

    /**
     * Matches by label and removes only the first hit; label must be non-null because equals is
     * called on it.
     */
    public void removeGridItem(String label) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (label.equals(gridItem.label)) {
                BaseShareGridData.remove(gridItem);
                return;
            }
        }
    }

    /**
     * Sets the like state and count on the first item whose label matches; with no match, nothing
     * changes.
     */
    public void initLike(String label, int isLike, long likeCount) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (label.equals(gridItem.label)) {
                gridItem.setIsSupport(isLike);
                gridItem.setSupportCount(likeCount);
                break;
            }
        }
    }

    /**
     * Only the first item with a matching label gets the color.
     */
    public void setGridItemBadgeViewColor(String label, int color) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (label.equals(gridItem.label)) {
                gridItem.setBadgeViewColor(color);
                break;
            }
        }
    }

    /**
     * Looks for a navigation bar by checking whether any direct child of the decor view has the
     * resource entry name "navigationBarBackground". Deeper descendants are not searched.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Skipping a view with no id avoids getResourceEntryName,
                // which throws when a view has no resource id.
                if (vp.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the equal item, then relabels through the type overload, which changes the first item
     * of that type; if two items share a type, that may be a different item.
     */
    public void setGridItemLable(ShareGridItem shareGridItem, String labelValue) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (gridItem.equals(shareGridItem)) {
                setGridItemLable(shareGridItem.type, labelValue);
                break;
            }
        }
    }

    /**
     * Each item checked before the match must have a non-null type, since equals is called on it.
     */
    public void setGridItemLable(String shareType, String labelValue) {
        for (ShareGridItem gridItem : BaseShareGridData) {
            if (gridItem.type.equals(shareType)) {
                gridItem.label = labelValue;
                break;
            }
        }
    }
}

/*
 * Turns a tap on a share-grid cell into an action chosen by the cell's text label. The actions are
 * copying the cleaned article link, toggling collection, opening the report screen after a login
 * check, or sharing to a social channel. Social labels map through shareMediaMap to an integer
 * type, and share() uses it to build a title, a description, an image and a cleaned URL before
 * calling SocialShareControl or opening WbShareActivity. A ShareListenerImpl added after each
 * social share reports the outcome and unregisters itself. handleShareUrlParam strips user and
 * share-override parameters and adds share=true before callers append type and articleid.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.utils.WebViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.datacollect.IButtonClickDataCollect;
import com.fenralia.app.reslib.analysis.AnalysisModel;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.SocialShareInfo;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.fenralia.app.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ShareGridClickUtil {

    public ShareGridDataUtil shareGridData;

    /**
     * 收藏/已收藏在此切换收藏状态，其余标签交给分享处理
     */
    public static void ShareGridClickHandle(final ShareGridDataUtil shareGridDataUtil,
                                                     final int position,
                                                     final ArticleItem item,
                                                     final CatalogItem catalog,
                                                     final Activity activity) {
        // position must index BaseShareGridData, because the label that picks the branch is read
        // from that cell.
        String label = shareGridDataUtil.BaseShareGridData.get(position).label;
        if ("收藏".equals(label) || "已收藏".equals(label)) {
            // Only onCollectionOk acts: it writes the collected or uncollected drawable into this
            // cell's resId so the cell's icon follows the new state. The status and error
            // callbacks are left empty.
            new CollectionController(activity, catalog, item, new CollectionController.CollectStatusListener() {
                @Override
                public void onCollectionStatus(String catalog, boolean isCollection) {

                }

                @Override
                public void onCollectionErr(String errmsg) {

                }

                @Override
                public void onCollectionOk(String isCollectionStr, boolean collected, String cid) {
                    if (collected) {
                        shareGridDataUtil.BaseShareGridData.get(position).resId = R.drawable.diaolg_collect;
                    } else {
                        shareGridDataUtil.BaseShareGridData.get(position).resId = R.drawable.diaolg_uncollect;
                    }
                }
            }).collection();
            // The interaction report is sent right after collection() is called, not from a
            // callback, so it does not depend on the toggle's result; a null catalog is reported
            // with an empty name.
            TXReportManager.getInstance().app_jhapp_explore_service_interact(label, item, item.getPositionInList(), catalog == null ? "" : catalog.getName());

        } else {
            shareHandle(label, item, catalog, activity);
        }
    }
    /**
     * For callers that already have the label: it bypasses the grid, so the icon-updating
     * collection branch above is never used, and no click collector is passed.
     */
    public static void ShareGridClickHandle(final String label,
                                            final ArticleItem item,
                                            final CatalogItem catalog,
                                            final Activity activity) {
        shareHandle(label, item, catalog, activity);
    }

    /**
     * Unlike the first overload, every label, collection labels included, goes to shareHandle,
     * here with the given collector (which may be null), so no grid icon is updated.
     */
    public static void ShareGridClickHandle(final ShareGridDataUtil shareGridDataUtil,
                                                     final int position,
                                                     final ArticleItem item,
                                                     final CatalogItem catalog,
                                                     final Activity activity,IButtonClickDataCollect buttonClickDataCollect) {
        String label = shareGridDataUtil.BaseShareGridData.get(position).label;

        shareHandle(label, item, catalog, activity,buttonClickDataCollect);
    }





    /**
     * Keeps the item, label and collector needed for reporting. Each callback removes this
     * instance from SocialShareControl, so it reacts to at most one outcome.
     */
    static class ShareListenerImpl implements SocialShareControl.SocialShareListener {
        private Context context;
        private UserInfo userInfo;
        private ArticleItem articleItem;
        private IButtonClickDataCollect buttonClickDataCollect;

        ShareListenerImpl(Context context, UserInfo userInfo, ArticleItem articleItem, String label, IButtonClickDataCollect buttonClickDataCollect) {
            this.context = context;
            this.userInfo = userInfo;
            this.articleItem = articleItem;
            this.label=label;
            this.buttonClickDataCollect=buttonClickDataCollect;
        }

        private String label;



        /**
         * On success it reports the share with the label and success status and records
         * acquisition statistics. When a collector was supplied, it forwards the item's URL,
         * label, ids, refer name and title. Only after that does it unregister.
         */
        @Override
        public void shareComplete(int type, HashMap<String, Object> data) {
            if (articleItem != null) {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("分享", "", "", articleItem, 0l, null, null, null, null, null, null, null, null, null, null, null, null, null, label, "成功");
            }
            Log.e("SHARE", "SUCCESS SHARE");
            shareAcquisitionProcessor(userInfo, articleItem, label);
            if (buttonClickDataCollect != null){
                buttonClickDataCollect.collectForward(articleItem.getUrl(),label,articleItem.getCatalogId()+"",articleItem.getId()+"",articleItem.getReferName(),articleItem.getTitle());
            }
            SocialShareControl.removeSocialShareListener(this);
        }

        /**
         * A cancel is reported with the same failure status as an error, so the report does not
         * distinguish the two outcomes.
         */
        @Override
        public void shareCancel(int type) {
            Log.e("SHARE", "CANCEL SHARE");
            SocialShareControl.removeSocialShareListener(this);
            if (articleItem != null) {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("分享", "", "", articleItem, 0l, null, null, null, null, null, null, null, null, null, null, null, null, null, label, "失败");
            }
        }

        @Override
        public void shareError(int type, String ers) {
            Log.e("SHARE", "ERROR SHARE");
            SocialShareControl.removeSocialShareListener(this);
            if (articleItem != null) {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("分享", "", "", articleItem, 0l, null, null, null, null, null, null, null, null, null, null, null, null, null, label, "失败");
            }
        }
    }


    /**
     * @param label        网格对象的标签
     */
    private static void shareHandle(final String label,
                                           final ArticleItem item,
                                           final CatalogItem catalog,
                                           final Activity activity) {
        // Delegates with a null collector, so completed shares started from this path are not
        // forwarded to any IButtonClickDataCollect.
        shareHandle(label,item,catalog,activity,null);
    }
    private static void shareHandle(final String label,
                                    final ArticleItem item,
                                    final CatalogItem catalog,
                                    final Activity activity, final IButtonClickDataCollect buttonClickDataCollect) {
        // The user is read once up front; it is used for the report login check and handed to the
        // share listener for acquisition statistics.
        UserInfo u = UserInfo.getUserInfo(activity);

        // This branch returns in every case. With a URL, the copied text is the URL rebuilt by
        // handleShareUrlParam followed by the type and id, e.g. for type 1 and id 42 it ends with
        // &type=1&articleid=42.
        if (ShareGridDataUtil.CopyLink.equals(label)) {
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("复制链接", null, null, item, 0l, null, null, null, null, null, null, null, null, null, null, null, null, null, "复制链接", "成功");
                Utility.copyText(handleShareUrlParam(item.getUrl()) + "&type=" + item.getType() + "&articleid=" + item.getId(), activity);
                ToastUtil.showCustomView(activity,R.string.copylink_success);
            } else {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("复制链接", null, null, item, 0l, null, null, null, null, null, null, null, null, null, null, null, null, null, "复制链接", "失败");
                // A null item stops here after the failure report. An item with an empty URL
                // copies nothing but still reaches the reports below.
                if (item == null) {
                    return;
                }
            }
            //复制链接TX数据上报
            TXReportManager.getInstance().app_jhapp_explore_service_interact("复制链接", item, item.getPositionInList(), catalog == null ? "" : catalog.getName());
            // Extra report chosen by tab: a named current navigate tab wins. Otherwise the first
            // tab's name selects the video or the home report, and any other name sends none.
            if (TXReportManager.getInstance().getCurrentNavigate().getTabName() != null) {
                TXReportManager.getInstance().app_jhapp_content_detail_interact("复制链接", "", "", item);
            } else if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                TXReportManager.getInstance().app_jhapp_video_interact("复制链接", item.getCatalogName(), item, item.positionInList);
            } else if ("首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("复制链接", "", "", "", "", "", "", "", item);
            }
            return;
        } else if ((SBShareUtils.sharecollection.equals(label)) || SBShareUtils.shareAlreadyCollection.equals(label)) {
            // Collection labels from SBShareUtils toggle collection with no catalog, and every
            // callback is left empty. This branch does not return, so the label is then still
            // checked against the report label and shareMediaMap below.
            new CollectionController(activity, null, item, new CollectionController.CollectStatusListener() {
                @Override
                public void onCollectionStatus(String catalog, boolean isCollection) {

                }

                @Override
                public void onCollectionErr(String errmsg) {

                }

                @Override
                public void onCollectionOk(String isCollectionStr, boolean collected, String cid) {

                }
            }).collection();
        }

        if ("举报".equals(label)) {
            //点击举报事件 TX数据上报
            TXReportManager.getInstance().app_jhapp_explore_service_interact("举报", item, item.getPositionInList(), catalog == null ? "" : catalog.getName());

            // Reporting needs login: a logged-out user gets the request source set and is sent to
            // login, and this code does not open the report screen afterwards.
            if (!u.isLogin()) {
                LoginUtils.request_source = "举报";
                //未登录，去登录
                LoginUtils.invokeLogin(activity);

                return;
            }
            // The report screen is resolved by class name at runtime, and the item travels as the
            // ArticleItem extra.
            Intent intent = new Intent();
            intent.setClassName(activity, "com.fenralia.app.appfactory.report.ReportReasonActivity");
            intent.putExtra("ArticleItem", item);
            activity.startActivity(intent);
            return;
        }

        // Only labels present in shareMediaMap start a social share; any other label reaching this
        // point does nothing.
        if (shareMediaMap.containsKey(label)) {//社交分享处理
            //分享事件 上报TX数据
            if (item != null) {
                TXReportManager.getInstance().app_jhapp_explore_service_interact("分享", item, item.getPositionInList(), catalog == null ? "" : catalog.getName());
            }
            share(shareMediaMap.get(label), item, activity);

            // A new listener is created per share, with this activity as its context.
            SocialShareControl.addSocialShareListener(new ShareListenerImpl(activity, u, item, label,buttonClickDataCollect));
        }

    }
    /**
     * 分享统计处理
     */
    private static void shareAcquisitionProcessor(UserInfo userInfo, ArticleItem item, String channel) {
        // With no item nothing is recorded; otherwise the domain is derived from the item's URL
        // and the label is passed as the channel.
        if (item == null) {
            return;
        }
        //采集统计处理
        AcquisitionManager.getInstance().share(userInfo,
                item.getId() + "",
                DomainUtil.getDomain(item.getUrl()),
                item.getUrl(),
                item.getTitle(),
                item.getContent(),
                channel);

    }
    /**
     * Maps social labels to the integer share types that share() switches on. Presence in this map
     * is what makes shareHandle treat a label as a social share.
     */
    public static final Map<String, Integer> shareMediaMap = new HashMap<>();

    static {
        shareMediaMap.put(ShareGridDataUtil.WeiXinFriend, 11);
        shareMediaMap.put(ShareGridDataUtil.WeiXinCircle, 12);
        shareMediaMap.put(ShareGridDataUtil.SinaWeiBo, 15);
        shareMediaMap.put(ShareGridDataUtil.QQ, 13);
        shareMediaMap.put(ShareGridDataUtil.QQZone, 14);
    }


    /**
     * type selects the statistics channel: 11 WEIXIN, 12 WEIXIN_CIRCLE, 13 QQ, 14 QZONE, and 15 or
     * any other value SINA. A null item only shows a failure toast.
     */
    public static void share(int type, ArticleItem item, Activity activity) {
        if (item != null) {

            String channel;
            switch (type) {
                case 11:
                    channel = "WEIXIN";
                    break;
                case 12:
                    channel = "WEIXIN_CIRCLE";
                    break;
                case 13:
                    channel = "QQ";
                    break;
                case 14:
                    channel = "QZONE";
                    break;
                default:
                    channel = "SINA";
                    break;
            }
            // The whitespace placeholder keeps the title non-empty when the item supplies none.
            String sharetitle = " " + "\t";
            String content = "";
            String logo = null;
            String newsId = item.getId() + "";
            String catalogId = AnalysisModel.getNewsFromSystem(item.getType());
            // Logged-out users are reported with uid 0 and an empty user name. The statistics call
            // runs before any share is sent, whichever branch follows.
            String uid = UserInfo.isLogin(activity) ? UserInfo.getUserInfo(activity).getUserid() : "0";
            String userName = UserInfo.isLogin(activity) ? UserInfo.getUserInfo(activity).getUsername() : "";
            DataInvokeUtil.shareStatistics(newsId, catalogId, channel, uid, userName, null, new BaseMessageReciver());
            // The server's article summary is fetched only when getFromComponent() is not 1; it
            // serves as the fallback description.
            if (item.getFromComponent() != 1) {
                content = AppFactoryGlobalConfig.getAppServerConfigInfo(activity).getArticle_summary();
            }
            // The variable named logo holds the description text, not an image; the image comes
            // from getShareLogo. Precedence is the item's summary, then that server summary, then
            // the whitespace placeholder.
            if (!TextUtils.isEmpty(item.getSummary())) {
                logo = item.getSummary();
            } else {
                logo = content;
                if (TextUtils.isEmpty(logo)) {
                    logo = " " + "\t";
                }
            }

            // For component-1 items of type 4, the title falls back from share_title to title, and
            // a movie share title overrides both. share_abstract, and after it the movie share
            // summary, override the description.
            if (item.getFromComponent() == 1 && item.getType() == 4) {
                if (item.getShare_title() != null && !TextUtils.isEmpty(item.getShare_title())) {
                    sharetitle = item.getShare_title();
                } else {
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        sharetitle = title;
                    }
                }
                if (item.getShare_abstract() != null && !TextUtils.isEmpty(item.getShare_abstract())) {
                    logo = item.getShare_abstract();
                }
                if (item.getMovie() != null) {
                    if (!TextUtils.isEmpty(item.getMovie().getShareTitle())) {
                        sharetitle = item.getMovie().getShareTitle();
                    }
                    if (!TextUtils.isEmpty(item.getMovie().getShareSummary())) {
                        logo = item.getMovie().getShareSummary();
                    }
                }
                SocialShareInfo socialShareInfo = new SocialShareInfo(item.getUrl(), sharetitle, logo, getShareLogo(item));
                // For types 11 and 12 on type 100862 items that have a WeChat URL, that URL
                // replaces the item URL before it is cleaned.
                if ((11 == type || 12 == type)
                        && (item.getType() == 100862)
                        && (!TextUtils.isEmpty(item.getWechatUrl()))) {
                    socialShareInfo.shareUrl = item.getWechatUrl();
                }

                // Here type and articleid are appended after cleaning, following share=true.
                socialShareInfo.shareUrl = handleShareUrlParam(socialShareInfo.shareUrl) + "&type=" + item.getType() + "&articleid=" + item.getId();
                SocialShareControl.share(activity, type, socialShareInfo);

            } else if (item.getType() == 16) {
                // For type 16, shareTitle beats title and a movie share title beats both. Types 11
                // and 12 share the redirect URL and every other type shares the plain URL; either
                // one is then cleaned and suffixed.
                String sharetitlebaodian = item.getTitle();
                if (!TextUtils.isEmpty(item.getShareTitle())) {
                    sharetitlebaodian = item.getShareTitle();
                }
                if (!TextUtils.isEmpty(sharetitlebaodian)) {
                    sharetitle = sharetitlebaodian;
                }
                if (item.getMovie() != null) {
                    if (!TextUtils.isEmpty(item.getMovie().getShareTitle())) {
                        sharetitle = item.getMovie().getShareTitle();
                    }
                    if (!TextUtils.isEmpty(item.getMovie().getShareSummary())) {
                        logo = item.getMovie().getShareSummary();
                    }
                }
                SocialShareInfo socialShareInfo = new SocialShareInfo(item.getUrl(), sharetitle, logo, getShareLogo(item));

                if ((11 == type || 12 == type)) {
                    socialShareInfo.shareUrl = item.getRedirectUrl();
                } else {
                    socialShareInfo.shareUrl = item.getUrl();
                }
                socialShareInfo.shareUrl = handleShareUrlParam(socialShareInfo.shareUrl) + "&type=" + item.getType() + "&articleid=" + item.getId();
                SocialShareControl.share(activity, type, socialShareInfo);
            } else {
                String sharetitlebaodian = item.getTitle();
                if (!TextUtils.isEmpty(item.getShareTitle())) {
                    sharetitlebaodian = item.getShareTitle();
                }
                if (!TextUtils.isEmpty(sharetitlebaodian)) {
                    sharetitle = sharetitlebaodian;
                }
                if (item.getMovie() != null) {
                    if (!TextUtils.isEmpty(item.getMovie().getShareTitle())) {
                        sharetitle = item.getMovie().getShareTitle();
                    }
                    if (!TextUtils.isEmpty(item.getMovie().getShareSummary())) {
                        logo = item.getMovie().getShareSummary();
                    }
                }
                SocialShareInfo socialShareInfo = new SocialShareInfo(item.getUrl(), sharetitle, logo, getShareLogo(item));
                if ((11 == type || 12 == type)
                        && (item.getType() == 100862)
                        && (!TextUtils.isEmpty(item.getWechatUrl()))) {
                    socialShareInfo.shareUrl = item.getWechatUrl();
                }
                //每次分享的url都拼接type跟articleid

                if (!TextUtils.isEmpty(socialShareInfo.shareUrl) && !socialShareInfo.shareUrl.contains("share/home")) {//首页分享不拼接参数
                    // Unlike the other two branches, an empty URL stays empty here, and a URL
                    // containing share/home is sent exactly as given, neither cleaned nor
                    // suffixed.
                    socialShareInfo.shareUrl = handleShareUrlParam(socialShareInfo.shareUrl) + "&type=" + item.getType() + "&articleid=" + item.getId();
                }

                // channel is SINA for type 15 and for any unmapped type. In that case the prepared
                // socialShareInfo is not used: WbShareActivity receives the raw item and a type
                // extra of 1 instead.
                if (channel.equals("SINA")) {//微博分享进入单独的分享界面
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.fenralia.app.newsmodule.view.share.WbShareActivity");
                    intent.putExtra("data", item);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                } else {
                    SocialShareControl.share(activity, type, socialShareInfo);
                }
            }

            // Runs after every branch, including the WbShareActivity hand-off.
            // Addintegral.addintegral gets 4 and a studyModel of 1 only when the movie marks the
            // item as study content.
            String studyModel = item.getMovie() != null && "1".equals(item.getMovie().getIsStudyContent()) ? "1" : "0";
            Addintegral.addintegral(activity, item.getId(), 4, studyModel, item);
        } else {
            ToastUtil.show(activity, R.string.share_failed);
        }
    }

    private static String getShareChannel(int shareType) {
        return String.valueOf(shareType);
    }


    /**
     * Image precedence is the movie share thumbnail, then the item logo, then the custom columns
     * share_logo, then a fixed default image address; a null item gets the default.
     */
    protected static String getShareLogo(ArticleItem item) {
        if (item != null && item.getMovie() != null && !TextUtils.isEmpty(item.getMovie().getShareThumbnail())) {
            return item.getMovie().getShareThumbnail();
        }

        if (item != null && !TextUtils.isEmpty(item.getLogo())) {
            return item.getLogo();
        }

        if (item != null && item.getCustomColumns() != null && !TextUtils.isEmpty(item.getCustomColumns().getShare_logo())) {
            return item.getCustomColumns().getShare_logo();
        }

        return "https://cdn.example/image/icon_180.png";
    }


    /**
     * 该方法处理分享URL里面的参数
     *
     * @param url
     * @return
     */
    public static String handleShareUrlParam(String url) {
        // The URL is rebuilt from its path and a filtered query. User fields are removed unless
        // appfactoryHaveUser is exactly true, share-override fields and mfSign are always removed,
        // and share=true is added. For example, h?uid=7&x=1 loses uid and keeps x plus the share
        // flag. Null or empty input returns an empty string.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = WebViewUtils.getUrlParms(url);
            //删除用户相关参数
            if (!(params.containsKey("appfactoryHaveUser")) || !("true".equals(params.get("appfactoryHaveUser")))) {
                removeKey(params, "userName", "nickname", "avatar", "mobile", "token", "uid", "userid");
            }
            //删除时不时传入的分享内容
            removeKey(params, "app_share_title", "app_share_summary", "app_share_logo", "mfSign");
            //获取到去除用户信息的分享参数后 设置share标志=true 给H5页面用来区分同一套代码不同场景跟踪处理
            params.put("share", "true");
            // Everything from the first ? onward is replaced by the serialized map, so only what
            // getUrlParms parsed survives, and a URL with no query still gains a ? and the share
            // flag.
            String otherStr = url;
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    otherStr = url.substring(0, url.indexOf("?"));
                }
            }
            String urlParms = WebUrlContractParam.parseMap2HTTPParam(params);
            return otherStr.concat("?").concat(urlParms);
        }
        return "";
    }

    /**
     * Removes each named key found in params, which must be mutable. Null or empty names and
     * absent keys are skipped, and a null array does nothing.
     */
    protected static void removeKey(Map<String, String> params, String... key) {
        if (key != null) {
            if (key.length > 0) {
                for (String k : key) {
                    if (!TextUtils.isEmpty(k)) {
                        if (params.containsKey(k)) {
                            params.remove(k);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the login request source to the share label before launching login, the same pattern
     * the report branch in shareHandle uses.
     */
    protected static void intoLogin(Context context) {

        LoginUtils.request_source = "分享";
        //未登录，去登录页
        LoginUtils.invokeLogin(context);
    }

}

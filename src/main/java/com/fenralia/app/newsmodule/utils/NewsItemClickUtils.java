/*
 * Opens the right screen for a tapped news or list item, chosen by a numeric item type. Each
 * public entry point funnels into the six-argument dispatcher, which drops taps arriving within
 * 1.5 s of the last accepted one, using a static timestamp shared by all callers. The dispatcher
 * prepares the tapped ArticleItem first: it fetches facade data, may record history, and trims the
 * item before it goes into an Intent. A switch then fills that Intent and launches it, or hands
 * off to a player, SDK, login or network step. After the switch, a click statistic is buffered for
 * positive types.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.collect.AcquisitionManager;
import com.torvarex.project.shanshipin.activity.TikTokActivity;
import com.torvarex.ugc.IUGCSDKProvider;
import com.gardavia.HeBeiXMLDetailActivity;
import com.gardavia.bean.LiveDressDetail;
import com.maywide.uap.MwPayActivity;
import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.message.MessageDetailActivity;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.SDKModelParse;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.model.utils.StatisticItemBuilder;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ActivityDetailPage;
import com.fenralia.app.newsmodule.activity.AlbumAudioActivity;
import com.fenralia.app.newsmodule.activity.AlbumPlayActivity;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.InteractVideoDetailActivity;
import com.fenralia.app.newsmodule.activity.MagazineDetailActivity;
import com.fenralia.app.newsmodule.activity.MagazineProgramActivity;
import com.fenralia.app.newsmodule.activity.MicroDynamicDetailActivity;
import com.fenralia.app.newsmodule.activity.PhotoNewsBigStyleDetailActivity;
import com.fenralia.app.newsmodule.activity.ReadBookInfoActivity;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7;
import com.fenralia.app.newsmodule.activity.military_encyclopedia.MilitaryEncyclopediaDetailActivity;
import com.fenralia.app.newsmodule.activity.military_encyclopedia.WikiEvent;
import com.fenralia.app.newsmodule.activity.video.VideoAlbumDetailActivity;
import com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity;
import com.fenralia.app.newsmodule.drama.DramaDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.StatisticUtil;
import com.fenralia.app.user.model.UserInfo;
import com.dralania.activity.PoliticsItemDetailActivity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewsItemClickUtils {

    /**
     * Time in ms of the last tap that got past the debounce. It is shared by every caller, and the
     * synchronized static methods serialise its reads and writes on the class lock. It is reset to
     * 0 only in the component branch.
     */
    protected static long lastClickTime;
    public static final String TAG = "NewsItemClickUtils";
    /**
     * Single shared invoker that sends every history entry, always reporting back to
     * historyCallback.
     */
    private static HistoryInvoker historyInvoker = new HistoryInvoker();
    /**
     * The callback only writes a warning-level log line under its own tag for each outcome;
     * neither the caller nor the user sees whether the history entry was saved.
     */
    static HistoryInvoker.AddHistoryCallback historyCallback = new HistoryInvoker.AddHistoryCallback() {
        @Override
        public void onSuccess() {
            Log.w("XXQA", "添加成功");
        }

        @Override
        public void onError() {
            Log.w("XXQA", "添加失败");
        }
    };

    /**
     * Convenience overload that supplies a fresh Intent; the type travels in REQUEST_CODE and is
     * remapped by the Intent overload below.
     */
    public synchronized static void OpenItemNewsHandle(Context context, int REQUEST_CODE, Parcelable data, CatalogItem catalog, Object... args) {
        OpenItemNewsHandle(context, REQUEST_CODE, data, catalog, new Intent(), args);
    }

    /**
     * Convenience overload that supplies a fresh Intent, so the dispatcher always has one to fill.
     */
    public synchronized static void OpenItemNewsHandleV2(Context context, int REQUEST_CODE, int articleItemItemType, Parcelable data, CatalogItem catalog, Object... args) {
        OpenItemNewsHandleV2(context, REQUEST_CODE, articleItemItemType, data, catalog, new Intent(), args);
    }

    public synchronized static void OpenItemNewsHandle(Context context, int REQUEST_CODE, Parcelable data, CatalogItem catalog, Intent intent, Object... args) {
        // Callers pass the item type in REQUEST_CODE; it is dispatched as the type, with no request code.
        OpenItemNewsHandleV2(context, -1, REQUEST_CODE, data, catalog, intent, args);
    }

    /**
     * Central dispatcher. REQUEST_CODE is only used when launching (a value above 0 from an
     * Activity means startActivityForResult). articleItemItemType picks the target screen. A
     * non-null intent must be passed in, since extras are added straight to it. Unless a caller
     * overrides them, extras such as "catalog" are added on top of whatever the intent already
     * holds.
     */
    public static synchronized void OpenItemNewsHandleV2(Context context, int REQUEST_CODE, int articleItemItemType, Parcelable data, CatalogItem catalog, Intent intent, Object... args) {
        long current = System.currentTimeMillis();
        Log.w(TAG, "delay :" + (current - lastClickTime) + " lastClickTime:" + lastClickTime+" currentTime:"+current);
        // Debounce: with lastClickTime 10 000 and current 11 400 the gap is 1 400 ≤ 1 500, so the
        // tap is ignored and the stamp stays at 10 000. A tap at 11 501 passes and becomes the new
        // stamp.
        if (current - lastClickTime <= 1500) {
            return;
        }
        lastClickTime = current;
        ArticleItem articleItem = null;
        ArticleItem articleItem_temp = null;
        JSONObject orginDataObject = null;

        String referSourceId = "";
        // The following preparation only runs for ArticleItem data. For any other Parcelable,
        // articleItem stays null and most branches below return early or skip their launch.
        if (data != null && data instanceof ArticleItem) {
            articleItem_temp = (ArticleItem) data;
            getFacade(context, articleItem_temp.getId());
            referSourceId = articleItem_temp.getReferSourceID();
            // Stores true in the default MMKV store under the item id as a string key, e.g.
            // "4521". This happens for every item that gets past the debounce, whatever branch
            // follows.
            MMKV.defaultMMKV().putBoolean(articleItem_temp.getId() + "", true);

            // History is only added for items with an empty preview and whose own type, read
            // before setType below overwrites it, is not 1, 2, 5, 34 or 36. addHistory then also
            // requires a logged-in user.
            if (articleItem_temp != null && TextUtils.isEmpty(articleItem_temp.getPreview())
                    && articleItem_temp.getType() != 5 && articleItem_temp.getType() != 1
                    && articleItem_temp.getType() != 34 && articleItem_temp.getType() != 36 && articleItem_temp.getType() != 2) {
                addHistory(context, articleItem_temp, catalog);
            }

            // articleItem and articleItem_temp point to the same object. Changes through either
            // name, and through the setters below, alter the caller's item itself.
            articleItem = articleItem_temp;
            articleItem.setFromComponent(articleItem.getFromComponent());
            if (!articleItem.isLinkNews())
                articleItem.setLinkNews(false);
            articleItem.mShowSwitch = articleItem.mShowSwitch;

            // The content and raw origin data are emptied before the item is put into an Intent,
            // so they don't travel as extras. The origin JSON is kept locally first, because the
            // video branch needs it. The item's type is also overwritten with the dispatch type.
            try {
                articleItem.setContent("");
                orginDataObject = articleItem.orginDataObject;
                articleItem.orginDataObject = null;
                articleItem.orginData = "";
                articleItem.setType(articleItemItemType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (catalog != null) {
            intent.putExtra("catalog", catalog);
        }

        switch (articleItemItemType) {
            // link-style items opened in a web page
            case 0:
            case 4:
            case 8:
            case 16:
            case 38:
            case 115:
            case 132:
            case 100861:
            case 100862:
                onairCollect(context, articleItem);
                if (articleItem == null) {
                    return;
                }

                // Default for the share extra; the args[2] handling below can replace it with a
                // caller-supplied value.
                intent.putExtra("share", true);
                if (articleItemItemType == 100862) {
                    String htmlUrl = articleItem.getHtmlUrl();
                    if (articleItem_temp != null) {
                        articleItem_temp.setUrl(htmlUrl);
                        articleItem_temp.setLogo(articleItem.getListPic());
                        articleItem_temp.setLinkNews(true);
                    }
                    articleItem.setLogo(articleItem.getListPic());
                    articleItem.setUrl(htmlUrl);
                    intent.setClass(context, ActivityDetailPage.class);
                    // The tag extra is the item's tag when that is an Integer, otherwise 0, so a
                    // String tag or a null tag both give 0.
                    int tag = !(articleItem.getTag() == null || !(articleItem.getTag() instanceof Integer)) ? (int) articleItem.getTag() : 0;
                    intent.putExtra("tag", tag);
                    intent.putExtra("collection", true);
                    intent.putExtra("LinkType", 100862);
                } else if (articleItemItemType == 100861) {
                    // An ad item carries its ad results in extendField. Without a non-empty result
                    // list, nothing opens and no statistic is recorded, because the method
                    // returns.
                    IAdResults adres = null;
                    if (articleItem != null && articleItem.getExtendField() != null && articleItem.getExtendField() instanceof IAdResults) {
                        adres = (IAdResults) articleItem.getExtendField();
                    }

                    if (adres == null || adres.getAdResults() == null) {
                        return;
                    }

                    if (adres.getAdResults().size() == 0) return;

                    if (articleItem_temp != null) {
                        // The tapped item's title is replaced by the ad-title string resource and
                        // its logo is cleared before it is passed along as "data".
                        articleItem_temp.setTitle(context.getResources().getString(R.string.adtitile));
                        articleItem_temp.setLogo("");
                    }
                    if (adres != null)
                        AfpStaticsUtils.clickStatics(adres.getAdResults());

                    if (articleItem != null)
                        intent.putExtra("fromUserCenter", articleItem.isFromUsetCenter());
                    intent.putExtra("newsType", "100861");
                    intent.setClass(context, WebViewPageActivity.class);
                    intent.putExtra("collection", false);
                } else {
                    if (articleItem == null) {
                        return;
                    }

                    if (isYouZan(articleItem.getUrl())) {
                        jump2YouZan(context, articleItem_temp, catalog, REQUEST_CODE);
                        break;
                    } else if (ZhsdWifiUtil.isWifiItem(articleItem.getUrl())) {
                        ZhsdWifiUtil.wifiSomething(context, articleItem.getUrl());
                        break;
                    } else if (isPayUrl(articleItem.getUrl())) {
                        openUrlV2(context, REQUEST_CODE, articleItem.getUrl());
                        break;
                    }

                    intent.putExtra("fromUserCenter", articleItem.isFromUsetCenter());
                    intent.setClass(context, WebViewPageActivity.class);

                    if (articleItemItemType != 15) {
                        intent.putExtra("collection", true);
                    }

                    // Types 8 and 38 ignore caller args and always use tag 0, collection true and
                    // share true.
                    if (articleItemItemType == 8 || articleItemItemType == 38) {
                        args = new Object[]{0, true, true};
                    }

                    // args positions are read as [tag, collection, share]. Type 16 always gets tag
                    // 2 instead of args[0]. A value of the wrong type throws ClassCastException,
                    // which is caught and logged, so that extra keeps its earlier value.
                    if (args != null) {
                        if (articleItemItemType == 16 || articleItemItemType == 15) {
                            intent.putExtra("tag", 2);
                        } else {
                            if (args.length > 0) {
                                try {
                                    intent.putExtra("tag", (int) args[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (args.length > 1) {
                            if (articleItemItemType != 15) {
                                try {
                                    intent.putExtra("collection", (boolean) args[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (args.length > 2) {
                            try {
                                intent.putExtra("share", (boolean) args[2]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (articleItem_temp != null) {
                    intent.putExtra("data", articleItem_temp);
                }

                if (articleItem != null) {
                    // The points-mall type 115 gets a fixed title and tag 1, overriding any tag
                    // set above; the other types keep the item's own title.
                    intent.putExtra("title", articleItem.getType() == 115 ?
                            "积分商城" : articleItem.getTitle());//积分商城标题写死
                    if (articleItem.getType() == 115) {//积分商城tag 为1
                        intent.putExtra("tag", 1);
                    }
                    intent.putExtra("url", articleItem.getUrl());
                    // URLs containing "earthMap" get isShowBroccoli false; every other URL leaves
                    // that extra unset.
                    if (!TextUtils.isEmpty(articleItem.getUrl()) && articleItem.getUrl().contains("earthMap")) {
                        intent.putExtra("isShowBroccoli", false);
                    }

                    // A plain link item (type 0) without a URL returns here, so no screen opens
                    // and, unlike other no-launch paths, no statistic is recorded.
                    if (articleItemItemType == 0 && TextUtils.isEmpty(articleItem.getUrl())) {
                        return;
                    }

                    startActivity(context, intent, REQUEST_CODE);
                }
                break;
            // Image-text article. The summary is passed through a static field on
            // ImageTextDetailFragment2 rather than an extra, so it must be set before the launch.
            case 1:
                onairCollect(context, articleItem);
                if (articleItem == null) {
                    return;
                }
                String src = articleItem.getContent();
                ImageTextDetailFragment2.summaryStr = articleItem.getSummary();
                intent.setClass(context, ImageTextDetailActivity2.class);

                // The content is emptied on the caller's item before it is parcelled, and restored
                // afterwards from the value saved above.
                if (data instanceof ArticleItem) {
                    ArticleItem articleItemTemp = (ArticleItem) data;
                    articleItemTemp.setContent("");
                    if (articleItemTemp.isEPaper) {
                        intent.putExtra("IS_EPAPER", true);
                    }
                }
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                articleItem.setContent(src);
                // When the tap comes from an image-text detail screen, that screen is closed, so
                // moving from one article to the next replaces it instead of stacking it.
                if (context != null && context instanceof ImageTextDetailActivity2) {
                    ((Activity) context).finish();
                }
                break;

            case 5:
                onairCollect(context, articleItem);
                if (articleItem == null) {
                    return;
                }

                // portrait videos open in the short-video player when that style is enabled
                boolean tiktok = false;
                // With video_style 1, a portrait video opens the short-video player. For example,
                // video_info of width 720 and height 1280 gives 720 < 1280, so it goes to TikTok;
                // 1920 × 1080 opens VideoVodDetailActivity. A missing "video" object throws a
                // NullPointerException, which the catch turns into the regular player.
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).video_style == 1) {
                    ArrayList<ArticleItem> tiktokList = new ArrayList<>();
                    try {
                        JSONObject videoObject = orginDataObject.optJSONObject("video");
                        JSONObject videoInfoObject = videoObject.optJSONObject("video_info");
                        if (videoInfoObject != null) {
                            if (videoInfoObject.optInt("width") < videoInfoObject.optInt("height")) {
                                tiktokList.add(articleItem);
                                tiktok = true;
                                TikTokActivity.startActivity(context, tiktokList, 0, "", 1, 0, false, false, REQUEST_CODE);
                            } else {
                                intent.setClass(context, VideoVodDetailActivity.class);
                            }
                        } else {
                            intent.setClass(context, VideoVodDetailActivity.class);
                        }
                    } catch (Exception e) {
                        intent.setClass(context, VideoVodDetailActivity.class);
                        e.printStackTrace();
                    }
                } else {
                    intent.setClass(context, VideoVodDetailActivity.class);
                }

                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);

                // TikTokActivity has already launched itself above, so the prepared Intent is only
                // started for the regular player.
                if (!tiktok) {
                    startActivity(context, intent, REQUEST_CODE);
                }
                break;

            case 28:
                // The single item is wrapped in a one-element list, opened at position 0.
                ArrayList<ArticleItem> liteAvList = new ArrayList<>();
                liteAvList.add(articleItem);
                LiteAvDetailActivity.startActivity(context, new LiteAvStartMod(liteAvList, 0, 0, 0, null, null), REQUEST_CODE);
                break;

            case 3:
                onairCollect(context, articleItem);
                intent.setClass(context, VideoLiveDetailActivity.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 2:
                onairCollect(context, articleItem);
                // Content_list_images "4" selects the big-picture gallery; any other value uses
                // the grouped-photo screen.
                if ("4".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_images())) {
                    intent.setClass(context, PhotoNewsBigStyleDetailActivity.class);
                } else {
                    intent.setClass(context, GroupPhotoNewsDetailActivity.class);
                }

                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);

                // Any args force the grouped-photo screen as an image jump. args[0] is read as the
                // start index: 3 or "3" gives index 3, and a non-numeric value such as "x" fails
                // to parse, so no index is added. args[1] must be a Boolean.
                if (args.length > 0) {
                    intent.setClass(context, GroupPhotoNewsDetailActivity.class);
                    intent.putExtra("isImgNewsJump", true);
                    String index = args[0] + "";
                    if (args[0] != null && !TextUtils.isEmpty(index)) {
                        try {
                            intent.putExtra("index", Integer.valueOf(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (args.length > 1) {
                    intent.putExtra("hideImageTitle", (boolean) args[1]);
                }
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 30:
            case 39:
                // Album types need a UGC SDK provider registered with ARouter. Without one, a
                // toast asks for UGC to be configured and the method returns before the statistic.
                if (ARouter.getInstance().navigation(IUGCSDKProvider.class) == null) {
                    ToastUtil.show(context, "请先配置UGC");
                    return;
                }
                onairCollect(context, articleItem);
                intent.setClass(context, VideoAlbumDetailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("cdata", catalog);
                // args[0], when present, is forwarded as a string under "json"; otherwise the
                // extra is null.
                intent.putExtra("json", args != null && args.length > 0 && args[0] != null ? args[0].toString() : null);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 12:
                onairCollect(context, articleItem);
                intent.setClass(context, VideoLiveVRDetailActivity.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 13:
                onairCollect(context, articleItem);
                intent.setClass(context, VideoVodVRDetailActivity.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 15:
                if (articleItem == null) {
                    return;
                }
                onairCollect(context, articleItem);
                // The launch happens later, in a network callback. The same Intent, including the
                // catalog extra, is filled and started there.
                getXmlDress(context, articleItem, intent, REQUEST_CODE);
                break;

            case 17:
                onairCollect(context, articleItem);
                intent.setClass(context, MovieVodDetailActivity.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 21:
                onairCollect(context, articleItem);
                intent.setClass(context, DramaDetailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("cdata", catalog);
                // Same json forwarding as the album branch: args[0] as a string, otherwise null.
                intent.putExtra("json", args != null && args.length > 0 && args[0] != null ? args[0].toString() : null);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 32:
                onairCollect(context, articleItem);
                intent.setClass(context, MicroDynamicDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 33:
                intent.setClass(context, InteractVideoDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 34://电子书

                // The e-book id prefers the item's refer source id; without it the item's own id
                // is used, and "" when there is no ArticleItem.
                String ebookId = String.valueOf(!TextUtils.isEmpty(referSourceId) ? referSourceId : (articleItem_temp != null ? articleItem_temp.getId() : ""));
                intent.setClass(context, ReadBookInfoActivity.class);
                intent.putExtra("EBOOK_ID", ebookId);
                startActivity(context, intent, REQUEST_CODE);

                break;
            case 35:
                onairCollect(context, articleItem);
                intent.setClass(context, AudioAlbumDetailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("cdata", catalog);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 36:
                ArrayList<ArticleItem> list2_1 = new ArrayList<>();
                list2_1.add(articleItem);
                TikTokActivity.startActivity(context, list2_1, 0, "", 0, 0, true, false, REQUEST_CODE);
                break;
            case 37://百科
                intent.setClass(context, MilitaryEncyclopediaDetailActivity.class);
                intent.putExtra(MilitaryEncyclopediaDetailActivity.Companion.getARTICLE_ID(),
                        articleItem.getId());
                intent.putExtra(MilitaryEncyclopediaDetailActivity.Companion.getSPECIAL_ID(),
                        articleItem.specialId);
                startActivity(context, intent, REQUEST_CODE);
                // After the encyclopedia page has been started, items flagged isCloseActivity post
                // a WikiEvent on the default EventBus.
                if (articleItem.isCloseActivity)
                    EventBus.getDefault().post(new WikiEvent());
                break;
            case 133:
                // When feedback requires login and the user is logged out, a login is started with
                // "意见反馈" as the request source. The break still records the click statistic.
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin && !UserInfo.isLogin(context)) {
                    LoginUtils.request_source = "意见反馈";
                    LoginUtils.invokeLoginV2(context, REQUEST_CODE);
                    break;
                }
                try {
                    // The feedback screen is looked up by class name at run time. If the class
                    // can't be found, the exception is caught and nothing opens.
                    Class clazz = Class.forName("com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity");
                    intent.setClass(context, clazz);
                    if (articleItem != null && !TextUtils.isEmpty(articleItem.getTitle()))
                        intent.putExtra("title", articleItem.getTitle());
                    startActivity(context, intent, REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 18:
                if (articleItem_temp != null){
                    articleItem_temp.setAppCustomParams(articleItem.getAppCustomParams());
                }
                // An SDK jump happens only when both the SDK flag and its parameter string are
                // non-empty; otherwise this type opens nothing.
                if (articleItem != null && !TextUtils.isEmpty(articleItem.getSdkFlag())
                        && !TextUtils.isEmpty(articleItem.sdkPara)) {
                    SDKNewsItemJump.jump(articleItem.sdkFlag, context, SDKModelParse.parseSDKModel(articleItem.sdkFlag, articleItem.sdkPara), articleItem, intent);
                }
                break;
            case 19:
                intent.setClass(context, BaoLiaoDetailActivity.class);
                // Without a refer target, the item id stands in for it. Only the first
                // comma-separated part becomes the id: "881,902" gives 881L. A non-numeric part
                // leaves the id extra unset, but the screen still opens.
                if (TextUtils.isEmpty(articleItem.getReferTarget())) {
                    articleItem.setReferTarget(articleItem.getId() + "");
                }
                try {
                    intent.putExtra("id", Long.valueOf(articleItem.getReferTarget().split(",")[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 20:
                if (articleItem == null) {
                    return;
                }
                // Same fallback from refer target to item id as above, so getReferTargetLong has a
                // value to read.
                if (TextUtils.isEmpty(articleItem.getReferTarget())) {
                    articleItem.setReferTarget(articleItem.getId() + "");
                }
                PoliticsItemDetailActivity.startActivityV2(articleItem.getReferTargetLong(), context, REQUEST_CODE, false, articleItem.getUrl(), catalog);
                break;

            case 10:
                onairCollect(context, articleItem);
                // Types 10 and 11 share the audio screen; type 10 is also marked with AUDIO_TYPE
                // 1.
                intent.setClass(context, AudioVodDetailActivityHalfCCTV7.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("catalog", catalog);
                intent.putExtra("AUDIO_TYPE", 1);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 11:
                boolean fromAudioWinUtils = false;
                try {
                    // For type 11, args[0] tells whether the tap came from the audio window
                    // utility; a missing or non-Boolean value leaves it false.
                    if (args.length > 0) {
                        fromAudioWinUtils = (boolean) args[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onairCollect(context, articleItem);
                intent.setClass(context, AudioVodDetailActivityHalfCCTV7.class);
                intent.putExtra("type", articleItemItemType);
                intent.putExtra("data", data);
                intent.putExtra("fromAudioWinUtils", fromAudioWinUtils);
                startActivity(context, intent, REQUEST_CODE);
                break;

            case 100864:
                // The magazine screen gets the trimmed article item itself rather than the raw
                // data Parcelable, and sharing is enabled.
                intent.putExtra("data", articleItem);
                intent.putExtra("share", true);
                intent.setClass(context, MagazineDetailActivity.class);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 201:
                onairCollect(context, articleItem);
                intent.setClass(context, MessageDetailActivity.class);
                intent.putExtra("id", articleItem.getId());
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 999919:
                // item wraps a component; open it as a component click
                if (articleItem == null) {
                    return;
                }
                // The component is read from the item's extendField. Anything other than a
                // ComponentItem stored there would throw ClassCastException here.
                ComponentItem componentItem = (ComponentItem) articleItem.extendField;
                if (componentItem == null) {
                    Log.w("APPTAG", "componentItem is null");
                    return;
                }
                // Clearing the stamp means this wrapper click doesn't hold back any further tap
                // for 1.5 s. Only the first entry of the component's "element" array, or null when
                // there is none, goes to the component handler.
                lastClickTime = 0;
                JSONArray elementArray = componentItem.orginDataObject.optJSONArray("element");
                ComponentClickUtils.OpenItemComponent(context, componentItem,
                        elementArray != null && elementArray.length() > 0 ? elementArray.optJSONObject(0) : null);
                break;
            case 40:
                // A magazine program needs a refer source id; without one nothing opens and no
                // statistic is recorded.
                if (TextUtils.isEmpty(articleItem.getReferSourceID()))
                    return;

                intent.putExtra("magazineID", articleItem.getReferSourceID());
                intent.setClass(context, MagazineProgramActivity.class);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 41:
                onairCollect(context, articleItem);
                if (articleItem == null)
                    return;
                intent.putExtra("needSendNEWSAD", true);
                // A refer source id opens it as an image-text article, with the data item's id
                // replaced by that id. If the id doesn't parse, the item keeps its own id.
                // Otherwise a redirect URL opens in the web view, and with neither nothing opens.
                if (!TextUtils.isEmpty(articleItem.getReferSourceID())) {
                    ImageTextDetailFragment2.summaryStr = articleItem.getSummary();
                    intent.setClass(context, ImageTextDetailActivity2.class);
                    if (data instanceof ArticleItem) {
                        ArticleItem articleItemTemp = (ArticleItem) data;
                        articleItemTemp.setContent("");
                        try {
                            articleItemTemp.setId(Long.parseLong(articleItem.getReferSourceID()));
                        } catch (Exception e) {

                        }
                        if (articleItemTemp.isEPaper) {
                            intent.putExtra("IS_EPAPER", true);
                        }
                        intent.putExtra("data", articleItemTemp);
                    }
                    intent.putExtra("type", articleItemItemType);
                    startActivity(context, intent, REQUEST_CODE);
                } else if (!TextUtils.isEmpty(articleItem.getRedirectUrl())) {
                    if (data instanceof ArticleItem) {
                        ArticleItem articleItemTemp = (ArticleItem) data;
                        articleItemTemp.setContent("");
                        if (articleItemTemp.isEPaper) {
                            intent.putExtra("IS_EPAPER", true);
                        }
                        articleItemTemp.setUrl(articleItem.getRedirectUrl());
                        intent.putExtra("data", articleItemTemp);
                    } else {
                        intent.putExtra("data", data);
                    }
                    intent.putExtra("share", true);
                    intent.putExtra("url", articleItem.getRedirectUrl());
                    intent.setClass(context, WebViewPageActivity.class);
                    startActivity(context, intent, REQUEST_CODE);
                }
                break;

            case 42:

                // Only items with a PDF URL open. That URL is shown in the web view with sharing
                // disabled.
                if (!TextUtils.isEmpty(articleItem.getPdf_url())) {
                    if (data instanceof ArticleItem) {
                        ArticleItem articleItemTemp = (ArticleItem) data;
                        articleItemTemp.setContent("");
                        if (articleItemTemp.isEPaper) {
                            intent.putExtra("IS_EPAPER", true);
                        }
                        articleItemTemp.setUrl(articleItem.getRedirectUrl());
                        intent.putExtra("data", articleItemTemp);
                    } else {
                        intent.putExtra("data", data);
                    }
                    intent.putExtra("share", false);
                    intent.putExtra("url", articleItem.getPdf_url());
                    intent.setClass(context, WebViewPageActivity.class);
                    startActivity(context, intent, REQUEST_CODE);
                }
                break;

            case 100001:
                onairCollect(context, articleItem);
                intent.setClass(context, AlbumPlayActivity.class);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;
            case 100002:
                onairCollect(context, articleItem);
                intent.setClass(context, AlbumAudioActivity.class);
                intent.putExtra("data", data);
                startActivity(context, intent, REQUEST_CODE);
                break;
            default:
                break;
        }

        // Buffers a click statistic for every positive type that reaches here, including branches
        // that broke without launching. The early returns above skip it.
        if (articleItemItemType > 0)
            StatisticUtil.addClickBuffer(context, StatisticItemBuilder.build(context, articleItem, catalog));
    }


    /**
     * Hands the item id, as a string, to FacadeInvoker. This runs on every accepted ArticleItem
     * tap before any branch.
     */
    public static void getFacade(Context context, long newsId) {
        FacadeInvoker.getFacadeData(context, newsId + "");
    }

    /**
     * Builds a history entry and sends it through the shared invoker. It does nothing for a null
     * item or a logged-out user. Its result only reaches the logging callback.
     */
    public static void addHistory(Context context, ArticleItem articleItem, CatalogItem catalog) {
        if (articleItem == null) return;
        if (!UserInfo.getUserInfo(context).isLogin()) return;

        AddHistoryParamsData params = new AddHistoryParamsData();

        // The history source is derived from the catalog the tap came from.
        params.source = CollectionController.convertToSource(catalog);

        // The source id is the item id when positive. Otherwise it is the numeric refer target: id
        // 0 with refer target "778" gives 778. A non-numeric target is logged and leaves source_id
        // at its default.
        if (articleItem.getId() > 0)
            params.source_id = articleItem.getId();
        else {
            if (!TextUtils.isEmpty(articleItem.getReferTarget())) {
                try {
                    params.source_id = Long.parseLong(articleItem.getReferTarget());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        params.summary = articleItem.getSummary();
        params.title = articleItem.getTitle();
        params.type = articleItem.getType() + "";
        params.url = articleItem.getUrl();
        params.logo = articleItem.getLogo();
        params.publishdate_format = articleItem.getPublishdate_format();
        // The e-paper flag is sent as the string "1" or "0", and the type as the item's type
        // number in text.
        params.isFromEpaper = (articleItem.isEPaper) ? "1" : "0";
        params.logoImgSize = articleItem.getLogoImgSize();
        historyInvoker.addHistory(UserInfo.getUserInfo(context).getUserid(), params, historyCallback);
    }

    /**
     * Plain start without a request code; -1 never qualifies as a request code below.
     */
    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, -1);
    }

    public static void startActivity(Context context, Intent intent, int requestCode) {
        // A result is requested only from an Activity with a positive code. Codes such as 0 or -1,
        // or a non-Activity context, fall back to a plain startActivity.
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static boolean isYouZan(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("youzan_sdk://");
    }

    public static void jump2YouZan(Context context, ArticleItem articleItem, CatalogItem catalog) {
        jump2YouZan(context, articleItem, catalog, -1);
    }

    /**
     * The arguments are not used: it only shows a centred short toast saying the Youzan store
     * feature isn't enabled.
     */
    public static void jump2YouZan(Context context, ArticleItem articleItem, CatalogItem catalog, int requestCode) {
        com.utils.ToastUtil.showToastCenter(context, "没有开启有赞商城功能", Toast.LENGTH_SHORT);
    }

    public static boolean isPayUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("kp_pay://");
    }

    public static void openUrlV2(Context context, int REQUEST_CODE, String url) {
        String reUrl = url.replace("kp_pay://", "");
        if (!UserInfo.isLogin(context)) {
            LoginUtils.request_source = "支付";
            LoginUtils.invokeLoginV2(context, REQUEST_CODE);
        } else {
            String url2 = reUrl + "&userid=" + (UserInfo.getUserInfo(context).getUserid());
            OpenUrlFromPayApi(context, REQUEST_CODE, url2);
        }
    }

    /**
     * Opens the payment activity on the given URL in H5 mode ("isH5" set to "1"), using the same
     * request-code rule as startActivity.
     */
    public static void OpenUrlFromPayApi(Context context, int REQUEST_CODE, String url) {
        Intent intent = new Intent(context, MwPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isH5", "1");
        startActivity(context, intent, REQUEST_CODE);
    }

    /**
     * Reports the click to the acquisition manager with the item's id, URL domain, URL, title and
     * content; a null item is skipped.
     */
    private static void onairCollect(Context context, ArticleItem articleItem) {
        if (articleItem == null) return;
        UserInfo mUserInfo = UserInfo.getUserInfo(context);
        AcquisitionManager.getInstance().click(mUserInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
    }

    public static void getXmlDress(Context mContext, ArticleItem articleItem, Intent intent, int REQUEST_CODE) {
        // Asks the CMS API for the item's live-dress detail, using the tenant id from resources,
        // then opens the screen on the callback. Style type 2 is the fallback when the theme
        // config is missing, the body is null or the call fails.
        SpiderCmsApi.getSpiderCmsApi(mContext).getLiveDressDetail(articleItem.getId() + "", mContext.getString(R.string.tenantid)).enqueue(new Callback<BaseDataBean<LiveDressDetail>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LiveDressDetail>> call, Response<BaseDataBean<LiveDressDetail>> response) {
                if (response != null && response.body() != null) {
                    BaseDataBean<LiveDressDetail> bean = response.body();
                    // Only a body whose state is 200 leads to a screen from this branch; any other
                    // state opens nothing.
                    if (bean.getState() == 200) {
                        goXmlDetail(bean.getData() != null && bean.getData().getAppThemeConfig() != null ?
                                bean.getData().getAppThemeConfig().getStyleType() : 2, articleItem, intent, mContext, REQUEST_CODE);
                    }
                } else {
                    goXmlDetail(2, articleItem, intent, mContext, REQUEST_CODE);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<LiveDressDetail>> call, Throwable t) {
                goXmlDetail(2, articleItem, intent, mContext, REQUEST_CODE);
            }
        });
    }

    /**
     * Chooses the live or XML detail screen from the item's custom params JSON. A "movie" object
     * with liveStyle 2 opens the live player by class name, in landscape when screenStyleFlag is
     * 1. Any other value, or params that are null or unparsable, open HeBeiXMLDetailActivity.
     */
    private static void goXmlDetail(int dressType, ArticleItem articleItem, Intent intent, Context context, int REQUEST_CODE) {
        try {
            String s = articleItem.getAppCustomParams();
            JSONObject jsonObject = new JSONObject(s);
            JSONObject movieObject = jsonObject.optJSONObject("movie");
            String liveStyle = "liveStyle";
            if (movieObject.optInt(liveStyle, 0) == 2) {
                int avc = movieObject.optInt("screenStyleFlag");
                if (avc == 1) {//横屏
                    intent.setClassName(context, "com.torvarex.moudle_live.LivePlayActivity");
                    intent.putExtra("IS_LANDSCAPE", true);
                } else {
                    intent.setClassName(context, "com.torvarex.moudle_live.LivePlayActivity");
                    intent.putExtra("IS_LANDSCAPE", false);
                }
            } else {
                intent.setClass(context, HeBeiXMLDetailActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent.setClass(context, HeBeiXMLDetailActivity.class);
        }

        // The item's type at this point is the dispatch type set earlier, and the dress style goes
        // out as StyleType.
        intent.putExtra("type", articleItem.getType());
        intent.putExtra("data", articleItem);
        intent.putExtra("StyleType", dressType);
        startActivity(context, intent, REQUEST_CODE);
        // Like the image-text branch, a new XML detail opened from an XML detail screen closes the
        // old one.
        if (context instanceof HeBeiXMLDetailActivity) {
            ((HeBeiXMLDetailActivity) context).finish();
        }
    }
}

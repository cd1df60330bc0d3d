/*
 * Turns a click on a home-page component into a navigation. OpenItemComponentV2 drops clicks that
 * come within a second of the last accepted one, then lets handleJumpToOtherApplicationV2 launch
 * an external app. Otherwise it routes either through a "navigate" JSON object to a column screen,
 * via parseNavigate and openNavigateV2, or through the item's numeric type to activities, login
 * prompts, network lookups or WeChat mini programs. The only shared state is the static
 * lastClickTime used for that debounce. When the context is an Activity, screens start for a
 * result with the caller's request code; the non-V2 entry points pass -1.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvarex.asr.IAsrHelperProvider;
import com.torvarex.ugc.IUGCSDKProvider;
import com.quaroTo.TXReportManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.fenralia.app.asr.VoiceHelper;
import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.H5LinkItem;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.NumberSchoolActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.MyBaoLiaoListActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.newsmodule.utils.bean.MallUrlBean;
import com.fenralia.app.project.jinanaar.JiNanLightTowerSDK;
import com.fenralia.app.reslib.enums.AfpAdCatalog;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.IdName;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.NavigateTableStyle;
import com.fenralia.app.reslib.enums.StyleOther;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.dralania.activity.NeedToAskingPoliticsActivity;
import com.dralania.activity.PoliticsListActivity;
import com.dralania.controller.MyPoliticsListController;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nortanix.StudyScoreActivity;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件点击跳转
 */
public class ComponentClickUtils {
    public final static String TAG = "ComponentClickUtils";
    /**
     * These values are compared with the type that ArticleItem.parse reads from a component's
     * JSON, and that comparison chooses the destination in OpenItemComponentV2.
     */
    final static int JUMP_TYPE1 = 1;
    final static int JUMP_TYPE2 = 2;
    final static int JUMP_TYPE5 = 5;
    final static int JUMP_TYPE101 = 101;//订阅列表
    final static int JUMP_TYPE102 = 102;//订阅列表
    final static int JUMP_TYPE103 = 103;//宝料列表
    final static int JUMP_TYPE104 = 104;//号详情
    final static int JUMP_TYPE105 = 105;//问政提问
    final static int JUMP_TYPE106 = 106;//我的问政
    final static int JUMP_TYPE107 = 107;//微信小程序
    final static int JUMP_TYPE108 = 108;
    final static int JUMP_TYPE109 = 109;//学习积分页面
    final static int JUMP_TYPE110 = 110;
    final static int JUMP_TYPE111 = 111;//问政诉求
    final static int JUMP_TYPE112 = 112;//问政信访
    /**
     * Has the same value, 123, as JUMP_TYPE123, but it is public while the JUMP_TYPE constants are
     * package-private.
     */
    public final static int OpenSiluAudioZhuangji = 123;
    final static int JUMP_TYPE113 = 113;//我的问政-书记信箱
    final static int JUMP_TYPE114 = 114;//我的问政-专员信箱
    final static int JUMP_TYPE115 = 115;//95599
    final static int JUMP_TYPE116 = 116;//点击跳转新闻
    final static int JUMP_TYPE117 = 117;
    final static int JUMP_TYPE118 = 118;
    final static int JUMP_TYPE119 = 119;
    final static int JUMP_TYPE120 = 120;
    final static int JUMP_TYPE121 = 121;
    final static int JUMP_TYPE122 = 122;
    final static int JUMP_TYPE123 = 123;
    final static int JUMP_TYPE124 = 124;
    final static int JUMP_TYPE125 = 125;
    final static int JUMP_TYPE126 = 126;
    final static int JUMP_TYPE127 = 127;//短视频编辑
    final static int JUMP_TYPE129 = 129;//数字学校
    final static int JUMP_TYPE135 = 135;
    /**
     * 调起第三方应用
     */
    final static int JUMP_TYPE6 = 6;
    final static int JUMP_TYPE8 = 8;
    final static int JUMP_TYPE9 = 9;
    final static int JUMP_TYPE10 = 10;
    final static int JUMP_TYPE10000 = 10000;//电台认证
    final static int JUMP_TYPE11 = 11;
    /**
     * Time in milliseconds of the last click OpenItemComponentV2 accepted. Being static, the
     * one-second window is shared by every caller in the process; it starts at 0, so the first
     * click always passes.
     */
    protected static long lastClickTime;

    /**
     * Passes -1 as the request code; Activity.startActivityForResult with a negative code behaves
     * like startActivity and returns no result.
     */
    public static void OpenItemComponent(Context context, ComponentItem newsItem, JSONObject uiDataJson) {
        OpenItemComponentV2(context, -1, newsItem, uiDataJson);
    }
    /**
     * 组件点击跳转，一秒内的重复点击会被忽略
     * @param context
     * @param newsItem
     */
    public static void OpenItemComponentV2(Context context, int requestCode, ComponentItem newsItem, JSONObject uiDataJson) {
        // Example: a click is accepted at 5000 ms; one at 5800 (difference 800) or exactly 6000
        // (difference 1000) returns here, and one at 6001 proceeds. Rejected clicks do not move
        // the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime <=1000) {
            return;
        }
        // The time is stored before any routing, so a click that ends up opening nothing still
        // blocks the next second.
        lastClickTime = currentTime;
        // Returns true only when uiDataJson describes type 6 and an app or its download page was
        // started. A null uiDataJson yields false, either from the null check or from the catch in
        // that method.
        boolean isJump = handleJumpToOtherApplicationV2(context, requestCode, uiDataJson);
        if (isJump) return;

        // When the original data's other_field.show_second is 1, the roles of name and sname are
        // swapped for the catalog title below.
        boolean isSecond = false;
        if (newsItem.orginDataObject != null) {
            if (newsItem.orginDataObject.has("other_field")) {
                JSONObject otherObj = newsItem.orginDataObject.optJSONObject("other_field");
                int is_show_sname = otherObj.optInt("show_second",0);
                isSecond = is_show_sname == 1 ;
            }
        }
        // Defaults taken from the component item; the branches below overwrite type, style,
        // style_other, name and id from JSON when present.
        CatalogItem newsCatalog = new CatalogItem();
        newsCatalog.setCatid(newsItem.getNavigate_id() + "");
        newsCatalog.setCatalog_type(newsItem.getCategory()+"");
        newsCatalog.setCatalogStyle(newsItem.getStyle());
        newsCatalog.setStyleOther(newsItem.getStyle_other());
        // Example: name "A", sname "B" and show_second 1 give catname "B"; with show_second 0 the
        // catname is "A".
        newsCatalog.setCatname(isSecond ? newsItem.getSname():newsItem.getName());
        String sname = isSecond?newsItem.getName():newsItem.getSname();
        // Fallback when the click carries no UI data: the route comes from the component's own
        // orginDataObject. An empty JSONObject prints as "{}", so it does not count as empty here
        // and takes the branches below.
        if (uiDataJson == null || TextUtils.isEmpty(uiDataJson.toString())) {
            // A null orginDataObject or any parse failure ends in the catch, so nothing opens;
            // this branch always returns afterwards.
            try {
                JSONObject jsonObject = newsItem.orginDataObject;
                int type =  jsonObject.optInt("type");
                int nid = jsonObject.optInt("nid");
                JSONObject navigate = jsonObject.optJSONObject("navigate");
                if (navigate != null) {
                    newsCatalog.setCatalog_type(navigate.optString("category"));
                    newsCatalog.setCatalogStyle(navigate.optInt("style",0));
                    StyleOther styleOther = com.alibaba.fastjson.JSONObject.parseObject(navigate.optJSONObject("style_other")+"", StyleOther.class);
                    newsCatalog.setStyleOther(styleOther);
                    // nid is copied onto the catalog only when the item's type equals 134; other
                    // types leave it unset.
                    if (type == 134) {
                        newsCatalog.setNid(nid);
                    }
                    Navigate nav = parseNavigate(navigate);
                    ComponentClickUtils.openNavigateV2(nav, context, requestCode, newsCatalog, isSecond, newsItem.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // UI data with a navigate object opens a column or a category-specific screen; without it,
        // the item is routed by its numeric type.
        if (uiDataJson.has("navigate")) {
            JSONObject jsonObject = uiDataJson.optJSONObject("navigate");
            int type = uiDataJson.optInt("type");
            int nid = uiDataJson.optInt("nid");
            // The navigate object's id replaces the catalog id taken from
            // newsItem.getNavigate_id().
            String catalogId = jsonObject.optString("id");
            newsCatalog.setCatid(catalogId);
            if (type == 134) {
                newsCatalog.setNid(nid);
            }
            String category = jsonObject.optString("category");
            // Category 31 bypasses the column screen and opens BaoLiaoActivity with the UI title
            // and the navigate id.
            if ("31".equals(category)) {     //宝料
                BaoLiaoActivity.startActivityV2(context, requestCode, uiDataJson.optString("title", ""), newsCatalog.getCatid());
            } else if ("44".equals(category)) { //语音
                // Voice is available only if ARouter returns an IAsrHelperProvider implementation;
                // the component logo travels to VoiceHelper under the ACTION_ATTACH_DATA extra
                // key.
                IAsrHelperProvider asrHelperProvider = ARouter.getInstance().navigation(IAsrHelperProvider.class);
                if (asrHelperProvider != null) {
                    Intent intent = new Intent(context, VoiceHelper.class);
                    intent.putExtra(Intent.ACTION_ATTACH_DATA, newsItem.getLogo());
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(intent,requestCode);
                    }else{
                        context.startActivity(intent);
                    }
                } else {
                    com.utils.ToastUtil.showToastCenter(context, "没有开启语音功能", 0);
                }
            } else {
                // Every other category overrides the catalog's type, style and style_other with
                // the navigate object's values.
                newsCatalog.setCatalog_type(category);
                newsCatalog.setCatalogStyle(jsonObject.optInt("style",0));
                try {
                    // optJSONObject returns null when style_other is absent, and concatenation
                    // turns that into the text "null" before fastjson parses it. A failed parse
                    // keeps the style_other copied from newsItem.
                    StyleOther styleOther = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optJSONObject("style_other")+"", StyleOther.class);
                    newsCatalog.setStyleOther(styleOther);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // show_second in the UI data overrides the value from other_field only when the
                // key exists.
                if (uiDataJson.has("show_second")){
                    isSecond = uiDataJson.optInt("show_second",0) == 1;
                }
                String sname_ =  isSecond ? jsonObject.optString("sname","") : jsonObject.optString("name","");
                newsCatalog.setCatname(sname_);
                try {
                    com.fenralia.app.reslib.enums.AfpAdCatalog adCat = new AfpAdCatalog();
                    // A missing "ad" object makes optJSONObject return null, so optInt throws; the
                    // catch then leaves the catalog without an ad catalog.
                    int position_id = jsonObject.optJSONObject("ad").optInt("position_id",0);
                    adCat.setPosition_id(position_id);
                    newsCatalog.setAfpAdCatalog(adCat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sname =  isSecond ? jsonObject.optString("name","") : jsonObject.optString("sname","");
                int  isSearch = 0;
                // getInt throws when title_to_search is missing or not numeric, so isSearch stays
                // 0 in those cases.
                try {
                    isSearch = uiDataJson.getInt("title_to_search");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The search flag is true only for a title_to_search of exactly 1; the title
                // passed on is the UI title, not the catalog name.
                openNavigateV2(parseNavigate(jsonObject), context, requestCode, newsCatalog, isSecond, uiDataJson.optString("title",""), isSearch == 1);
            }
        } else {
            String title = uiDataJson.optString("title","");
            // A second catalog used by the type-based routes; it always takes sname, regardless of
            // show_second.
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatname(newsItem.getSname());
            catalogItem.setCatid(newsItem.getNavigate_id() + "");
            catalogItem.setStyleOther(newsItem.getStyle_other());
            String from = null;
            try {
                // optString returns "" for a missing key, so from ends up empty rather than null
                // when catalogId is absent.
                from = uiDataJson.optString("catalogId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArticleItem articleItem = ArticleItem.parse(uiDataJson);
            articleItem.setFromComponent(1);
            // Both SDK checks run before the type dispatch, so a matching payload is handed to
            // that SDK whatever its type.
            if (JiNanLightTowerSDK.isJiNanSDKInvoke(uiDataJson)) {
                JiNanLightTowerSDK.invokeJiNanSDK(context, uiDataJson);
                return;
            }
            //更多精彩
            if (SDKNewsItemJump.isMoreFunSDK(uiDataJson)) {
                SDKNewsItemJump.jumpMoFunSDK(context, SDKNewsItemJump.parseMorefunUrl(uiDataJson));
                return;
            }
            // Sharing defaults to allowed; only an explicit is_share other than 1 disables it.
            boolean is_share = uiDataJson.optInt("is_share",1) == 1;
            // Type 108 is normalised to 4, so both are opened as a link item.
            if (articleItem.getType() == 4 || articleItem.getType() == JUMP_TYPE108) {
                int tag = 2;
                int openType = 2;
                articleItem.setType(4);
                // Without a catalogId the item is marked as not linked news.
                if (TextUtils.isEmpty(from)) articleItem.setLinkNews(false);

                // The literal URL "dianzishu" launches a fixed external launcher component instead
                // of a web page.
                if ("dianzishu".equals(articleItem.getUrl())) {
                    Intent mhIntent = new Intent(Intent.ACTION_MAIN);
                    mhIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.xl.ReadTibet", "com.xl.ReadTibet.UI.MiddleActivity");
                    mhIntent.setComponent(cn);
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(mhIntent,requestCode);
                    }else{
                        context.startActivity(mhIntent);
                    }
                    return;
                }
                // The UI tag, default 2, replaces the initial value and becomes the open type
                // handed to NewsItemClickUtils.
                tag = uiDataJson.optInt("tag", 2);
                openType = tag;
                articleItem.is_share = uiDataJson.optInt("is_share",1);
                // This call takes no request code, unlike the other NewsItemClickUtils calls in
                // this method.
                NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.getType(), articleItem, catalogItem, openType, true,is_share);
            } else if (articleItem.getType() == JUMP_TYPE107) {
                // Launches a WeChat mini program using the id and path parsed from the item.
                openWxSmallApp(context, articleItem.getSmall_procedures_id(), articleItem.getSmall_procedures_path());
            } else if (articleItem.getType() == JUMP_TYPE116) {//点击跳转新闻
                CatalogItem adNewsCatalogItem = new CatalogItem();
                // The news target id comes from nid, falling back to catalogId. The literal 100001
                // is passed as the type, and both catalogs take the UI title as their name.
                adNewsCatalogItem.setCatid(uiDataJson.optString("nid", from));
                adNewsCatalogItem.setCatname(title);
                catalogItem.setCatname(title);
                NewsItemClickUtils.OpenItemNewsHandleV2(context, requestCode, 100001, adNewsCatalogItem, catalogItem);
            } else if (isToDetail(articleItem)) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                if (articleItem.getType() == JUMP_TYPE103) {
                    //跳转到宝料列表页面
                    if (UserInfo.isLogin(context)) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("title", title);
                        intent1.setClass(context, MyBaoLiaoListActivity.class);
                        if(context instanceof Activity){
                            ((Activity)context).startActivityForResult(intent1,requestCode);
                        }else{
                            context.startActivity(intent1);
                        }
                    } else {
                        // Each login prompt first stores a label in LoginUtils.request_source and
                        // then calls invokeLoginV2 with the same request code.
                        LoginUtils.request_source = "稿件详情";
                        LoginUtils.invokeLoginV2(context, requestCode);
                    }
                    return;
                }
                // Types 101 and 102 both open XSubscribeMoreActivity and differ only in the
                // fromMySubscribe flag.
                switch (articleItem.getType()) {
                    case JUMP_TYPE101:
                        intent.setClass(context, XSubscribeMoreActivity.class);
                        intent.putExtra("fromMySubscribe", true);
                        break;
                    case JUMP_TYPE102:
                        intent.setClass(context, XSubscribeMoreActivity.class);
                        intent.putExtra("fromMySubscribe", false);
                        break;
                }
                if(context instanceof Activity){
                    ((Activity)context).startActivityForResult(intent,requestCode);
                }else{
                    context.startActivity(intent);
                }
            } else if (isMediaDetailAbout(articleItem)) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                switch (articleItem.getType()) {
                    case JUMP_TYPE104:
                        try {
                            MediaAuthorDetailActivity.start(context, uiDataJson.optString("userId"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case JUMP_TYPE105:
                        if (UserInfo.isLogin(context)) {
                            NeedToAskingPoliticsActivity.startActivityV2(context, requestCode, articleItem.getTitle(), newsCatalog.getCatid(), newsCatalog.getCatid(), newsCatalog);
                        } else {
                            LoginUtils.request_source = "强军号问政";
                            LoginUtils.invokeLoginV2(context, requestCode);
                        }
                        break;
                }
            } else if (articleItem.getType() == JUMP_TYPE106 ||
                    articleItem.getType() == JUMP_TYPE111 ||
                    articleItem.getType() == JUMP_TYPE112) {
                //打开问政列表
                if (UserInfo.getUserInfo(context).isLogin()) {
                    if (articleItem.getType() == JUMP_TYPE106) {
                        catalogItem.setPolitics_type(1);
                        catalogItem.setPolitics_identification("问政");
                    } else if (articleItem.getType() == JUMP_TYPE111) {
                        catalogItem.setPolitics_type(2);
                        catalogItem.setPolitics_identification("诉求");
                    } else if (articleItem.getType() == JUMP_TYPE112) {
                        catalogItem.setPolitics_type(3);
                        catalogItem.setPolitics_identification("信访");
                    }
                    PoliticsListActivity.startActivityV2(context, requestCode, title, null, null, true, false, new MyPoliticsListController(), catalogItem);
                } else {
                    if (articleItem.getType() == JUMP_TYPE106) {
                        LoginUtils.request_source = "问政";
                    } else if (articleItem.getType() == JUMP_TYPE111) {
                        LoginUtils.request_source = "诉求";
                    } else if (articleItem.getType() == JUMP_TYPE112) {
                        LoginUtils.request_source = "信访";
                    }
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else if (articleItem.getType() == JUMP_TYPE109) {
                if (UserInfo.getUserInfo(context).isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(context, StudyScoreActivity.class);
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(intent,requestCode);
                    }else{
                        context.startActivity(intent);
                    }
                } else {
                    LoginUtils.request_source = "学习积分";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else if (articleItem.getType() == JUMP_TYPE127) {//短视频
                if (UserInfo.getUserInfo(context).isLogin()) {
                    IUGCSDKProvider ugsdkProvider = ARouter.getInstance().navigation(IUGCSDKProvider.class);
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk == 1 &&
                            ugsdkProvider != null) {
                        // The context is cast to FragmentActivity here, so this path requires a
                        // FragmentActivity caller.
                        PermissionUtil.INSTANCE.invokeUGCPermission((FragmentActivity) context, new IPermissionsAgree() {

                            // The recorder opens both after a fresh grant and when permissions
                            // were already held; a refusal opens nothing.
                            @Override
                            public void onAgree() {
                                ugsdkProvider.openUGCRecord(context);
                            }

                            @Override
                            public void hasPermissions() {
                                ugsdkProvider.openUGCRecord(context);
                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                    } else {
                        // Fallback when the config flag is not 1 or no UGC provider is registered:
                        // a bottom sheet restricted to video.
                        PhotoSelectKit.INSTANCE.optBottomSheet(context, PictureMimeType.ofVideo(), false, true, false).show();
                    }
                } else {
                    LoginUtils.request_source = "发布短视频";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else if (articleItem.getType() == JUMP_TYPE110) {
                //不做处理
            } else if (articleItem.getType() == JUMP_TYPE129) {//数字学校
                // Type 129 opens the number school screen without any login check.
                Intent intent = new Intent(context, NumberSchoolActivity.class);
                if(context instanceof Activity){
                    ((Activity)context).startActivityForResult(intent,requestCode);
                }else{
                    context.startActivity(intent);
                }
            } else if (articleItem.getType() == JUMP_TYPE135) {
                UserInfo userInfo = UserInfo.getUserInfo(context);
                if(userInfo.isLogin()){
                    // The request runs on the computation scheduler, and its result is delivered
                    // on the main thread so toasts and activity starts can run.
                    DataInvokeUtil.getLanmeLorApi().getActivityAddress(userInfo.getUserid(),userInfo.getToken(),uiDataJson.optString("nid","")).
                            subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<JSONObject>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    try {
                                        // A true state means data holds the URL to open; the
                                        // context is cast to Activity for
                                        // WebViewPageActivity.start. A false state shows the
                                        // server's message instead.
                                        boolean state = jsonObject.optBoolean("state");
                                        if (state) {
                                            String url = jsonObject.optString("data");
                                            WebViewPageActivity.start("", url, (Activity) context,true,true);
                                        }else{
                                            String msg = jsonObject.optString("message");
                                            ToastUtil.showToastCenter(context,msg);
                                        }
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any network or parse error only shows a generic toast.
                                    ToastUtil.showToastCenter(context,"请求错误");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }else{
                    LoginUtils.request_source = "军号运营";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else if (articleItem.getType() == JUMP_TYPE10000) {//电台认证
                try {
                    if (UserInfo.getUserInfo(context).isLogin()) {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.fenralia.app.appfactory.activity.home.StationAuthentInformationActivity");
                        context.startActivity(intent);
                    } else {
                        LoginUtils.request_source = "电台认证";
                        LoginUtils.invokeLoginV2(context, requestCode);
                    }

                } catch (Exception e) {
                }
            } else if (articleItem.getType() == JUMP_TYPE113) {//我的问政 - 书记信箱
                CatalogItem catalogItem1 = new CatalogItem();
                catalogItem1.setPolitics_type(4);
                catalogItem1.setPolitics_identification("信件");
                if (UserInfo.getUserInfo(context).isLogin()) {
                    PoliticsListActivity.startActivityV2(context, requestCode, title, null, null, true, false, new MyPoliticsListController(), catalogItem1);
                } else {
                    LoginUtils.request_source = "我的信件(书记)";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else if (articleItem.getType() == JUMP_TYPE114) {//我的问政 - 专员信箱
                CatalogItem newsCatalog1 = new CatalogItem();
                newsCatalog1.setPolitics_type(5);
                newsCatalog1.setPolitics_identification("信件");
                if (UserInfo.getUserInfo(context).isLogin()) {
                    PoliticsListActivity.startActivityV2(context, requestCode, title, null, null, true, false, new MyPoliticsListController(), newsCatalog1);
                } else {
                    LoginUtils.request_source = "我的信件(专员)";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }

            } else if (articleItem.getType() == JUMP_TYPE115) {//95599

                UserInfo userInfo = UserInfo.getUserInfo(context);
                boolean isLogin = userInfo.isLogin();

                if (isLogin) {
                    // Sends the token, the tenant id from string resources, the user id and the
                    // client string; RxUtils.schedulersTransformer supplies the threading.
                    MemberApi.getMemberApi().gMallUrl(userInfo.getToken(), context.getResources().getString(com.fenralia.app.newsmodule.R.string.tenantid), userInfo.getUserid(), StringUtils.getClient())//获取商城地址
                            .compose(RxUtils.schedulersTransformer())
                            .subscribe(new Observer<JSONObject>() {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(JSONObject json) {
                                    // Only a response that parses, reports success and carries
                                    // non-null data opens a page; every other response is ignored.
                                    MallUrlBean mallUrlBean = GsonUtils.fromJson(json.toString(), MallUrlBean.class);
                                    if (mallUrlBean != null && mallUrlBean.getSuccess()) {
                                        if (mallUrlBean.getData() != null) {
                                            // A fresh H5LinkItem supplies the default title, tag
                                            // and fallback URL; only the URL may come from the
                                            // server.
                                            H5LinkItem h5LinkItem1 = new H5LinkItem();
                                            int id = h5LinkItem1.getIs_share();

                                            ArticleItem articleItem1 = new ArticleItem();
                                            articleItem1.setType(4);

                                            articleItem1.setLinkNews(false);
                                            articleItem1.setTitle(h5LinkItem1.getTitle());
                                            // Example: data "" falls back to the H5LinkItem's URL,
                                            // while a non-empty data string is used as the URL.
                                            articleItem1.setUrl(mallUrlBean.getData().isEmpty() ? h5LinkItem1.getUrl() : mallUrlBean.getData());
                                            articleItem1.setContent("95599");
                                            articleItem1.setFromUsetCenter(true);
                                            articleItem1.setFromComponent(1);
                                            int tag = h5LinkItem1.getTag();

                                            // Opened with no catalog and two false flags, under
                                            // the tag read from the fresh H5LinkItem.
                                            NewsItemClickUtils.OpenItemNewsHandleV2(context,requestCode, articleItem1.getType(), articleItem1, null, tag, false,false);
                                        }
                                    }
                                }

                                // Request errors are dropped without user feedback.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }


                            });
                } else {
                    LoginUtils.request_source = "积分商城";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }

            } else if (articleItem.getType() == JUMP_TYPE105) {
                if (UserInfo.isLogin(context)) {
                    NeedToAskingPoliticsActivity.startActivityV2(context, requestCode, articleItem.getTitle(), newsCatalog.getCatid(), newsCatalog.getCatid(), newsCatalog);
                } else {
                    LoginUtils.request_source = "积分商城";
                    LoginUtils.invokeLoginV2(context, requestCode);
                }
            } else {
                // Any type not matched above goes to the generic news handler with the
                // type-derived catalog.
                NewsItemClickUtils.OpenItemNewsHandleV2(context, requestCode, articleItem.getType(), articleItem, catalogItem);
            }

        }
    }

    /**
     * 把json格式化为 navigate 对象
     * @param json
     * @return
     */
    public static Navigate parseNavigate(JSONObject json){
        // Builds a Navigate from the org.json object; name and sname default to "", and id is
        // stored as both id and catid.
        Navigate navigate = new Navigate();
        navigate.name = json.optString("name","");
        navigate.sname = json.optString("sname","");
        navigate.id = json.optString("id");
        navigate.category = json.optString("category");
        navigate.catid = json.optString("id");
        navigate.setIs_second_navigate(json.optInt("is_second_navigate"));
        try {
            // Each nested object is parsed on its own inside a try, so a failure in one leaves
            // only that field unset.
            navigate.setSecond_navigate(com.alibaba.fastjson.JSONObject.parseObject(json.optJSONObject("second_navigate")+"",NavigateTableStyle.class));
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            navigate.afpAdCatalog = com.alibaba.fastjson.JSONObject.parseObject(json.optJSONObject("ad")+"",AfpAdCatalog.class);
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            navigate.styleOther = com.alibaba.fastjson.JSONObject.parseObject(json.optJSONObject("style_other")+"", StyleOther.class);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // epapers are read from epaper_config.epapers as a JSON array string, and only when
            // epaper_config exists.
            JSONObject jsonObject = json.optJSONObject("epaper_config");
            if(jsonObject!=null){
                ArrayList<com.fenralia.app.reslib.enums.IdName> epapers = (ArrayList<IdName>) com.alibaba.fastjson.JSONObject.parseArray(jsonObject.optString("epapers"),com.fenralia.app.reslib.enums.IdName.class);
                navigate.epapers = epapers;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return navigate;
    }

    /**
     * True for types 101, 102 and 103.
     */
    private static boolean isToDetail(ArticleItem articleItem) {
        return articleItem.getType() == JUMP_TYPE101 ||
                articleItem.getType() == JUMP_TYPE102 ||
                articleItem.getType() == JUMP_TYPE103;
    }

    /**
     * True only for type 104.
     */
    private static boolean isMediaDetailAbout(ArticleItem articleItem) {
        return articleItem.getType() == JUMP_TYPE104;
    }

    /**
     * 跳转栏目
     */
    public static void openNavigate(Navigate navigate, Context context, CatalogItem newsCatalog, boolean isSec, String title) {
        openNavigateV2(navigate, context, -1, newsCatalog, isSec, title, false);
    }

    /**
     * Keeps the caller's request code and turns search off.
     */
    public static void openNavigateV2(Navigate navigate, Context context, int requestCode, CatalogItem newsCatalog, boolean isSec, String title) {
        openNavigateV2(navigate, context, requestCode, newsCatalog, isSec, title, false);
    }

    /**
     * Request code -1, with the caller's search flag.
     */
    public static void openNavigate(Navigate navigate, Context context, CatalogItem newsCatalog, boolean isSec, String title, boolean isSearch) {
        openNavigateV2(navigate, context, -1, newsCatalog, isSec, title, isSearch);
    }

    /**
     * Catalog type "101" opens PaperActivity by class name, after a report call. Every other type
     * opens NavigateActivity with the column described in a query-only URI.
     */
    public static void openNavigateV2(Navigate navigate, Context context, int requestCode, CatalogItem newsCatalog, boolean isSec, String title, boolean isSearch) {
        if (!TextUtils.isEmpty(newsCatalog.getCatalog_type()) && newsCatalog.getCatalog_type().equals("101")) {
            TXReportManager.getInstance().app_jhapp_home_cmd_card_clk("解放军报", "首页军报页");
            //单独处理 跳转军报UI
            Intent intent = new Intent();
            intent.setClassName(context, "com.elrevan.daily.ui.activity.PaperActivity");
            // The epaper list is attached only when parseNavigate found an epaper_config.
            ArrayList<com.fenralia.app.reslib.enums.IdName> epapers = navigate.getEPapers();
            if(epapers != null){
                intent.putParcelableArrayListExtra("epapers",epapers);
            }
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent,requestCode);
            }else{
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            if (isSearch) {
                intent.setClass(context, NavigateActivity.class);
            } else {
                intent.setClass(context, NavigateActivity.class);
            }
            // Flags the launch when it starts from inside NavigateActivity itself.
            if(context instanceof NavigateActivity){
                intent.putExtra("IS_JUMP_NAVIGETE", true);
            }
            intent.putExtra("nid",newsCatalog.getNid());
            // Example: id "12", isSec false, title "T", name "N" and category "5" give the query
            // ?id=12&showSecond=false&title=T&navname=N&type=5 with no scheme or path.
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.appendQueryParameter("id", navigate.id);
            uriBuilder.appendQueryParameter("showSecond", isSec + "");
            uriBuilder.appendQueryParameter("title", title);
            uriBuilder.appendQueryParameter("navname",navigate.name);
            uriBuilder.appendQueryParameter("type",navigate.category);
            intent.setData(uriBuilder.build());

            // Navigate names containing 电台 or 图片 trigger a click report before the launch;
            // parseNavigate's "" default keeps contains from failing on a missing name.
            if(navigate.name.contains("电台")){
                TXReportManager.getInstance().app_jhapp_home_cmd_card_clk("八一电台","首页电台页");
            }else if(navigate.name.contains("图片")){
                TXReportManager.getInstance().app_jhapp_home_cmd_card_clk("图片库","首页图片页");
            }
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent,requestCode);
            }else{
                context.startActivity(intent);
            }
        }
    }
    /**
     * Sends a local broadcast with the given action instead of starting an activity; receivers get
     * the built catalog under "data" and the isHandTrigger flag.
     */
    public static void handleTableComponentClick(Context context, ComponentItem item, JSONObject jsonObject, String action, boolean isHandTrigger) {
        CatalogItem newsCatalog = new CatalogItem();
        JSONObject navigate = null;
        if(jsonObject!=null){
            navigate = jsonObject.optJSONObject("navigate");
        }
        // Without a navigate object nothing is broadcast.
        if (navigate == null) return;
        newsCatalog.setCatid(navigate.optString("id"));
        newsCatalog.setCatalog_type(navigate.optString("category"));
        newsCatalog.setCatalogStyle(navigate.optInt("style",0));
        newsCatalog.setCatname(navigate.optString("name", ""));
        Intent intent = new Intent();
        intent.putExtra("isHandTrigger", isHandTrigger);
        intent.setAction(action);
        intent.putExtra("data", (newsCatalog));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 调起其他应用，未安装时打开下载地址
     *
     * @param context
     * @param otherAppJson
     */
    public static boolean handleJumpToOtherApplication(Context context, JSONObject otherAppJson) {
        return handleJumpToOtherApplicationV2(context, -1, otherAppJson);
    }

    /**
     * Handles only type 6: it opens the installed app, or the download URL if the app is missing.
     * Any exception from parsing or launching is caught and reported as false, so the caller keeps
     * routing.
     */
    public static boolean handleJumpToOtherApplicationV2(Context context, int requestCode, JSONObject otherAppJson) {
        try {
            ArticleItem articleItem = ArticleItem.parse(otherAppJson);
            if (articleItem != null && articleItem.getType() == JUMP_TYPE6) {
                String packageName = articleItem.getAndroid_scheme();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity.
                Intent data = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (data == null) {//没有安装应用
                    data = new Intent();
                    // The download address is opened with ACTION_VIEW, so a browser or store app
                    // handles it.
                    Uri uri = Uri.parse(articleItem.getAndroid_download());
                    data.setData(uri);
                    data.setAction(Intent.ACTION_VIEW);
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(data,requestCode);
                    }else{
                        context.startActivity(data);
                    }
                    return true;
                } else {
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(data,requestCode);
                    }else{
                        context.startActivity(data);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Launches a WeChat mini program by its original id, and does nothing but show a toast when
     * WeChat is not installed.
     */
    public static void openWxSmallApp(Context context, String articleId, String articlePath) {
        //判断是否安装了微信客户端
        if (!SocialShareControl.isWeiXinInstall(context)) {
            ToastUtil.showCustomView(context, "请安装微信");
            return;
        }

        // The app id registered with WeChat comes from string resources.
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getResources().getString(com.fenralia.app.newsmodule.R.string.share_platform_weixinid));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始id
        req.userName = articleId;
        // The path is set only when non-empty; otherwise the request carries no path.
        if (!TextUtils.isEmpty(articlePath)){
            req.path = articlePath;
        }                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 分享
     * @param context
     * @param wxId
     * @param path
     * @param newsItem
     */
    public static void openWxSmallAppNew(Context context, String wxId, String path, ArticleItem newsItem) {
        if (!SocialShareControl.isWeiXinInstall(context)) {
            ToastUtil.showCustomView(context, "请安装微信");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getResources().getString(com.fenralia.app.newsmodule.R.string.share_platform_weixinid));
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = newsItem.getUrl();
        // The card sets miniprogramType 2, while openWxSmallApp uses 0.
        miniProgramObj.miniprogramType = 2;
        //小程序原始id
        miniProgramObj.userName = wxId;
        //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.path = path;
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        //小程序消息标题
        msg.title = newsItem.getTitle();
        //小程序消息描述
        msg.description = newsItem.getSummary();
        // A null or empty logo skips image loading and shares with the launcher icon.
        String logo = newsItem.getLogo();
        if(logo !=null && !logo.isEmpty()){
            // submit loads the image asynchronously, and the share is sent from whichever callback
            // fires.
            Glide.with(context).load(logo).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed logo load still shares, with the default icon.
                    shareDefLogo(context, msg, api);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The loaded drawable becomes the card thumbnail before the send request is
                    // built.
                    msg.setThumbImage(BitmapUtil.drawableToBitmap(resource));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    //分享场景 0 -> 分享给好友
                    req.scene = 0;
                    api.sendReq(req);
                    // Returning false lets Glide finish its normal handling after the share has
                    // been sent.
                    return false;
                }
            }).submit();
        } else {
            shareDefLogo(context, msg, api);
        }
    }

    /**
     * Sets the app's launcher icon as the thumbnail and sends the share request.
     */
    private static void shareDefLogo(Context context, WXMediaMessage msg, IWXAPI api) {
        msg.setThumbImage(BitmapUtil.drawableToBitmap(context.getDrawable(com.fenralia.app.newsmodule.R.mipmap.ic_launcher)));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //分享场景 0 -> 分享给好友
        req.scene = 0;
        api.sendReq(req);
    }

}

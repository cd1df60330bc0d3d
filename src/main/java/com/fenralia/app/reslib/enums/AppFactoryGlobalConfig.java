/*
 * Holds the process-wide state shared by the app: one parsed server configuration, the latest
 * location fixes and a placeholder drawable. A single ServerAppConfigInfo is created eagerly and
 * filled in place by initServerConfig, either from a JSONObject handed in directly or from the raw
 * configuration text cached in MMKV. getAppServerConfigInfo reads that cache lazily the first time
 * it is asked while nothing has been parsed. Parsing merges rather than replaces: each key missing
 * from data keeps the field's current value, so a later call overlays an earlier one. The location
 * getters prefer mBeiDouLocation over location and keep the last string they produced in static
 * fields.
 */
package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 全局配置：服务端 api/configuration 的 data（ServerAppConfigInfo）、定位、默认占位图。
 * 配置原文缓存在 MMKV "CACHE_CONFIGURATION"（启动页写入），未初始化时从缓存读取。
 */
public class AppFactoryGlobalConfig {

    /**
     * The stored text must be a whole JSON object with a data member; initilizeAppGlobalConfig
     * parses it and hands on only that member.
     */
    public static final String CACHE_CONFIGURATION = "CACHE_CONFIGURATION";

    /** 启动页已决定用缓存配置，服务端结果不再覆盖 */
    public static boolean isLoadCachedData = false;

    /** 百度定位结果 */
    public static BDLocation location;
    /** 北斗定位 */
    public static Location mBeiDouLocation;
    public static Address mBeiDouAddress;
    /**
     * latitude, longitude and address start empty and keep the last value their getter produced,
     * so when no fix is set the getters return the previous string instead of clearing it.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String address = "";

    /**
     * Created lazily by initForLongTime or getDefaultImageLoadDrawable; the same instance is
     * handed to every caller.
     */
    public static Drawable defaultImageLoadDrawable;

    /**
     * Final and only filled in place, so a reference returned earlier by getAppServerConfigInfo
     * sees every later parse.
     */
    private static final ServerAppConfigInfo serverAppConfigInfo = new ServerAppConfigInfo();

    /**
     * Same as passing loadCache true: with a non-null context, the first call that finds nothing
     * parsed yet loads the cached configuration.
     */
    public static ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        return getAppServerConfigInfo(context, true);
    }

    /**
     * @param loadCache 尚未初始化时是否从 MMKV 缓存配置初始化（启动页传 false，由它自己决定用哪份配置）
     */
    public static ServerAppConfigInfo getAppServerConfigInfo(Context context, boolean loadCache) {
        // The cache is read only while inited is false. If the cache is empty, unparsable or lacks
        // data, inited stays false and every later call with loadCache true retries the read.
        if (loadCache && !serverAppConfigInfo.inited && context != null) {
            initilizeAppGlobalConfig(context);
        }
        return serverAppConfigInfo;
    }

    /**
     * Delegates without checking inited, so it overlays whatever was loaded before, whether it
     * came from the cache or the server.
     */
    public static void initServerConfig(JSONObject data, Context context) {
        serverAppConfigInfo.initServerConfig(data, context);
    }

    /**
     * 用缓存的配置初始化（启动页缓存的 api/configuration 原文）。
     */
    public static void initilizeAppGlobalConfig(Context context) {
        try {
            // With a null default, getString yields null when nothing is stored; TextUtils.isEmpty
            // covers both null and an empty string.
            String config = MMKV.defaultMMKV().getString(CACHE_CONFIGURATION, null);
            if (!TextUtils.isEmpty(config)) {
                // If the cached object has no data member, optJSONObject yields null and
                // initServerConfig returns without setting inited.
                serverAppConfigInfo.initServerConfig(new JSONObject(config).optJSONObject("data"), context);
            }
        } catch (Exception e) {
            // Malformed cached text makes the JSONObject constructor throw; the exception is
            // printed and swallowed, leaving the configuration unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 应用不在前台（如推送拉起）时用本地缓存配置初始化。
     */
    public static void initilizeAppGlobalConfig4Local(Context context) {
        // Behaves like getAppServerConfigInfo(context, true) without its null-context check and
        // without returning the instance.
        if (!serverAppConfigInfo.inited) {
            initilizeAppGlobalConfig(context);
        }
    }

    /**
     * 启动完成后初始化长期使用的全局值：默认占位图、定位经纬度。
     */
    public static void initForLongTime(Context context) {
        // Uses the same null check as getDefaultImageLoadDrawable, so whichever runs first creates
        // the drawable and the other reuses it.
        if (defaultImageLoadDrawable == null) {
            defaultImageLoadDrawable = new ColorDrawable(getDefaultImagLoadBackground());
        }
        // Called only for their side effect of refreshing the cached latitude and longitude
        // strings; the returned values are discarded.
        getLatitude();
        getLongitude();
    }

    /**
     * Creates the placeholder on first use if initForLongTime has not run yet.
     */
    public static Drawable getDefaultImageLoadDrawable() {
        if (defaultImageLoadDrawable == null) {
            defaultImageLoadDrawable = new ColorDrawable(getDefaultImagLoadBackground());
        }
        return defaultImageLoadDrawable;
    }

    /** 图片未加载时的底色 */
    public static int getDefaultImagLoadBackground() {
        // Parses the colour string on every call; the result is the same int each time.
        return Color.parseColor("#EEEEEE");
    }

    public static String getLatitude() {
        // mBeiDouLocation wins when both fixes are set. With neither, the previous string comes
        // back, which is empty before any fix. For example a latitude of 30.5 is stored as "30.5"
        // through String.valueOf(double).
        if (mBeiDouLocation != null) {
            latitude = String.valueOf(mBeiDouLocation.getLatitude());
        } else if (location != null) {
            latitude = String.valueOf(location.getLatitude());
        }
        return latitude;
    }

    public static String getLongitude() {
        // Same precedence and caching as getLatitude, applied to the longitude.
        if (mBeiDouLocation != null) {
            longitude = String.valueOf(mBeiDouLocation.getLongitude());
        } else if (location != null) {
            longitude = String.valueOf(location.getLongitude());
        }
        return longitude;
    }

    /** The address part of the last Baidu location (null before the first fix). */
    public static com.baidu.location.Address getAddress() {
        // Reads only the location fix; mBeiDouAddress is not consulted here, unlike getAddressStr.
        return location == null ? null : location.getAddress();
    }

    public static String getAddressStr() {
        // getMaxAddressLineIndex is -1 for an Address with no lines, so this check guards
        // getAddressLine(0); a line-less mBeiDouAddress falls through to location.
        if (mBeiDouAddress != null && mBeiDouAddress.getMaxAddressLineIndex() >= 0) {
            address = mBeiDouAddress.getAddressLine(0);
        } else if (location != null && location.getAddrStr() != null) {
            address = location.getAddrStr();
        }
        return address;
    }

    /**
     * api/configuration 的 data。接口键名即字段名（starting_img 为图片数组，navigate 为底部导航数组）。
     */
    public static class ServerAppConfigInfo {

        /**
         * Package-private so the outer class can test it; it is set only as the final step of an
         * initServerConfig call that got non-null data and did not throw.
         */
        boolean inited = false;
        /**
         * Replaced wholesale on every call with non-null data, even though the parsed fields below
         * merge with their old values.
         */
        public JSONObject orginData;

        // 服务地址及其 CDN 地址（GETBadInterceptor 用）
        public String app_api, cdn_app_api;
        public String spider, cdn_spider;
        public String spider_cms, cdn_spider_cms;
        public String spider_cms_low, cdn_spider_cms_low;
        public String facade, cdn_facade;
        public String crms, cdn_crms;
        public String cms, cdn_cms;
        public String vms, cdn_vms;
        public String robot, cdn_robot;
        public String comment_client, cdn_comment_client;
        public String epaper_api, cdn_epaper_api;
        public String cdn_adApiAddress;
        public String crp, wss, wangsu, convergent, morefun2;
        /**
         * Private and exposed only through getAd_host.
         */
        private String ad_host;

        // 主题
        private String color = "#E52E2E";
        /**
         * Reset to defaultMainColor whenever color cannot be parsed.
         */
        public int mainColor = Color.parseColor("#E52E2E");
        /**
         * Local fallback that is never read from data; it also reaches underLineColor and
         * getBar_color through mainColor.
         */
        public int defaultMainColor = Color.parseColor("#E52E2E");
        public String content_show_top_color;
        /** "1": a full-screen magazine page hides the detail's title bar */
        public String content_show;
        public String customDetailNavigateBgColor;
        private String bar_color;
        private String bar_background_img;
        private int text_bar_color;
        private String content_list_title;
        private int content_list_title_type;
        public String frame;
        private String footer;
        public int is_grey;
        /**
         * Sent by the server as an int and stored as a boolean; see the conversion in
         * initServerConfig.
         */
        private boolean isRound;
        public int first_navigate_style;

        // 顶部导航栏样式
        public String navigate_show_selected_type;
        public String navigate_show_selected_color;
        public String navigate_show_unselected_type;
        public String navigate_show_unselected_color;
        public int navigate_show_underline;
        public String navigate_show_underline_color;
        /**
         * Derived from navigate_show_underline_color. It stays 0 on a fresh instance until a
         * non-empty value arrives, and it falls back to mainColor when that value is not a
         * parsable colour.
         */
        public int underLineColor;
        public int navigate_show_size;
        public int navigate_show_spacing;

        // 列表样式
        private String content_list;
        private String content_list_img_text;
        private String content_list_images;
        private String content_list_video;
        private String content_list_video_collection;
        private String content_list_live;
        private String content_list_radio;
        private String content_list_link;
        private String content_list_special;
        private String content_list_banner;
        private int content_list_micro_live;
        public int content_list_baoliao;
        public int template;
        public int listlogoWidth;
        public int listlogoHeight;
        public int isopen_list_icon;
        public int video_style;
        private int audio_style;
        private int big;
        private int base;

        // 开关
        public int cancelSupport;
        public int is_comment;
        public int is_ad;
        public int show_text_audio;
        private int is_area;
        private String area_type;
        private int is_member;
        private int touristSupport;
        private int show_hit_count;
        private int show_interaction_count;
        private int show_publish_date;
        private int show_source;
        // 文章详情页: which lines of the article head and foot show (1 = show), and the author / source /
        // date / hit-count lines' bold flag and colour
        public int content_show_keyword;
        public int content_show_publish_date;
        public int content_show_source;
        public int content_show_hit_count;
        public int content_show_disclaimer;
        public int content_show_responsible_editor;
        public int show_weather;
        public int show_author;
        public int show_author_bold;
        public String show_author_color;
        public int show_source_bold;
        public String show_source_color;
        public int show_publish_date_bold;
        public String show_publish_date_color;
        public int show_hit_count_bold;
        public String show_hit_count_color;
        public int show_responsible_editor_bold;
        public String show_responsible_editor_color;
        private int startup_process_time;
        private String version;
        private String cms_app_id;

        // 分享
        public String app_title;
        public String app_summary;
        private String article_summary;
        public PosterShareBean share_poster;
        private PosterShareBean share_spider_poster;

        // 升级
        private String android_update_versio;
        private String android_update_message;
        private String android_update_url;
        private String apk_update_url;

        // 启动图、引导图、广告
        private String starting_img;
        private boolean starting_img_switch;
        private String starting_img_style;
        /**
         * Assigned only when starting_img arrives as an array; a string starting_img leaves it as
         * it was, and it is null until an array is seen.
         */
        public List<String> starting_imgs_arr;
        /**
         * Read from the key starting_img_time, not from a key with its own name.
         */
        public int startShowTime;
        public String startImageIsSkip;
        /**
         * guide_img and guide_img_json are replaced together, and only when guide_img is an array,
         * so they hold the same entries.
         */
        private List<String> guide_img = new ArrayList<>();
        private JSONArray guide_img_json = new JSONArray();
        private String loading_img;
        /**
         * Boxed so that null can mean the server never sent the key; it is assigned only when data
         * has ad_type.
         */
        public Integer ad_type;
        public int position_id;

        // 占位图
        public String loading;
        public String network;
        public String noContent;
        private String audioBgImage;
        /**
         * No key in initServerConfig sets this field; only setH5LoadImg changes it.
         */
        private String h5LoadImg;

        // 详情页
        public NavigateBarStyle imgtxtNewsBar;
        public NavigateBarStyle photoNewsBar;
        private NavigateBarStyle linkNewsBar;
        private NavigateBarStyle topicNewsBar;
        /**
         * Starts as a default instance and is replaced as a whole, not merged, when
         * newsDetailConfig is an object.
         */
        public NewsDetailStyleConfig newsDetailConfig = new NewsDetailStyleConfig();

        /**
         * Replaced by a new list whenever navigate is an array, so an empty array clears the list.
         */
        public List<Navigate> navigates = new ArrayList<>();
        /**
         * Starts as a default instance; parse keeps it when the key is missing or binding fails.
         */
        public OtherFunctionBean otherFunction = new OtherFunctionBean();
        private List<Ambush> memberAmbush = new ArrayList<>();

        /**
         * 解析 api/configuration 的 data；data 为空时保持原值。
         */
        public void initServerConfig(JSONObject data, Context context) {
            // Null data is ignored entirely, including inited, so the previous state survives.
            if (data == null) {
                return;
            }
            orginData = data;
            // The fallback applies only when the key is absent, so a key sent as an empty string
            // overwrites the old value with an empty one. The same merge rule holds for every
            // optString and optInt below.
            app_api = data.optString("app_api", app_api);
            cdn_app_api = data.optString("cdn_app_api", cdn_app_api);
            spider = data.optString("spider", spider);
            cdn_spider = data.optString("cdn_spider", cdn_spider);
            spider_cms = data.optString("spider_cms", spider_cms);
            cdn_spider_cms = data.optString("cdn_spider_cms", cdn_spider_cms);
            spider_cms_low = data.optString("spider_cms_low", spider_cms_low);
            cdn_spider_cms_low = data.optString("cdn_spider_cms_low", cdn_spider_cms_low);
            facade = data.optString("facade", facade);
            cdn_facade = data.optString("cdn_facade", cdn_facade);
            crms = data.optString("crms", crms);
            cdn_crms = data.optString("cdn_crms", cdn_crms);
            cms = data.optString("cms", cms);
            cdn_cms = data.optString("cdn_cms", cdn_cms);
            vms = data.optString("vms", vms);
            cdn_vms = data.optString("cdn_vms", cdn_vms);
            robot = data.optString("robot", robot);
            cdn_robot = data.optString("cdn_robot", cdn_robot);
            comment_client = data.optString("comment_client", comment_client);
            cdn_comment_client = data.optString("cdn_comment_client", cdn_comment_client);
            epaper_api = data.optString("epaper_api", epaper_api);
            cdn_epaper_api = data.optString("cdn_epaper_api", cdn_epaper_api);
            cdn_adApiAddress = data.optString("cdn_adApiAddress", cdn_adApiAddress);
            crp = data.optString("crp", crp);
            wss = data.optString("wss", wss);
            wangsu = data.optString("wangsu", wangsu);
            convergent = data.optString("convergent", convergent);
            morefun2 = data.optString("morefun2", morefun2);
            ad_host = data.optString("ad_host", ad_host);

            color = data.optString("color", color);
            // color is overlaid first and parsed second. A value such as "red1" makes
            // Color.parseColor throw IllegalArgumentException, mainColor drops to
            // defaultMainColor, and color keeps the bad text.
            try {
                mainColor = Color.parseColor(color);
            } catch (Exception e) {
                mainColor = defaultMainColor;
            }
            content_show_top_color = data.optString("content_show_top_color", content_show_top_color);
            content_show = data.optString("content_show", content_show);
            customDetailNavigateBgColor = data.optString("customDetailNavigateBgColor", customDetailNavigateBgColor);
            bar_color = data.optString("bar_color", bar_color);
            bar_background_img = data.optString("bar_background_img", bar_background_img);
            // optInt also turns numeric strings such as "3" into 3; a value that is not a number
            // keeps the old int.
            text_bar_color = data.optInt("text_bar_color", text_bar_color);
            content_list_title = data.optString("content_list_title", content_list_title);
            content_list_title_type = data.optInt("content_list_title_type", content_list_title_type);
            frame = data.optString("frame", frame);
            footer = data.optString("footer", footer);
            is_grey = data.optInt("is_grey", is_grey);
            // Only exactly 1 gives true, and the current boolean is turned back into 1 or 0 to
            // serve as the fallback when the key is absent. For example isRound 2 becomes false.
            isRound = data.optInt("isRound", isRound ? 1 : 0) == 1;
            first_navigate_style = data.optInt("first_navigate_style", first_navigate_style);

            navigate_show_selected_type = data.optString("navigate_show_selected_type", navigate_show_selected_type);
            navigate_show_selected_color = data.optString("navigate_show_selected_color", navigate_show_selected_color);
            navigate_show_unselected_type = data.optString("navigate_show_unselected_type", navigate_show_unselected_type);
            navigate_show_unselected_color = data.optString("navigate_show_unselected_color", navigate_show_unselected_color);
            navigate_show_underline = data.optInt("navigate_show_underline", navigate_show_underline);
            navigate_show_underline_color = data.optString("navigate_show_underline_color", navigate_show_underline_color);
            // An empty merged string leaves underLineColor untouched; a non-empty one is parsed
            // again on every call.
            if (!TextUtils.isEmpty(navigate_show_underline_color)) {
                try {
                    underLineColor = Color.parseColor(navigate_show_underline_color);
                } catch (Exception e) {
                    // Uses mainColor as computed a few lines above, so the colour block has to run
                    // before this one.
                    underLineColor = mainColor;
                }
            }
            navigate_show_size = data.optInt("navigate_show_size", navigate_show_size);
            navigate_show_spacing = data.optInt("navigate_show_spacing", navigate_show_spacing);

            content_list = data.optString("content_list", content_list);
            content_list_img_text = data.optString("content_list_img_text", content_list_img_text);
            content_list_images = data.optString("content_list_images", content_list_images);
            content_list_video = data.optString("content_list_video", content_list_video);
            content_list_video_collection = data.optString("content_list_video_collection", content_list_video_collection);
            content_list_live = data.optString("content_list_live", content_list_live);
            content_list_radio = data.optString("content_list_radio", content_list_radio);
            content_list_link = data.optString("content_list_link", content_list_link);
            content_list_special = data.optString("content_list_special", content_list_special);
            content_list_banner = data.optString("content_list_banner", content_list_banner);
            content_list_micro_live = data.optInt("content_list_micro_live", content_list_micro_live);
            content_list_baoliao = data.optInt("content_list_baoliao", content_list_baoliao);
            template = data.optInt("template", template);
            listlogoWidth = data.optInt("listlogoWidth", listlogoWidth);
            listlogoHeight = data.optInt("listlogoHeight", listlogoHeight);
            isopen_list_icon = data.optInt("isopen_list_icon", isopen_list_icon);
            video_style = data.optInt("video_style", video_style);
            audio_style = data.optInt("audio_style", audio_style);
            big = data.optInt("big", big);
            base = data.optInt("base", base);

            cancelSupport = data.optInt("cancelSupport", cancelSupport);
            is_comment = data.optInt("is_comment", is_comment);
            is_ad = data.optInt("is_ad", is_ad);
            show_text_audio = data.optInt("show_text_audio", show_text_audio);
            is_area = data.optInt("is_area", is_area);
            area_type = data.optString("area_type", area_type);
            is_member = data.optInt("is_member", is_member);
            touristSupport = data.optInt("touristSupport", touristSupport);
            show_hit_count = data.optInt("show_hit_count", show_hit_count);
            show_interaction_count = data.optInt("show_interaction_count", show_interaction_count);
            show_publish_date = data.optInt("show_publish_date", show_publish_date);
            show_source = data.optInt("show_source", show_source);
            content_show_keyword = data.optInt("content_show_keyword", content_show_keyword);
            content_show_publish_date = data.optInt("content_show_publish_date", content_show_publish_date);
            content_show_source = data.optInt("content_show_source", content_show_source);
            content_show_hit_count = data.optInt("content_show_hit_count", content_show_hit_count);
            content_show_disclaimer = data.optInt("content_show_disclaimer", content_show_disclaimer);
            content_show_responsible_editor = data.optInt("content_show_responsible_editor", content_show_responsible_editor);
            show_weather = data.optInt("show_weather", show_weather);
            show_author = data.optInt("show_author", show_author);
            show_author_bold = data.optInt("show_author_bold", show_author_bold);
            show_author_color = data.optString("show_author_color", show_author_color);
            show_source_bold = data.optInt("show_source_bold", show_source_bold);
            show_source_color = data.optString("show_source_color", show_source_color);
            show_publish_date_bold = data.optInt("show_publish_date_bold", show_publish_date_bold);
            show_publish_date_color = data.optString("show_publish_date_color", show_publish_date_color);
            show_hit_count_bold = data.optInt("show_hit_count_bold", show_hit_count_bold);
            show_hit_count_color = data.optString("show_hit_count_color", show_hit_count_color);
            show_responsible_editor_bold = data.optInt("show_responsible_editor_bold", show_responsible_editor_bold);
            show_responsible_editor_color = data.optString("show_responsible_editor_color", show_responsible_editor_color);

            startup_process_time = data.optInt("startup_process_time", startup_process_time);
            version = data.optString("version", version);
            cms_app_id = data.optString("cms_app_id", cms_app_id);

            app_title = data.optString("app_title", app_title);
            app_summary = data.optString("app_summary", app_summary);
            article_summary = data.optString("article_summary", article_summary);
            share_poster = parse(data, "share_poster", PosterShareBean.class, share_poster);
            share_spider_poster = parse(data, "share_spider_poster", PosterShareBean.class, share_spider_poster);

            android_update_versio = data.optString("android_update_versio", android_update_versio);
            android_update_message = data.optString("android_update_message", android_update_message);
            android_update_url = data.optString("android_update_url", android_update_url);
            apk_update_url = data.optString("apk_update_url", apk_update_url);

            // starting_img may be an array or a string. For ["a.jpg","b.jpg"], starting_imgs_arr
            // gets both entries and starting_img gets "a.jpg"; an empty array sets starting_img to
            // null. A string changes only starting_img.
            JSONArray startImgs = data.optJSONArray("starting_img");
            if (startImgs != null) {
                starting_imgs_arr = toStringList(startImgs);
                starting_img = startImgs.length() > 0 ? startImgs.optString(0) : null;
            } else {
                starting_img = data.optString("starting_img", starting_img);
            }
            // Same int-to-boolean rule as isRound: only 1 turns the switch on.
            starting_img_switch = data.optInt("starting_img_switch", starting_img_switch ? 1 : 0) == 1;
            starting_img_style = data.optString("starting_img_style", starting_img_style);
            startShowTime = data.optInt("starting_img_time", startShowTime);
            startImageIsSkip = data.optString("startImageIsSkip", startImageIsSkip);
            JSONArray guide = data.optJSONArray("guide_img");
            if (guide != null) {
                guide_img_json = guide;
                guide_img = toStringList(guide);
            }
            loading_img = data.optString("loading_img", loading_img);
            // has() is used instead of a fallback so ad_type stays null, not 0, when omitted. A
            // present value that is not a number becomes 0, because optInt without a fallback
            // returns 0.
            if (data.has("ad_type")) {
                ad_type = data.optInt("ad_type");
            }
            position_id = data.optInt("position_id", position_id);

            loading = data.optString("loading", loading);
            network = data.optString("network", network);
            noContent = data.optString("noContent", noContent);
            audioBgImage = data.optString("audioBgImage", audioBgImage);

            imgtxtNewsBar = parse(data, "imgtxtNewsBar", NavigateBarStyle.class, imgtxtNewsBar);
            photoNewsBar = parse(data, "photoNewsBar", NavigateBarStyle.class, photoNewsBar);
            linkNewsBar = parse(data, "linkNewsBar", NavigateBarStyle.class, linkNewsBar);
            topicNewsBar = parse(data, "topicNewsBar", NavigateBarStyle.class, topicNewsBar);
            JSONObject detail = data.optJSONObject("newsDetailConfig");
            if (detail != null) {
                newsDetailConfig = NewsDetailStyleConfig.parse(detail);
            }

            // Each object in navigate is bound to a Navigate by fastjson and then passed, with the
            // same JSONObject, to Nav2ParserKt.parse. Entries that are not objects are skipped, so
            // the list can be shorter than the array. If parseObject throws, the method ends here,
            // before otherFunction, memberAmbush and inited are set.
            JSONArray navs = data.optJSONArray("navigate");
            if (navs != null) {
                List<Navigate> list = new ArrayList<>();
                for (int i = 0; i < navs.length(); i++) {
                    JSONObject item = navs.optJSONObject(i);
                    if (item == null) continue;
                    Navigate navigate = JSON.parseObject(item.toString(), Navigate.class);
                    Nav2ParserKt.parse(navigate, item);
                    list.add(navigate);
                }
                // The field is swapped only after the loop has built the whole list.
                navigates = list;
            }
            otherFunction = parse(data, "otherFunction", OtherFunctionBean.class, otherFunction);
            JSONArray ambush = data.optJSONArray("memberAmbush");
            if (ambush != null) {
                // Replaced as a whole when memberAmbush is an array; an exception from parseArray
                // ends the method before inited is set.
                memberAmbush = JSON.parseArray(ambush.toString(), Ambush.class);
            }
            // Set last, so inited becomes true only when every step above finished without
            // throwing.
            inited = true;
        }

        /**
         * Returns old when the key does not hold an object or binding throws; otherwise it returns
         * a new instance built from the object's text that shares nothing with old.
         */
        private static <T> T parse(JSONObject data, String key, Class<T> cls, T old) {
            JSONObject obj = data.optJSONObject(key);
            if (obj == null) {
                return old;
            }
            try {
                return JSON.parseObject(obj.toString(), cls);
            } catch (Exception e) {
                e.printStackTrace();
                return old;
            }
        }

        /**
         * optString(i) turns each element into text, so the list always has the array's length,
         * with non-string entries in their text form.
         */
        private static List<String> toStringList(JSONArray array) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        }

        /**
         * 按屏幕比例从 imgs（键 android / pad）中取图：高宽比小于 1.7 取 pad，与启动图接口的 starting_img_client 一致。
         */
        public String getImagesNewApi(JSONObject imgs, Context context) {
            // Null imgs is the only way to get null; otherwise the result may be an empty string
            // when every key is empty.
            if (imgs == null) {
                return null;
            }
            // A null context falls back to the system display metrics.
            DisplayMetrics dm = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
            // Long side over short side, so orientation does not matter. For 1080x2340 the ratio
            // is about 2.17, which picks android; for 1600x2560 it is 1.6, which picks pad. A zero
            // width gives 0, which also picks pad.
            float ratio = dm.widthPixels == 0 ? 0 : (float) Math.max(dm.heightPixels, dm.widthPixels) / Math.min(dm.heightPixels, dm.widthPixels);
            String key = ratio < 1.7f ? "pad" : "android";
            String url = imgs.optString(key);
            // When the chosen key is absent or empty, the other keys are tried in iteration order
            // until one is non-empty.
            if (TextUtils.isEmpty(url)) {
                Iterator<String> keys = imgs.keys();
                while (keys.hasNext() && TextUtils.isEmpty(url)) {
                    url = imgs.optString(keys.next());
                }
            }
            return url;
        }

        public boolean isAllowShowComment() {
            // Only 1 allows comments; 0 or any other value hides them.
            return is_comment == 1;
        }

        public String getAd_host() { return ad_host; }
        public String getColor() { return color; }
        public int getMainColor() { return mainColor; }
        public String getContent_show_top_color() { return content_show_top_color; }
        public String getContent_show() { return content_show; }
        public String getCustomDetailNavigateBgColor() { return customDetailNavigateBgColor; }
        /**
         * Parses bar_color on every call. Color.parseColor throws for null or malformed text, and
         * mainColor is returned instead.
         */
        public int getBar_color() {
            try {
                return Color.parseColor(bar_color);
            } catch (Exception e) {
                return mainColor;
            }
        }
        public String getBar_background_img() { return bar_background_img; }
        public int getText_bar_color() { return text_bar_color; }
        public String getContent_list_title() { return content_list_title; }
        public int getContent_list_title_type() { return content_list_title_type; }
        public String getFrame() { return frame; }
        public String getFooter() { return footer; }
        public boolean isRound() { return isRound; }
        public String getContent_list() { return content_list; }
        public String getContent_list_img_text() { return content_list_img_text; }
        public String getContent_list_images() { return content_list_images; }
        public String getContent_list_video() { return content_list_video; }
        public String getContent_list_video_collection() { return content_list_video_collection; }
        public String getContent_list_live() { return content_list_live; }
        public String getContent_list_radio() { return content_list_radio; }
        public String getContent_list_link() { return content_list_link; }
        public String getContent_list_special() { return content_list_special; }
        public String getContent_list_banner() { return content_list_banner; }
        public int getContent_list_micro_live() { return content_list_micro_live; }
        public int getAudio_style() { return audio_style; }
        public int getBig() { return big; }
        public int getBase() { return base; }
        public int getCancelSupport() { return cancelSupport; }
        public int getIs_area() { return is_area; }
        public String getArea_type() { return area_type; }
        public int getIs_member() { return is_member; }
        public int getTouristSupport() { return touristSupport; }
        public int getShow_hit_count() { return show_hit_count; }
        public int getShow_interaction_count() { return show_interaction_count; }
        public int getShow_publish_date() { return show_publish_date; }
        public int getShow_source() { return show_source; }
        public int getStartup_process_time() { return startup_process_time; }
        public String getVersion() { return version; }
        public String getCms_app_id() { return cms_app_id; }
        public String getApp_title() { return app_title; }
        public String getApp_summary() { return app_summary; }
        public String getArticle_summary() { return article_summary; }
        public PosterShareBean getShare_poster() { return share_poster; }
        public PosterShareBean getShare_spider_poster() { return share_spider_poster; }
        public String getAndroid_update_versio() { return android_update_versio; }
        public String getAndroid_update_message() { return android_update_message; }
        public String getAndroid_update_url() { return android_update_url; }
        public String getApk_update_url() { return apk_update_url; }
        public String getStarting_img() { return starting_img; }
        public boolean getStarting_img_switch() { return starting_img_switch; }
        public String getStarting_img_style() { return starting_img_style; }
        public List<String> getGuide_img() { return guide_img; }
        public JSONArray getGuide_img_json() { return guide_img_json; }
        public String getLoading_img() { return loading_img; }
        public String getLoading() { return loading; }
        /**
         * These setters change the placeholders locally, but the next initServerConfig overwrites
         * any of them whose key appears in data.
         */
        public void setLoading(String loading) { this.loading = loading; }
        public String getNetwork() { return network; }
        public void setNetwork(String network) { this.network = network; }
        public String getNoContent() { return noContent; }
        public void setNoContent(String noContent) { this.noContent = noContent; }
        public String getAudioBgImage() { return audioBgImage; }
        public void setAudioBgImage(String audioBgImage) { this.audioBgImage = audioBgImage; }
        public String getH5LoadImg() { return h5LoadImg; }
        public void setH5LoadImg(String h5LoadImg) { this.h5LoadImg = h5LoadImg; }
        public NavigateBarStyle getImgtxtNewsBar() { return imgtxtNewsBar; }
        public NavigateBarStyle getPhotoNewsBar() { return photoNewsBar; }
        public NavigateBarStyle getLinkNewsBar() { return linkNewsBar; }
        public NavigateBarStyle getTopicNewsBar() { return topicNewsBar; }
        public NewsDetailStyleConfig getNewsDetailConfig() { return newsDetailConfig; }
        public List<Navigate> getNavigates() { return navigates; }
        public OtherFunctionBean getOtherFunction() { return otherFunction; }
        public List<Ambush> getMemberAmbush() { return memberAmbush; }

        /**
         * 详情页标题栏样式：title_type 0 默认、1 透明、2 图片、3 无标题栏、4 纯色、5 自定义视图；value 为颜色或图片地址。
         */
        public static class NavigateBarStyle {
            private int title_type;
            private String value;

            public int getTitle_type() { return title_type; }
            public void setTitle_type(int title_type) { this.title_type = title_type; }
            public String getValue() { return value; }
            public void setValue(String value) { this.value = value; }
        }

        /**
         * api/config-other 的结果（OtherConfigUtil.init 写入），进程内共享。
         */
        public static class OtherConfig {
            /**
             * Every member is static, so the values are shared by the whole process without an
             * instance; nothing in this class writes them.
             */
            public static String app_api;
            public static String member;
            public static String cdn_member;
            public static String hostSpider;
            public static String vms_cdn_key;
            public static String vms_cdn_iv;
            public static String service_key;
            public static String access_key_id;
            public static String access_key_secret;
            public static String wallet_mini_program_id;
            public static String wallet_mini_program_url;
            public static String weimob_client_id;
            public static String xinzhi_token;
            public static String morefun_secret;
            public static String pay_weixin_app_id;
            public static String beecloud_app_id;
            public static String beecloud_app_secret;
            public static String statement_name;
            public static String privacy_name;
            public static int t_sign;
            public static int content_show_open;
            public static int search_thirdparty;
            public static int open_search_category;
            public static int open_search_spider;
            public static String search_spider_name;
            public static int open_search_article;
            public static String search_article_name;
            public static int open_search_video;
            public static String search_video_name;
            public static int open_search_spider_member;
            public static String spider_member_name;
            public static int open_search_live;
            public static String search_live_name;
            public static int open_search_long_video;
            public static String search_long_video_name;
            public static int open_search_audio;
            public static String search_audio_name;
            public static int open_search_wiki;
            public static String search_wiki_name;
            public static int open_search_shortvid;
            public static String search_shortvid_name;
            public static int open_search_ebook;
            public static String search_ebook_name;
            public static int img_cut;
            public static double img_cut_2_param;
            public static int video_edit_sdk;
            public static int openEvaluateApp;
            public static int login_play;
            public static boolean needInterestLabels;
            public static boolean needUserBehavior;
            public static boolean feedbackLogin;
            public static boolean isTodayFirst;
            public static boolean openPush;
            public static int push_day;
            public static String title_align;
            public static String source_time_align;
            public static boolean appWriteIsSimple;
            public static boolean is_hidden_join_spider_idcard;
            public static IntegralConfig integralConfig;
            public static List<Integer> tasks;
        }
    }
}

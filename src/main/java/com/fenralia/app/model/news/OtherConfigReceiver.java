/*
 * Holds configuration that readFromJson pulls out of a response's data object: search switches and
 * their labels, host addresses and their CDN variants, tenant and key values, placeholder and
 * audio background images, push-tip and feedback settings, a task id list and layout alignments.
 * The superclass parse runs first, and nothing is read unless the inherited state flag is then
 * true. Values reach callers through getters or public fields, so readFromJson must run before
 * they are used; until then the fields hold their initializers (0, empty string, false) or null.
 */
package com.fenralia.app.model.news;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherConfigReceiver extends BaseMessageReciver {
    /**
     * Public like crms and several others, so code can read or assign it directly; readFromJson
     * fills it from the host object.
     */
    public String app_api;
    private String spider_cms_low;
    private String member;
    private String haihe;
    private String cms;
    private String vms;
    private String wss;
    private String comment_client;
    private String crp;
    public String crms;
    private String hostSpider;
    private String cps;
    private String robot;
    private String facade;
    private String epaper_api;
    private String service_key;
    public String weimob_client_id;
    private String vms_cdn_key;
    private String vms_cdn_iv;

    public String getCrms() {
        return crms;
    }

    public void setCrms(String crms) {
        this.crms = crms;
    }

    public String getFacade() {
        return facade;
    }

    public void setFacade(String facade) {
        this.facade = facade;
    }

    public String getEpaper_api() {
        return epaper_api;
    }

    public void setEpaper_api(String epaper_api) {
        this.epaper_api = epaper_api;
    }

    public String getRobot() {
        return robot;
    }

    public void setRobot(String robot) {
        this.robot = robot;
    }

    public String getWss() {
        return wss;
    }

    public void setWss(String wss) {
        this.wss = wss;
    }

    public String getCrp() {
        return crp;
    }

    public void setCrp(String crp) {
        this.crp = crp;
    }

    public String getComment_client() {
        return comment_client;
    }

    public void setComment_client(String comment_client) {
        this.comment_client = comment_client;
    }

    /**
     * All three start false; readFromJson sets each to true only when its source value equals 1.
     */
    private boolean feedbackLogin = false;//反馈是否需要登录
    private boolean is_hidden_join_spider_idcard = false;//是否展示蜘蛛认证页的证件照
    private boolean appWriteIsSimple = false;//是否展示简单模式：机构认证及企业认证


    /**
     * login_play and auto_play come from data with default 0; auto_play is exposed only through
     * the boolean isAutoPlay.
     */
    private int login_play;
    private String source_time_align;
    private String title_align;
    private int auto_play;
    /*
    placeholder 中的 h5 背景图
     */
    private String mH5LoadImg;

    //是否开启了大搜补充信息
    public int search_thirdparty = 0;
    /**
     * Each open_search_* switch pairs with a name label. readFromJson overwrites both whenever
     * data is present, so a missing switch becomes 0 and a missing name becomes the empty string,
     * and these initializers matter only before parsing.
     */
    public int open_search_category = 0;
    public int open_search_spider = 0;
    public String search_spider_name = "";
    public int open_search_article = 0;
    public String search_article_name = "";
    public int open_search_video = 0;
    public String search_video_name = "";
    public int open_search_spider_member = 0;
    public String spider_member_name = "";
    //开启直播搜索
    public int open_search_live = 0;
    public String search_live_name = "";
    //开启长视频搜索
    public int open_search_long_video = 0;
    public String search_long_video_name = "";
    //开启音频搜索
    public int open_search_audio = 0;
    public String search_audio_name= "";
    //开启百科搜索
    public int open_search_wiki = 0;
    public String search_wiki_name = "";
    public int t_sign;

    public int content_show_open;
    /*
    图片剪裁
     */
    public int img_cut;
    public double img_cut_2_param;
    public int video_edit_sdk;

    public int open_search_shortvid=0;//短视频
    public String search_shortvid_name="";

    public int open_search_book=0;//电子书
    public String search_book_name="";

    public int ios_score;
    private IntegralConfig integral_config;
    public IntegralConfig getIntegral_config() {
        return integral_config;
    }

    public void setIntegral_config(IntegralConfig integral_config) {
        this.integral_config = integral_config;
    }

    /**
     * Stays null unless data carries a non-empty task array, so callers of getTasks must handle
     * null.
     */
    private List<Integer> tasks;
    private boolean openPush;
    private int push_day;

    private String network;
    private String noContent;

    public String cdn_app_api;

    public String cdn_cms;

    public String cdn_comment_client;

    public String cdn_crms;

    public String cdn_epaper_api;

    public String cdn_facade;

    public String cdn_member;

    public String cdn_robot;

    public String cdn_vms;

    public String access_key_id;
    public String access_key_secret;
    private String wallet_mini_program_id;
    private String wallet_mini_program_url;

    private String loading;
    /**
     * Both are set only from function_switch, and each is true only when its value is exactly 1.
     */
    private boolean needInterestLabels, needUserBehavior;


    private String cmc_service_key;

    public String morefun_secret;

    private String xinzhi_token;

    private String cps_access_key;
    private String cps_access_secret;


    public String privacy_name;//隐私名称
    public String statement_name;//服务协议名称


    private String audioBgImage;

    private String beecloud_app_id;

    private String beecloud_app_secret;

    private String pay_weixin_app_id;//微信支付appid

    public int getLogin_play() {
        return login_play;
    }

    public void setLogin_play(int login_play) {
        this.login_play = login_play;
    }

    public String getSource_time_align() {
        return source_time_align;
    }

    public void setSource_time_align(String source_time_align) {
        this.source_time_align = source_time_align;
    }

    /**
     * True only for the value 1; any other number, including 2, gives false.
     */
    public boolean isAutoPlay() {
        return  auto_play == 1;
    }

    public String getTitle_align() {
        return title_align;
    }

    public void setTitle_align(String title_align) {
        this.title_align = title_align;
    }

    public String getVms_cdn_key() {
        return vms_cdn_key;
    }

    public void setVms_cdn_key(String vms_cdn_key) {
        this.vms_cdn_key = vms_cdn_key;
    }

    public String getVms_cdn_iv() {
        return vms_cdn_iv;
    }

    public void setVms_cdn_iv(String vms_cdn_iv) {
        this.vms_cdn_iv = vms_cdn_iv;
    }

    public boolean isIs_hidden_join_spider_idcard() {
        return is_hidden_join_spider_idcard;
    }

    public void setIs_hidden_join_spider_idcard(boolean is_hidden_join_spider_idcard) {
        this.is_hidden_join_spider_idcard = is_hidden_join_spider_idcard;
    }

    public boolean isAppWriteIsSimple() {
        return appWriteIsSimple;
    }

    public void setAppWriteIsSimple(boolean appWriteIsSimple) {
        this.appWriteIsSimple = appWriteIsSimple;
    }

    public String getWallet_mini_program_id() {
        return wallet_mini_program_id;
    }

    public void setWallet_mini_program_id(String wallet_mini_program_id) {
        this.wallet_mini_program_id = wallet_mini_program_id;
    }

    public String getWallet_mini_program_url() {
        return wallet_mini_program_url;
    }

    public void setWallet_mini_program_url(String wallet_mini_program_url) {
        this.wallet_mini_program_url = wallet_mini_program_url;
    }

    public String getService_key() {
        return service_key;
    }

    public void setService_key(String service_key) {
        this.service_key = service_key;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    /**
     * Pulls every setting out of jobj's data object after the superclass has parsed jobj. Each
     * nested object (placeholder, tenant_config, host, key and so on) is applied only when
     * present, so a section missing from a later response leaves the values from an earlier call
     * in place instead of resetting them. The opt reads used here return defaults rather than
     * throwing JSONException.
     */
    @Override
    public  void  readFromJson(JSONObject jobj) throws JSONException
    {
        super.readFromJson(jobj);
        // state is inherited and checked only after super.readFromJson has run, so the order of
        // these two steps matters.
        if (state)
        {
            JSONObject data = jobj.optJSONObject("data");
            if (data!=null) {
                // Keys with an explicit default 0 and those without behave the same: optInt
                // returns 0 for a missing or non-numeric value, so "open_search_spider":"yes"
                // stores 0, while a numeric string such as "1" stores 1.
                search_thirdparty = data.optInt("search_thirdparty",0);
                open_search_category = data.optInt("open_search_category",0);
                //开启蜘蛛搜索
                open_search_spider = data.optInt("open_search_spider",0);
                // optString without a fallback returns the empty string for a missing key.
                search_spider_name = data.optString("search_spider_name");
                //开启文章搜索
                open_search_article = data.optInt("open_search_article");
                search_article_name = data.optString("search_article_name");
                //开启视频搜索
                open_search_video = data.optInt("open_search_video");
                search_video_name = data.optString("search_video_name");
                //开启蜘蛛会员搜索
                open_search_spider_member = data.optInt("open_search_spider_member");
                spider_member_name = data.optString("spider_member_name");
                //开启直播搜索
                open_search_live = data.optInt("open_search_live");
                search_live_name = data.optString("search_live_name");
                //开启长视频搜索
                open_search_long_video = data.optInt("open_search_long_video");
                search_long_video_name = data.optString("search_long_video_name");
                //开启音频搜索
                open_search_audio = data.optInt("open_search_audio");
                search_audio_name= data.optString("search_audio_name");
                //开启百科搜索
                open_search_wiki = data.optInt("open_search_wiki");
                search_wiki_name = data.optString("search_wiki_name");
                t_sign = data.optInt("t_sign");
                //短视频
                open_search_shortvid = data.optInt("open_search_shortvid");
                search_shortvid_name= data.optString("search_shortvid_name");

                //电子书
                open_search_book = data.optInt("open_search_book");
                search_book_name = data.optString("search_book_name");


                img_cut = data.optInt("img_cut");
                // optDouble yields NaN, not 0, for a missing or non-numeric value, so
                // img_cut_2_param can hold NaN after parsing.
                img_cut_2_param = data.optDouble("img_cut_2_param");
                video_edit_sdk = data.optInt("video_edit_sdk", 0);
                login_play = data.optInt("login_play", 0);
                auto_play = data.optInt("auto_play", 0);
                ios_score = data.optInt("ios_score", 0);


                try {
                    JSONObject integralConfig=data.optJSONObject("integral_config");
                    if(integralConfig!=null) {
                        // The object is turned back into text and bound to IntegralConfig by
                        // fastjson. Any failure is printed and leaves integral_config as it was,
                        // which is null before the first successful parse.
                        integral_config = JSON.parseObject(integralConfig.toString(), IntegralConfig.class);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }



                JSONObject placeholder = data.optJSONObject("placeholder");
                if (placeholder != null) {
                    // content_show_open becomes 2 when placeholder exists without that key, but
                    // keeps its previous value (0 at first) when placeholder is absent.
                    content_show_open = placeholder.optInt("content_show_open", 2);
                    //图片加载背景图
                    mH5LoadImg = placeholder.optString("h5", "");
                    loading = placeholder.optString("loading","");
                    network = placeholder.optString("network","");
                    noContent = placeholder.optString("noContent","");
                }

                JSONObject tenant_config = data.optJSONObject("tenant_config");
                if (tenant_config != null) {
                    wallet_mini_program_id = tenant_config.optString("wallet_mini_program_id", "");
                    wallet_mini_program_url = tenant_config.optString("wallet_mini_program_url", "");
                    // A tenant_config without service_key yields "appfac"; with no tenant_config
                    // at all, service_key keeps its previous value, which is null at first.
                    service_key = tenant_config.optString("service_key", "appfac");
                    access_key_id = tenant_config.optString("access_key_id", "");
                    access_key_secret = tenant_config.optString("access_key_secret", "");
                }

                JSONObject  audio_background = data.optJSONObject("audio_background");
                if (audio_background != null){
                    audioBgImage = audio_background.optString("img","");
                }
                JSONObject hostnames = data.optJSONObject("host");
                if (hostnames != null) {
                    app_api = hostnames.optString("app_api");
                    // Host fields use mixed fallbacks. spider_cms_low, crms, cdn_robot, cdn_facade
                    // and cdn_crms become null when missing. app_api, member, haihe, cms, vms,
                    // wss, crp, cps and robot use optString's empty-string default, and the rest
                    // pass an explicit empty string.
                    spider_cms_low = hostnames.optString("spider_cms_low",null);

                    member = hostnames.optString("member");
                    cdn_member = hostnames.optString("cdn_member","");
                    haihe = hostnames.optString("haihe");
                    cms = hostnames.optString("cms");
                    cdn_cms = hostnames.optString("cdn_cms","");
                    cdn_app_api = hostnames.optString("cdn_app_api","");
                    vms = hostnames.optString("vms");
                    cdn_vms = hostnames.optString("cdn_vms","");
                    wss = hostnames.optString("wss");

                    comment_client = hostnames.optString("comment_client","");
                    cdn_comment_client = hostnames.optString("cdn_comment_client","");
                    crp = hostnames.optString("crp");
                    hostSpider = hostnames.optString("spider","");
                    cps = hostnames.optString("cps");
                    robot = hostnames.optString("robot");
                    cdn_robot = hostnames.optString("cdn_robot",null);
                    facade = hostnames.optString("facade","");
                    cdn_facade = hostnames.optString("cdn_facade",null);
                    epaper_api = hostnames.optString("epaper_api","");
                    cdn_epaper_api = hostnames.optString("cdn_epaper_api","");
                    crms = hostnames.optString("crms",null);
                    cdn_crms = hostnames.optString("cdn_crms",null);

                }

                JSONObject function_switch = data.optJSONObject("function_switch");
                if (function_switch != null) {
                    needInterestLabels = 1 == function_switch.optInt("interest_labels", 0);
                    needUserBehavior = 1 == function_switch.optInt("user_behavior", 0);
                }

                JSONArray taskArray = data.optJSONArray("task");
                // The length check keeps tasks null for an empty array. Otherwise a fresh list
                // replaces the old one, and entries that are not numbers are stored as 0, so
                // [3,"x",5] gives [3,0,5].
                if (taskArray != null && taskArray.length() > 0) {
                    tasks = new ArrayList<>();
                    for (int i = 0; i < taskArray.length(); i++) {
                        tasks.add(taskArray.optInt(i));
                    }
                }

                JSONObject push_tip = data.optJSONObject("push_tip");
                if (push_tip != null) {
                    // push_day defaults to 0, and openPush is true only when switch is exactly 1;
                    // without push_tip both keep their earlier values.
                    push_day = push_tip.optInt("day", 0);
                    openPush = push_tip.optInt("switch", 0) == 1;
                }

                // Logs the raw feedback value at error level; optString renders an object as its
                // JSON text, so an empty object shows as {}.
                Log.e("ppp","feedback=="+data.optString("feedback"));
                JSONObject feedback = data.optJSONObject("feedback");
                // An empty feedback object is skipped, leaving feedbackLogin unchanged rather than
                // resetting it to false.
                if (feedback != null && feedback.length() > 0) {
                    feedbackLogin = feedback.optInt("login", 0) == 1;
                }

                JSONObject key = data.optJSONObject("key");
                if (key != null) {
                    // Keys read without a fallback become the empty string when missing, the same
                    // result as the beecloud and payment entries that pass "" explicitly.
                    weimob_client_id = key.optString("weimob_client_id");
                    vms_cdn_key = key.optString("vms_cdn_key");
                    morefun_secret = key.optString("morefun_secret");
                    vms_cdn_iv = key.optString("vms_cdn_iv");
                    cps_access_key = key.optString("cps_access_key");
                    cps_access_secret = key.optString("cps_access_secret");
                    xinzhi_token = key.optString("xinzhi_token");
                    cmc_service_key = key.optString("cmc_service_key");
                    beecloud_app_id = key.optString("beecloud_app_id","");
                    beecloud_app_secret = key.optString("beecloud_app_secret","");
                    pay_weixin_app_id = key.optString("pay_weixin_app_id","");
                }

                JSONObject content_show_position = data.optJSONObject("content_show_position");
                if (content_show_position != null) {
                    // Alignment values are stored as raw strings and reach callers through
                    // getSource_time_align and getTitle_align.
                    source_time_align = content_show_position.optString("source_time");
                    title_align = content_show_position.optString("title");
                }

                // Read directly from data on each parse, so a missing key sets these to the empty
                // string.
                statement_name = data.optString("statement_name");
                privacy_name = data.optString("privacy_name");

                // optInt gives 0 for a missing key, so this flag resets to false on every parse
                // that has data.
                is_hidden_join_spider_idcard = data.optInt("is_hidden_join_spider_idcard") == 1;

                // app_write may be missing; the resulting exception is only logged
                try {
                    JSONObject app_write = data.optJSONObject("app_write");
                    // When the exception path runs, appWriteIsSimple keeps its previous value,
                    // which is false at first.
                    appWriteIsSimple = app_write.optInt("is_simple") == 1;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    public boolean isOpenPush() {
        return openPush;
    }

    public int getPush_day() {
        return push_day;
    }

    /**
     * May be null; see the task parsing in readFromJson.
     */
    public List<Integer> getTasks() {
        return tasks;
    }

    /**
     * Holds placeholder.h5, which is an empty string when placeholder lacks that key.
     */
    public String getmH5LoadImg() {
        return mH5LoadImg;
    }

    public String getHostSpider() {
        return hostSpider;
    }

    public String getAudioBgImage() {
        return audioBgImage;
    }

    public String getMember() {
        return member;
    }

    public boolean isNeedInterestLabels() {
        return needInterestLabels;
    }

    public boolean isNeedUserBehavior() {
        return needUserBehavior;
    }

    public String getHaihe() {
        return haihe;
    }

    public String getCms() {
        return cms;
    }

    public String getVms() {
        return vms;
    }

    public String getCps() {
        return cps;
    }

    public String getBeecloud_app_id() {
        return beecloud_app_id;
    }

    public String getBeecloud_app_secret() {
        return beecloud_app_secret;
    }

    /**
     * True only after a parse in which feedback.login was 1.
     */
    public boolean getFeedbackLogin() {
        return feedbackLogin;
    }

    public String getLoading() {
        return loading;
    }

    public void setLoading(String loading) {
        this.loading = loading;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNoContent() {
        return noContent;
    }

    public void setNoContent(String noContent) {
        this.noContent = noContent;
    }

    public String getCps_access_key() {
        return cps_access_key;
    }

    public String getCps_access_secret() {
        return cps_access_secret;
    }

    public String getXinzhi_token() {
        return xinzhi_token;
    }

    public void setXinzhi_token(String xinzhi_token) {
        this.xinzhi_token = xinzhi_token;
    }

    public String getCmc_service_key() {
        return cmc_service_key;
    }

    public String getPay_weixin_app_id() {
        return pay_weixin_app_id;
    }
}

/*
 * Holds feature switches and limits for optional app functions. Most are ints where the field
 * comments give 0 as off and 1 as on, and nested types group login, third-party login, sharing and
 * feedback settings. Each field is read and written through a plain getter and setter pair, and
 * several fields start with non-zero defaults that stay in place when no setter runs.
 * Login.setPassword is the one setter with a side effect: it also writes
 * ModuleReferenceConfig.LoginActivity, a static field shared by all callers. Because the last call
 * wins, the order in which Login objects are filled in decides that field's final value.
 */
package com.fenralia.app.reslib.enums;

import com.fenralia.app.reslib.util.ModuleReferenceConfig;

/**
 * 其他功能实体类
 */
public class OtherFunctionBean {

    /**
     * Package-private like most fields here, so code outside this package has to use the
     * accessors. voice_comment is the only public instance field.
     */
    int attention_number;//我的关注
    public static final int ATTENTION_NUMBER_SHOW = 1;
    public int voice_comment;//   "voice_comment": 1,是否开启了语音评论
    int anonymous_comment;//   "anonymous_comment": 1,是否开启了匿名评论
    int attention_im;//私聊功能是否开启
    int bind_mobile;//是否绑定手机号
    int download;//本地下载功能
    int is_use_app_auth;//是否启用应用授权 0：不启用 1：启用
    /**
     * Kept as a long and never read or checked inside this class, so its unit is whatever the
     * supplier of the value uses.
     */
    long use_app_auth_expire_time;//试用授权过期时间
    /**
     * Starts at 4, so a bean whose setter is never called reports 4 rather than 0.
     */
    int live_progress_bar_time_limit = 4;//直播锁定时间
    /**
     * Starts at 24, on the same terms as the live limit above.
     */
    int micro_progress_bar_time_limit = 24;//微任务锁定时间
    /**
     * Null until setLogin runs, because no initializer creates one. The same holds for share and
     * feedback, so callers of those getters must handle null.
     */
    private Login login;
    private Share share;
    private int navigate_edit;//导航栏编辑，0代表不开启，1代表开启
    private int support;
    private FeedBack feedback;


    /**
     * The explicit 0 matches Java's default for int, so a bean that never gets a value reads as
     * switched off.
     */
    private int store_power_switch = 0; //添加门店权限开关：1 代表开启，0代表关闭
    /**
     * Starts at 10 rather than 0, so a bean that never receives a value still reports 10.
     */
    int push_appointment_time = 10;//推送时机,提前n分钟

    public FeedBack getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedBack feedback) {
        this.feedback = feedback;
    }

    public int getVoice_comment() {
        return voice_comment;
    }

    public void setVoice_comment(int voice_comment) {
        this.voice_comment = voice_comment;
    }

    public int getNavigate_edit() {
        return navigate_edit;
    }

    public void setNavigate_edit(int navigate_edit) {
        this.navigate_edit = navigate_edit;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getStore_power_switch() {
        return store_power_switch;
    }

    public void setStore_power_switch(int store_power_switch) {
        this.store_power_switch = store_power_switch;
    }

    public int getPush_appointment_time() {
        return push_appointment_time;
    }

    public void setPush_appointment_time(int push_appointment_time) {
        this.push_appointment_time = push_appointment_time;
    }

    public int getIs_use_app_auth() {
        return is_use_app_auth;
    }

    public void setIs_use_app_auth(int is_use_app_auth) {
        this.is_use_app_auth = is_use_app_auth;
    }

    public long getUse_app_auth_expire_time() {
        return use_app_auth_expire_time;
    }

    public void setUse_app_auth_expire_time(long use_app_auth_expire_time) {
        this.use_app_auth_expire_time = use_app_auth_expire_time;
    }

    public int getLive_progress_bar_time_limit() {
        return live_progress_bar_time_limit;
    }

    public void setLive_progress_bar_time_limit(int live_progress_bar_time_limit) {
        this.live_progress_bar_time_limit = live_progress_bar_time_limit;
    }

    public int getMicro_progress_bar_time_limit() {
        return micro_progress_bar_time_limit;
    }

    public void setMicro_progress_bar_time_limit(int micro_progress_bar_time_limit) {
        this.micro_progress_bar_time_limit = micro_progress_bar_time_limit;
    }

    public int getAttention_im() {
        return attention_im;
    }

    public void setAttention_im(int attention_im) {
        this.attention_im = attention_im;
    }

    public int getAnonymous_comment() {
        return anonymous_comment;
    }

    public void setAnonymous_comment(int anonymous_comment) {
        this.anonymous_comment = anonymous_comment;
    }

    public int getAttention_number() {
        return attention_number;
    }

    public void setAttention_number(int attention_number) {
        this.attention_number = attention_number;
    }

    public int getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(int bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    /**
     * A non-static inner class, so each FeedBack keeps a reference to an enclosing
     * OtherFunctionBean. Ordinary code can only create one through an existing instance, as in
     * bean.new FeedBack().
     */
    public class FeedBack{
        /**
         * Public and also wrapped by accessors, so it can be read or written either way.
         */
        public int login;

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }
    }

    /**
     * Static nested, so a Login can be built on its own without an OtherFunctionBean.
     */
    public static class Login {
        /*password:1,//账号密码登录：0不开启，1代表开启
        qq:1,//qq登陆（0不开启，1代表开启）
        weibo:0,//微博登录（0不开启，1代表开启）
        wechat:0,//微信登录（0不开启，1代表开启）*/
        private int qq;
        private int weibo;
        private int wechat;
        /**
         * Starts at 1 through a field initializer, which bypasses setPassword. A fresh Login
         * therefore reports 1 but has not yet touched ModuleReferenceConfig.LoginActivity.
         */
        public int password=1;

        /**
         * Null until assigned, and public, so it can be set directly without going through
         * setThird_login.
         */
        public ThirdLogin third_login;
        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getWeibo() {
            return weibo;
        }

        public void setWeibo(int weibo) {
            this.weibo = weibo;
        }

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }

        public int getPassword() {
            return password;
        }

        /**
         * Stores the value first and then writes ModuleReferenceConfig.LoginActivity. A value of 1
         * takes the first branch, and any other value, including 0 or a negative, takes the else
         * branch.
         */
        public void setPassword(int password) {
            this.password = password;

            if(password == 1) {
                // 密码登录
                ModuleReferenceConfig.LoginActivity =  "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
            } else {
                // 验证码登录
                ModuleReferenceConfig.LoginActivity =  "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
            }
        }

        public ThirdLogin getThird_login() {
            return third_login;
        }

        public void setThird_login(ThirdLogin third_login) {
            this.third_login = third_login;
        }
    }

    /**
     * A plain holder for third-party login values. Every field is public and also has accessors,
     * and nothing here checks the strings, so nulls pass straight through.
     */
    public static class ThirdLogin{
        public int is_open;//是否开启第三方登录
        public String link;//应用下载地址
        public String client_id;
        public String client_secret;
        public String icon;

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getClient_secret() {
            return client_secret;
        }

        public void setClient_secret(String client_secret) {
            this.client_secret = client_secret;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Per-channel sharing switches plus mini-program details. All fields are private and can only
     * be reached through the accessors below.
     */
    public static class  Share{
        /*qq:1,//qq分享（0不开启，1代表开启）
        weibo:0,//微博分享（0不开启，1代表开启）
        wechat:0,//微信分享（0不开启，1代表开启）*/
        private int qq;
        private int weibo;
        private int wechat;
        /**
         * Stored separately from miniprogram_id and miniprogram_path. Nothing here ties these
         * values together or checks one against another.
         */
        private int miniprogram;
        private String miniprogram_id;
        private String miniprogram_path;

        public int getMiniprogram() {
            return miniprogram;
        }

        public void setMiniprogram(int miniprogram) {
            this.miniprogram = miniprogram;
        }

        public String getMiniprogram_id() {
            return miniprogram_id;
        }

        public void setMiniprogram_id(String miniprogram_id) {
            this.miniprogram_id = miniprogram_id;
        }

        public String getMiniprogram_path() {
            return miniprogram_path;
        }

        public void setMiniprogram_path(String miniprogram_path) {
            this.miniprogram_path = miniprogram_path;
        }

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getWeibo() {
            return weibo;
        }

        public void setWeibo(int weibo) {
            this.weibo = weibo;
        }

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }
    }
}

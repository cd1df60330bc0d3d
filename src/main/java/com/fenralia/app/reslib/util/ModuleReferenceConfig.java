/*
 * Maps string keys to fully qualified class names: String constants hold the names, and the static
 * initializer fills the shared moduleRefence map once, when the class is initialized. Most keys
 * are decimal numbers written as strings, while ThirdChildNavigate and Politics_Choose_Object are
 * words. Several keys share one value, either through alias constants or because two constants
 * hold the same text, so a value alone does not tell which key produced it. Nothing here loads or
 * checks the named classes, so a misspelled name still compiles.
 */
package com.fenralia.app.reslib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no instance state; each static final String set from a literal is a
 * compile-time constant, so other classes get its text copied in when they are compiled and must
 * be rebuilt to see an edited value.
 */
public class ModuleReferenceConfig {

    /**
     * Value of keys "42", "20", "105" and "107".
     */
    public static final String BaseNewsListFragment = "com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX";
    public static final String PAPER_ACTIVITY = "com.elrevan.daily.ui.activity.PaperActivity";

    public static final String MessageFragment = "com.fenralia.app.message.fragment.MessageFragment";

    /**
     * Value of key "118"; MessageFragment above names a different class and no key maps to it.
     */
    public static final String MessageFragmentX = "com.fenralia.app.message.fragment.MessageFragmentX";

    /**
     * Holds the MessageNavFragment name, not a class named after this constant; key "119" maps to
     * it.
     */
    public static final String PeopleFocusFragment = "com.fenralia.app.message.fragment.MessageNavFragment";


    /**
     * MAP through HqyLive hold the same texts as keys mapped to SDKNavWrapper ("27", "38", "33",
     * "32", "35", "34"), but the static block writes those keys as literals, so editing one of
     * these constants does not move its entry.
     */
    public static final String MAP = "27";
    public static final String UAR = "38";
    public static final String Community = "33";
    public static final String CircleMain = "32";
    public static final String MoFang = "35";
    public static final String HqyLive = "34";
    /**
     * Value of key "94".
     */
    public static final String INFO_FLOW = "com.fenralia.app.newsmodule.fragment.InfoFlowFragment";
    public static final String SubPanelActivity = "com.fenralia.app.newsmodule.activity.SubPanelActivity";// 栏目模块
    public static final String NavigateLiveFragment = "com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveFragment";// 栏目模块
    public static final String LiveBroadcastFragment = "com.fenralia.app.newsmodule.fragment.navlive.LiveBroadcastFragment";// 栏目模块

    public static final String ShanShiPinProgramLib = "com.torvarex.project.shanshipin.fragment.ShanShiPinProgramLib";//陕视频

    /**
     * Value of key "26".
     */
    public static final String MicroLiveListFragment = "com.fenralia.app.newsmodule.fragment.microlive.MicroLiveListFragment";


    public static final String QuanZiSearchActivityV2 = "com.fenralia.app.appfactory.activity.search.QuanZiSearchActivityV2";
    public static final String QUAN_ZI_HOME = "com.fenralia.app.quanzi.QuanZiFragmentV3";
    /**
     * Keys "80" and "98" map to this and PlaygroundGatherFragment.
     */
    public static final String PlaygroundHotFragment = "com.fenralia.app.quanzi.PlaygroundHotFragment";


    public static final String PlaygroundGatherFragment = "com.fenralia.app.quanzi.PlaygroundGatherFragment";



    public static final String WebViewActivity = "com.fenralia.app.newsmodule.activity.WebViewPageActivity";
    public static final String AlbumItemDetailFragmentActivity = "com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity";// 云相册
    public static final String YouZanNavigateWebFragment = "com.fenralia.app.newsmodule.fragment.youzan.YouZanNavigateWebFragment";// 有赞
    /**
     * Value of both key "9" and key "18", despite the different labels (栏目, 链接) on those two puts.
     */
    public static final String NavigateLinkFragment = "com.fenralia.app.newsmodule.fragment.webview.NavigateLinkFragment";// 链接模块（有赞路由）
    public static final String TopicListFragment = "com.fenralia.app.newsmodule.fragment.topic.TopicListFragment";// 专题
    /**
     * Seven keys resolve to this name: "1", "2", "3" and "53" directly, and "6", "14" and "21"
     * through LiveAlbumListFragment, AudioVodNewsListFragment and DramaListFregment, which copy
     * this constant's value.
     */
    public static final String NewsListWidthBannerFragment = "com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment";// 资讯
    /**
     * Holds the TXRecommendFragment name; only key "24" maps to it.
     */
    public static final String CMSNewsListWidthBannerFragment = "com.fenralia.app.newsmodule.fragment.newslist.TXRecommendFragment";// 资讯
    public static final String BigImgRecommendListFragment = "com.fenralia.app.newsmodule.fragment.recommend.BigImgRecommendListFragment";// 资讯
    // 录播电视相册: no file holds an album list of its own; the video list shows a channel's albums (type 30 rows)
    public static final String VodAlbumListFragment = "com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragment";// 录播电视相册
    // 直播电视相册: no file holds a live album list of its own; the news list gives the live lines (type 3 rows) their live style
    public static final String LiveAlbumListFragment = NewsListWidthBannerFragment;// 直播电视相册
    /**
     * Same text as VodAlbumListFragment, so keys "5" and "16" map to one class; editing only this
     * constant moves key "5" and leaves "16" where it was.
     */
    public static final String VideoListFragment = "com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragment";// 视频列表
    public static final String GroupPhotoListFragment = "com.fenralia.app.newsmodule.fragment.groupimg.GroupImgNewsListFragment";// 组图列表
    public static final String ActivityList = "com.fenralia.app.newsmodule.fragment.activity.ActivityListFragment";// 活动模块
    public static final String FollowActivity = "com.fenralia.app.newsmodule.activity.FollowActivity";// 关注
    public static final String MoreInteractActivity = "com.fenralia.app.interact.activity.MoreInteractActivity";// 互动更多页面

    public static final String ActivityDetail = "com.fenralia.app.newsmodule.activity.ActivityDetailPage";// 活动详情

    public static final String VideoVodDetailActivity = "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity";// 录播电视
    public static final String DramaPlayActivity = "com.fenralia.app.newsmodule.drama.DramaDetailActivity";
    public static final String LiteAvDetailActivity = "com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity";//轻直播
    /**
     * Value of key "81".
     */
    public static final String LiteAvHomeFragment = "com.fenralia.app.newsmodule.fragment.ugc.LiteAvHomeFragment";//轻直播
    public static final String MagazineFragment = "com.fenralia.app.newsmodule.fragment.MagazineFragment";
    public static final String EbookFragment = "com.fenralia.app.newsmodule.fragment.ebook.EBookFragment";
    public static final String MilitaryCalendarFragment = "com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarFragment2";
    public static final String OBJECT_POLITICS_NAV = "com.dralania.fragment.NavNeedToAskingPoliticsFragment";//有事找办
    public static final String EPAPERNAV = "com.fenralia.app.appfactory.activity.home.PaperContainerFragmentX";
    /**
     * Value of key "102".
     */
    public static final String ROUTE_SEARCH_ACTIVITY = "com.fenralia.app.appfactory.activity.map.RouteSearchActivity";



    public static final String NewUserCenterHomeFragment = "com.fenralia.app.appfactory.fragment.home.UserCenterHomeFragment";
    /**
     * Value of keys "15" and "100".
     */
    public static final String NewBlankPageFragment = "com.fenralia.app.newsmodule.fragment.NewBlankPageFragment";
    public static final String ServiceNavigationFragment = "com.fenralia.app.newsmodule.fragment.ServiceNavigationFragment";


    public static final String VideoVodVRDetailActivity = "com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity";// VR录播
    public static final String VideoLiveDetailActivity = "com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity";// 直播电视
    // 录播音乐列表: no file holds an audio list of its own; the news list gives audio rows (type 11) their media style
    public static final String AudioVodNewsListFragment = NewsListWidthBannerFragment;// 录播音乐列表
    public static final String AudioVodDetailActivity = "com.fenralia.app.newsmodule.activity.AudioVodDetailActivity";// 录播音乐
    public static final String AudioLiveDetailActivity = "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivity";// 直播音乐
    public static final String AIAssistantActivity = "com.fenralia.app.newsmodule.activity.AIAssistantActivity";

    /**
     * Keys "50" and "51" map to this and MyMsgNoteFragment.
     */
    public static final String MyImMsgFragment = "com.fenralia.app.msg.MyImMsgFragment";

    public static final String MyMsgNoteFragment = "com.fenralia.app.msg.MyMsgNoteFragment";

    // 首屏半屏音频详情
    public static final String AudioLiveDetailActivityHalf = "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf";
    public static final String AudioVodDetailActivityHalf = "com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf";

    public static final String GroupPhotoNewsDetailActivity = "com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity";// 组图新闻详情页面
    public static final String ImageTextDetailActivity = "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2";// 图文新闻详情页面
    /**
     * Holds a word, not a class name: the static block uses it as a map key and maps it to
     * HammerNavigateSub.
     */
    public static final String ThirdChildNavigate = "ThirdChildNavigate";// 三级跳转

    public static final String SUGGESTION_HELP_ACTIVITY = "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity";//帮助与意见反馈

    public static final String EditUserActivity = "com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity";//编辑个人信息

    public static final String SearchActivity = "com.fenralia.app.appfactory.activity.search.SearchActivity";//搜索页面
    public static final String SearchSecondLevelActivity = "com.fenralia.app.appfactory.activity.search.SearchSecondLevelActivity";//搜索二级页面

    // 联合号: no file holds these two; the accounts' article list and the follow tab (category 30) stand for them
    public static final String LanmeLorFragment = "com.lanmelor.fragment.XLanmeLorFragment";// 联合号
    /**
     * Same text as LanmeLorAttentionListFragment below, which is the constant key "30" uses, so
     * the two constants give equal strings.
     */
    public static final String ZiMeiTi2NavType30Style1Fragment = "com.lanmelor.fragment.AttentionListFragment";// 联合号
    public static final String LanmeLorAttentionListFragment = "com.lanmelor.fragment.AttentionListFragment";
    /**
     * Value of key "39"; key "40" maps to NeedToAskingPoliticsFragment and key "43" to
     * OBJECT_POLITICS_NAV.
     */
    public static final String PoliticsListFragment = "com.dralania.fragment.PoliticsListFragment";
    public static final String PoliticsItemDetailActivity = "com.dralania.activity.PoliticsItemDetailActivity";
    /**
     * Value of key "41"; the "Politics_Choose_Object" entry repeats this text as a literal, so the
     * two keys give equal strings but only "41" follows edits to this constant.
     */
    public static final String PoliticsMediaNumberTypeListFragment = "com.dralania.fragment.PoliticsMediaNumberTypeListFragmentV2";
    public static final String NeedToAskingPoliticsFragment = "com.dralania.fragment.NeedToAskingPoliticsFragment";
    public static final String ScanForQRActivity = "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity";
    /**
     * Value of key "36"; BaoLiaoFragment below is not a value of the map.
     */
    public static final String BaoLiaoList = "com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoListFragment";
    public static final String BaoLiaoFragment = "com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoFragment";


    public static final String BaoLiaoDetailActivity = "com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity";// 报料详情
    /**
     * Unlike MAP through HqyLive, this numeric constant is used as a key through its name, so
     * editing it moves its SDKNavWrapper entry.
     */
    public static final String QUESTION_ANSWER = "48";

    public static final String NewsCategory = "com.fenralia.app.fbnavsk.SecondNav";

    public static final String WS24Fragment = "com.fenralia.app.newsmodule.fragment.ws.WS24Fragment";
    public static final String ArmyNumberFragment = "com.fenralia.app.newsmodule.fragment.ArmyNumberFragment";


    public static final String VirtualPlayer = "com.torvarex.vr.VRDetailActivity";
    public static final String AudioAlbumDetailActivity = "com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity";
    /**
     * Value of seven keys: "27", "32", "33", "34", "35", "38" and "48".
     */
    public static final String SDKNavWrapper = "com.fenralia.app.appfactory.nav.SDKNavWrapper";
    public static final String AudioLiveAreaListFragment = "com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveAreaListFragment";
    public static final String SmallVideoGridFragment = "com.fenralia.app.newsmodule.fragment.video.vod.SmallVideoNewsListFragment";


    public static final String SimulCastFragment = "com.fenralia.app.newsmodule.fragment.simulcast.SimulcastFragment";

    /**
     * Value of key "59"; MOVIE_SERIES_FRAGMENT below is the value of key "91".
     */
    public static final String JUJIDAOHANG = "com.fenralia.app.newsmodule.fragment.video.vod.MovieFragment";

    public static final String MOVIE_SERIES_FRAGMENT = "com.fenralia.app.newsmodule.fragment.video.vod.MovieSeriesFragment";

    public static final String MovieVodDetailActivity = "com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity";//影视点播详情页
    public static final String VideoLiveVRDetailActivity = "com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity";//VR直播详情页

    // 剧集列表: no file holds a drama list of its own; the news list gives drama rows (type 21) their own style
    public static final String DramaListFregment = NewsListWidthBannerFragment;
    public static final String GuanZhu = "com.lanmelor.activity.XSubscribeMoreFragment";

    public static final String VideoListFragmentX = "com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragmentX";

    public static final String VideoSeamlessListFragmentX = "com.fenralia.app.newsmodule.fragment.video.vod.VideoSeamlessNewsListFragment";
    public static final String TopicListFragmentX = "com.fenralia.app.newsmodule.fragment.topic.TopicFragmentX";

    /**
     * Value of the ThirdChildNavigate key.
     */
    public static final String HammerNavigateSub = "com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub";

    public static final String InvitationCodeActivity = "com.fenralia.app.appfactory.activity.sign.InviteCodeNewActivity";

    public static final String LoginByPasswordActivity = "com.fenralia.app.appfactory.activity.sign.LoginByPasswordActivity";
    public static final String LoginBySMSActivity = "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
    /**
     * Not final, so any code can reassign it, for example to LoginByPasswordActivity, and every
     * later read sees the new name; unlike the final constants it is read from the field at run
     * time, not copied into callers.
     */
    public static String LoginActivity = LoginBySMSActivity;

    public static final String TelNumberBindActivity = "com.fenralia.app.appfactory.activity.sign.TelNumberBindActivity";

    public static final String VoiceRecognSearch = "com.fenralia.app.asr.VoiceRecognSearch";
    public static final String BIG_IMAGW_LIST = "com.fenralia.app.newsmodule.fragment.BigImageStyleListFragment";

    public static final String MicroLiveDetailActivityX = "com.gardavia.HeBeiXMLDetailActivity";


    public static final String ReportReasonActivity = "com.fenralia.app.appfactory.report.ReportReasonActivity";
    /**
     * Non-final field with the same text as ReportReasonActivity; if it is reassigned the two
     * differ, because readers of the final constant keep the text compiled into them.
     */
    public static String reportReasonActivity = "com.fenralia.app.appfactory.report.ReportReasonActivity";
    public static final String IntelligentRecommendFragment = "com.fenralia.app.newsmodule.fragment.newslist.IntelligentRecommendFragment";


    /**
     * Key-to-class-name table filled by the static block below, which makes 67 puts over 66
     * distinct keys. final fixes only the reference, so put calls from any code can still add or
     * replace entries, and HashMap does no locking. Lookups match exact strings, so "01" or " 1"
     * does not find "1", and get on an absent key yields null.
     */
    public static final Map<String, String> moduleRefence = new HashMap<String, String>();

    static {
        //资讯
        moduleRefence.put("1", NewsListWidthBannerFragment);
        moduleRefence.put("24", CMSNewsListWidthBannerFragment);
        moduleRefence.put("2", NewsListWidthBannerFragment);

        moduleRefence.put("42", BaseNewsListFragment);
        moduleRefence.put("3", NewsListWidthBannerFragment);
        //专题列表
        moduleRefence.put("4", TopicListFragment);
        //直播相册
        moduleRefence.put("6", LiveAlbumListFragment);
        moduleRefence.put("5", VideoListFragment);
        //组图
        moduleRefence.put("8", GroupPhotoListFragment);
        //活动
        moduleRefence.put("7", ActivityList);
        //轻直播
        moduleRefence.put("81", LiteAvHomeFragment);

        //栏目
        moduleRefence.put("9", NavigateLinkFragment);

        //链接
        moduleRefence.put("18", NavigateLinkFragment);

        // Giving AudioVodNewsListFragment its own string would move only key "14" and leave the
        // other keys on the news list name.
        moduleRefence.put("14", AudioVodNewsListFragment);
        moduleRefence.put("15", NewBlankPageFragment);
        moduleRefence.put("16", VodAlbumListFragment);

        moduleRefence.put("19", BigImgRecommendListFragment);

        moduleRefence.put("20", BaseNewsListFragment);// 大图列表
        moduleRefence.put("105", BaseNewsListFragment);// 大图列表
        // Value of key "114".
        moduleRefence.put("114", SimulCastFragment);

        moduleRefence.put("21", DramaListFregment);

        moduleRefence.put(ThirdChildNavigate, HammerNavigateSub);

        moduleRefence.put("26", MicroLiveListFragment);
        // 联合号
        moduleRefence.put("29", LanmeLorFragment);
        moduleRefence.put("30", LanmeLorAttentionListFragment);

        moduleRefence.put("36", BaoLiaoList);// 新增独立报料栏目
        // None of these SDKNavWrapper keys is put anywhere else in the block, so their order does
        // not matter; only "103" is put twice.
        moduleRefence.put("34", SDKNavWrapper);// 华奇艺模块
        moduleRefence.put("35", SDKNavWrapper);// 陌坊


        moduleRefence.put("38", SDKNavWrapper);// UAR
        moduleRefence.put("27", SDKNavWrapper);
        moduleRefence.put("33", SDKNavWrapper);// 社区
        moduleRefence.put("32", SDKNavWrapper);// 圈子


        // Value is a class-name literal with no constant, as for keys "46", "55", "97" and
        // "Politics_Choose_Object", so a search of the constants above will not find it.
        moduleRefence.put("37", "com.lanmelor.fragment.XNormalFragment");// 联合号 资讯 (no file holds LanmeLorNewsListFragment)


        moduleRefence.put("13", NewUserCenterHomeFragment);// 我的页面
        moduleRefence.put("39", PoliticsListFragment);

        moduleRefence.put("40", NeedToAskingPoliticsFragment);


        moduleRefence.put("41", PoliticsMediaNumberTypeListFragment);


        moduleRefence.put("43", OBJECT_POLITICS_NAV);

        moduleRefence.put("46", "com.zc.ContactsNavFragment");

        moduleRefence.put(QUESTION_ANSWER, SDKNavWrapper);

        moduleRefence.put("Politics_Choose_Object", "com.dralania.fragment.PoliticsMediaNumberTypeListFragmentV2");

        moduleRefence.put("50", MyImMsgFragment);// 消息模块

        moduleRefence.put("51", MyMsgNoteFragment);// 消息通知模块
        moduleRefence.put("54", GuanZhu);// 关注更多


        moduleRefence.put("53", NewsListWidthBannerFragment);// 推荐


        moduleRefence.put("55", "com.torvarex.project.qinghai.fragment.QingHaiLiveStreamFragment");// 视频直播流


        moduleRefence.put("59", JUJIDAOHANG);// 剧集导航


        moduleRefence.put("91", MOVIE_SERIES_FRAGMENT);// 影视系列

        moduleRefence.put("88", AudioLiveAreaListFragment);

        moduleRefence.put("92", WS24Fragment);// 24小时


        moduleRefence.put("93", ArmyNumberFragment);
        moduleRefence.put("80", PlaygroundHotFragment);// 热力社区
        moduleRefence.put("98", PlaygroundGatherFragment);// 热力聚会
        moduleRefence.put("94", INFO_FLOW);// 信息流
        moduleRefence.put("96", EbookFragment);// 电子阅读

        moduleRefence.put("101", EPAPERNAV);// 聚合报纸


        moduleRefence.put("95", MilitaryCalendarFragment);

        moduleRefence.put("100", NewBlankPageFragment);// 空白页

        // Same key "103" as the ServiceNavigationFragment entry below. HashMap.put replaces the
        // earlier value, so "103" resolves to the service navigation; the scan's paper
        // recognition opens PAPER_ACTIVITY by its name.
        moduleRefence.put("103", PAPER_ACTIVITY);
        moduleRefence.put("103", ServiceNavigationFragment);// 服务导航
        moduleRefence.put("104", MagazineFragment);

        moduleRefence.put("97", "com.fenralia.app.newsmodule.fragment.ZhanWeiFragment");

        moduleRefence.put("102", ROUTE_SEARCH_ACTIVITY);

        moduleRefence.put("106", IntelligentRecommendFragment);


        // Fourth key for BaseNewsListFragment, after "42", "20" and "105".
        moduleRefence.put("107", BaseNewsListFragment);

        moduleRefence.put("118", MessageFragmentX);
        moduleRefence.put("119", PeopleFocusFragment);

    }

}

/*
 * Gathers the keys the app uses to name its saved settings, flags, timestamps and cached data as
 * string constants in one object, plus two integer event codes. Each is a const val, so Kotlin
 * copies its value into every call site at compile time, and callers keep the old value until they
 * are rebuilt. The text, not the constant name, identifies an entry. Changing the text stops it
 * matching anything already stored under the old text, and several constants store text that
 * differs from their names.
 */
package com.fenralia.app.reslib.enums

/**
 * 常量key
 */
object XKey {

    /**
     * Key for the app version name; like most keys here, its text repeats the constant name
     * exactly.
     */
    const val APP_VERSION_NAME = "APP_VERSION_NAME"
    /**
     * 程序启动次数
     */
    const val START_APP = "START_APP"

    /**
     * 程序是否是首次启动
     */
    const val IS_FIRST_START = "IS_FIRST_START"

    /**
     * 程序今日是否首次启动
     */
    const val IS_TODAY_FIRST_START = "IS_TODAY_FIRST_START"
    /**
     * 程序今日是否首次记录启动事件
     */
    const val IS_TODAY_FIRST_LOG = "IS_TODAY_FIRST_LOG"


    /**
     * 安装日期
     */
    const val INSTALL_TIME = ""

    /**
     * 跳转到电子报
     */
    const val JUMP_TO_PAPER = "JUMP_TO_PAPER"

    /**
     * 电子报的报纸标题
     */
    const val PAPER_TITLE = "PAPER_TITLE"


    /**
     * 隐私政策同意（key）
     */
    const val PRIVACY_POLICY_KEY = "PRIVACY_POLICY_KEY"

    /**
     * 相机权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_CAMERA_FIRST_TIME = "PERMISSION_CAMERA_FIRST_TIME"


    /**
     * 定位权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_LOCATION_FIRST_TIME = "PERMISSION_LOCATION_FIRST_TIME"

    /**
     * 存储卡权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_STORAGE_FIRST_TIME = "PERMISSION_STORAGE_FIRST_TIME"

    /**
     * 电话权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_PHONE_FIRST_TIME = "PERMISSION_PHONE_FIRST_TIME"
    /**
     * 录音权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_RECORD_FIRST_TIME = "PERMISSION_RECORD_FIRST_TIME"

    /**
     * 登录类型
     */
    const val LOGIN_TYPE = "LOGIN_TYPE"

    /**
     * UGC权限请求
     */
    const val PERMISSION_UGC_FIRST_TIME = "PERMISSION_UGC_FIRST_TIME"


    /**
     * 网络访问报错权限请求标志，用于判断是第一次请求还是多次请求，默认是first：第一次， 如果是第二次：second
     */
    const val PERMISSION_NETWORK_TIME = "PERMISSION_NETWORK_TIME"


    /**
     * 暗黑模式弹窗显示标志（key）
     */
    const val DARK_MODE_SHOWED = "DARK_MODE_SWTCH"

    /**
     * 暗黑模式开启关闭与否
     */
    const val DARK_MODE = "BLACK_MODE"

    /**
     * 指纹解锁
     */
    const val USER_FINGER = "USER_FINGER"


    /**
     * 暗黑模式设置时间
     */
    const val DARK_MODE_TIME = "BLACK_MODE_TIME"
    /**
     * Unlike the upper-case keys around it, this one stores lower-case text that does not repeat
     * its constant name, so search for it by value as well as by name.
     */
    const val BROADCAST_FIRST_PLAY = "broadcast_open_app_first_play"
    /**
     * 开度服务定位轮循标志（key）
     */
    const val REFRESH_LOCATION = "REFRESH_LOCATION"

    /**
     * 服务器点位库
     */
    const val SERVER_CATALOG_BK = "SERVER_CATALOG_BK"
    /**
     * 开度服务定位时间间隔（key）
     */
    const val TIMESTAMP = "TIMESTAMP"

    /**
     * tts朗读语速
     */
    const val AUDIO_STYLE = "AUDIO_STYLE"

    /**
     * Stores its own name as text; it sits beside the speech rate key but is a separate entry.
     */
    const val LIVE_STYLE = "LIVE_STYLE"

    /**
     * 用户设置推荐是对应的时间戳
     */
    const val USER_RECOMMEND = "USER_RECOMMEND"
    /**
     * 小视频长按2倍速
     */
    const val IS_SPEED_2 = "IS_SPEED_2"

    /**
     * 获取当前内容大小的key转换成
     */
    const val CONTENT_SIZE_KEY = "CONTENT_SIZE_KEY"


    /**
     * 获取当前列表标题大小
     */
    const val LIST_TITLE_SIZE_KEY = "LIST_TITLE_SIZE_KEY"

    /**
     * 新闻字体大小
     */
    const val NEWS_FONT_SIZE = "NEWS_FONT_SIZE"

    /**
     * 微内容字体大小
     */
    const val MICRO_FONT_SIZE = "MICRO_FONT_SIZE"


    /**
     * 上次开屏图片更新的时间
     */
    const val STARTING_IMG_TIME = "starting_img_time"



    //===============================================收藏至Realm===========================================
    /**
     *  缓存每次访问Realm 的数据是否更新
     */
    const val CACHE_INFO_FLOW = "CACHE_INFO_FLOW" // 保存资讯频道的最后一次刷新时间
    const val CACHE_WS24_DATA = "CACHE_WS24_DATA"     // 保存24小时的资讯数据

    /**
     * Cache key for paper data; it pairs with CACHE_PAPER_TAB below, just as CACHE_WS24_DATA pairs
     * with CACHE_WS24_TAB.
     */
    const val CACHE_PAPER_DATA = "CACHE_PAPER_DATA"
    const val CACHE_CONFIGURATION = "CACHE_CONFIGURATION" //缓存配置文件

    /**
     * Kept apart from CACHE_CONFIGURATION so the project interface configuration lives in its own
     * entry and neither overwrites the other.
     */
    const val CACHE_OTHER_CONFIGURATION = "CACHE_OTHER_CONFIGURATION" // 项目接口配置配置文件

    /**
     * Tab caches for the paper and 24-hour sections are stored apart from their data keys above,
     * so tabs and content can be read or replaced independently.
     */
    const val CACHE_PAPER_TAB = "CACHE_PAPER_TAB"
    const val CACHE_WS24_TAB = "CACHE_WS24_TAB"
    const val CACHE_HOME_TAB_ID = "CACHE_HOME_TAB_ID"

    /**
     * Names the cached guide images; this is a different entry from GUIDE_PAGE_TAG, which holds
     * the guide page flag.
     */
    const val CACHE_GUID_IMAGES = "CACHE_GUID_IMAGES"
    /**
     * 数据库版本控制
     */
    const val UPDATE_DB = "UPDATE_DB"

    /**
     * System lock setting, kept separate from USER_FINGER, which holds the fingerprint unlock
     * setting.
     */
    const val USE_SYS_LOCK = "USE_SYS_LOCK"


    // 开屏广告
    const val START_AD_CACHE = "START_AD_CACHE"


    /**
     * 案子Id
     */
    const val VERSION_ID = "VERSION_ID"

    /**
     * 保存获取GUID 的时间戳
     */
    const val AUTH_EXPIRE_TIME = "AUTH_EXPIRE_TIME"

    const val SPLASH_IMAGE_URL = "SPLASH_IMAGE_URL" //开屏图片url

    const val WEB_LOAD_IMAGE_URL = "WEB_LOAD_IMAGE_URL" //webview加载图片url

    /**
     * Paired with WEB_LOAD_IMAGE_URL above, so the source URL and the name of its cached file can
     * be read back together.
     */
    const val WEB_LOAD_IMAGE_MD5_NAME = "WEB_LOAD_IMAGE_MD5_NAME" //webview加载图片MD5缓存名


    /**
     * Unlike the video and audio adverts below, the advert image has a URL key but no MD5
     * cache-name key.
     */
    const val ADVERT_IMAGE_URL = "ADVERT_IMAGE_URL" //广场广告页图片url

    const val ADVERT_VIDEO_URL = "ADVERT_VIDEO_URL" //广场广告页视频url
    /**
     * Cache-name partner of ADVERT_VIDEO_URL; the audio pair below follows the same URL-plus-MD5
     * layout.
     */
    const val ADVERT_VIDEO_MD5_NAME = "ADVERT_VIDEO_MD5_NAME" //广场广告页视频MD5缓存名

    const val ADVERT_AUDIO_URL = "ADVERT_AUDIO_URL" //广场广告页音频url
    const val ADVERT_AUDIO_MD5_NAME = "ADVERT_AUDIO_MD5_NAME" //广场广告页音频MD5缓存名


    //全民话题 - 热力榜
    const val HOT_RANK_SPIDER = "HOT_RANK_SPIDER"

    //开放版面刊期等时间
    const val OPEN_EDITION_DATE = "OPEN_EDITION_DATE"
    //进入最新版本时间
    const val OPEN_PART_DATE = "OPEN_PART_DATE"
    //进入最新日期
    const val OPEN_PAPER_DATE = "OPEN_PAPER_DATE"
    //打开报纸的名字
    const val OPEN_PAPER_NAME = "OPEN_PAPER_NAME"
    /**
     * Holds edition name and date under one key, separate from the date and name keys above.
     */
    const val OPEN_EDITION_NAME_DATE = "OPEN_EDITION_NAME_DATE"

    //路径规划
    const val EDIT_NAV_KEY = "EDIT_NAV_KEY"
    //用户是否喜欢/关注大V的列表
    const val IS_FOLLOW_KEY = "IS_FOLLOW_KEY"
    /**
     * 保存大V关注的时间戳和cache的md5值
     */
    const val FOLLOW_CACHE_TIME_STAMP_KEY = "FOLLOW_CACHE_TIME_STAMP_KEY"

    /**
     * List key of the follow cache. Together with the timestamp/md5 key above and
     * FOLLOW_CACHE_MMKV below, it forms a three-key group that the SUPPORT_CACHE keys repeat for
     * likes.
     */
    const val FOLLOW_CACHE_LIST_KEY = "FOLLOW_CACHE_LIST_KEY"

    const val FOLLOW_CACHE_MMKV = "FOLLOW_CACHE_MMKV"

    /**
     * The stored text is USE_PSW, not the constant name, so existing entries are found only under
     * that text.
     */
    const val USER_PSW = "USE_PSW"

    /**
     * Like flag, the counterpart of IS_FOLLOW_KEY for follows.
     */
    const val IS_LIKE_KEY = "IS_LIKE_KEY"

    /**
     * 保存点赞的时间戳和cache的md5值
     */
    const val SUPPORT_CACHE_TIME_STAMP_KEY = "SUPPORT_CACHE_TIME_STAMP_KEY"

    /**
     * List key of the like cache group, matching FOLLOW_CACHE_LIST_KEY in the follow group.
     */
    const val SUPPORT_CACHE_LIST_KEY = "SUPPORT_CACHE_LIST_KEY"

    const val SUPPORT_CACHE_MMKV = "SUPPORT_CACHE_MMKV"

    /**
     * 引导页标识
     */
    const val GUIDE_PAGE_TAG = "GUIDE_PAGE_TAG"


    const val HOME_OPTIONS = "HOME_OPTIONS"

    /**
     * The facade cache group has a timestamp key and an MMKV-named key, but unlike the follow and
     * like groups it has no list key.
     */
    const val FACADE_CACHE_TIME_STAMP_KEY = "FACADE_CACHE_TIME_STAMP_KEY"

    const val FACADE_CACHE_MMKV = "FACADE_CACHE_MMKV"

    const val GUID_MODE = "GUID_MODE"

    const val FINISH_MODE = "FINISH_MODE"

    const val CONTENT_LIST_MICRO_LIVE = "CONTENT_LIST_MICRO_LIVE"

    const val TAKE_PHOTO = "TAKE_PHOTO"

    const val VIDEO_TIP_KEY = "VIDEO_TIP_KEY"


    /**
     * 启动轮播图的图片数组
     */
    const val START_IMAGE_ARR = "START_IMAGE_ARR"

    //订阅偏 默认是上次的刊期
    const val HOME_REFRESH_DATA = "HOME_REFRESH_DATA"
    /**
     * Refresh-data keys for the magazine and recommend sections, each its own entry beside
     * HOME_REFRESH_DATA.
     */
    const val MAGAZINE_REFRESH_DATA = "MAGAZINE_REFRESH_DATA"
    const val RECOMMEND_REFRESH_DATA = "RECOMMEND_REFRESH_DATA"


    /**
     * 预约列表API存储
     */
    const val APPOINTMENT_LIST = "APPOINTMENT_LIST"

    /**
     * 预约列表更新时间
     */
    const val APPOINTMENT_CREATEAT = "APPOINTMENT_CREATEAT"

    /**
     * 收藏列表API存储
     */
    const val COLLECT_LIST = "COLLECT_LIST"

    /**
     * 收藏列表更新时间
     */
    const val COLLECT_CREATEAT = "COLLECT_CREATEAT"


    /**
     * 第一次定位权限提示展示
     */
    const val FIRST_LOCATION_STEP = "FIRST_LOCATION_STEP"

    /**
     * 第一存储卡权限提示展示
     */
    const val FIRST_SAVE_STEP = "FIRST_SAVE_STEP"

    /**
     * OPEN_ID and UNION_ID are separate keys, so one can be stored or cleared without touching the
     * other.
     */
    const val OPEN_ID = "OPEN_ID"

    const val UNION_ID = "UNION_ID"

    const val BASE_JS_STRING = "BASE_JS_STRING"

    /**
     * A separate entry from BASE_JS_STRING above; writing one does not replace the other.
     */
    const val BASE_JS_STRING_HEAD = "BASE_JS_STRING_HEAD"

    /**
     * 定位是否为自动模式
     */
    const val LBS_LOCATION_IS_AUTOMODE = "LBS_LOCATION_IS_AUTOMODE"

    /**
     * 支持北斗参数
     */
    const val IS_SUPPORT_BEIDOU_LOCATION = "isSupportBeiDouLocation"
    /**
     * 登录开始时间
     */
    const val LOGIN_TIME = "LOGIN_TIME"
    /**
     * 上次登录结束时间
     */
    const val LOGIN_LAST_TIME = "LOGIN_LAST_TIME"
    /**
     * 退出时间
     */
    const val LOGOUT_TIME = "LOGOUT_TIME"

    /**搜索网页进入时间*/
    const  val SEARCH_START_TIME = "SEARCH_START_TIME"


    /**开屏视频的缓存*/

    const val SPLASH_CACHE_VIDEO_PATH_COLLECTION = "SPLASH_CACHE_VIDEO_PATH_COLLECTION"

    /**
     * Stores the text SPLASH_CACHE_VIDEO_COLLECTION, which differs both from its constant name and
     * from the path collection key above, so the two collections never share an entry.
     */
    const val SPLASH_CACHE_VIDEO_NAME_COLLECTION = "SPLASH_CACHE_VIDEO_COLLECTION"

    /**全屏播放*/
    const val FULL_SCREEN = "FULL_SCREEN"
    /**
     * Screen-mode key paired with FULL_SCREEN above; each is a distinct entry.
     */
    const val HALF_SCREEN = "HALF_SCREEN"


    /***问政主题选择*/
    const val ASK_THEME = "ASK_THEME"
    /**电子报交互*/
    const val IS_JUNMEI_PAPER = "IS_JUNMEI_PAPER"

    /***视频播放记录***/
    const val VIDEO_SEEK_KEY = "VIDEO_SEEK_KEY"


    //用户交互页面跳转ket
    const val IS_JUMP_NAVIGETE = "IS_JUMP_NAVIGETE" //交互页面跳转Key

    /**动态列表图片浏览器缓存**/
    const val DETAIL_CACHE = "DETAIL_CACHE"

    /**
     * Key for the theme currently in use, separate from the dark mode keys above.
     */
    const val IN_USE_THEME = "IN_USE_THEME"
    /**
     * 仅WiFi下自动播放
     */
    const val ONLY_WIFI_AUTO_PLAY = "ONLY_WIFI_AUTO_PLAY"

    /**1000001  列表页曝光事件*/
    const val SEARCHLIST_EXPOSURE_EVENT = 1000001

    /**
     * 1000002:视频 栏目关联 点击视频item曝光
     */
    const val RELATED_EXPOSURE_EVENT = 1000002

    /**
     * 小视频倍数
     */
    const val SMALL_VIDEO_SPEED = "SMALL_VIDEO_SPEED"

    /**小视频倍速选择index*/
    const val SMALL_VIDEO_SPEED_INDEX = "SMALL_VIDEO_SPEED_INDEX"


    /**
     * 息屏锁屏自动播放
     */
    const val SET_AUTO_PLAY = "SET_AUTO_PLAY"

    /**
     * 自动播放开关：默认打开
     */
    const val AUTO_PLAY = "AUTO_PLAY"

}

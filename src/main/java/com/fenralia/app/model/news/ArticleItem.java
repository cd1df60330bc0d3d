/*
 * Carries one feed entry (article, video, audio, live or special item) as a mutable bean that list
 * adapters, banners and comment screens read through the interfaces it implements. Instances come
 * from fastjson binding in parse, from Intent extras, or from a Parcel, and writeToParcel and the
 * Parcel constructor must stay in matching order. Several setters derive other fields:
 * setAppCustomParams fills the style, SDK and movie data, setCustomColumn fills the disclaimer,
 * and setHtmlUrl can rewrite type. Support, comment and hit counts are reconciled against a
 * multi-process MMKV entry keyed by id, while support and follow state is read from shared
 * in-memory id sets.
 */
package com.fenralia.app.model.news;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.model.FacadeBean;
import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.IAppfacMore;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.model.news.kt.AudioListItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.spider.FollowCacheCollection;
import com.fenralia.app.support.SupportCacheCollection;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.tencent.mmkv.MMKV;
import com.zalsatia.media.player.utils.XVideoItem;
import com.lanmelor.details.been.menufragmentlist.IMenuItemList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance reports view type 0 through getItemType, and equality and hashing use id alone,
 * so lists and sets treat two items with the same id as the same entry.
 */
public class ArticleItem implements Parcelable, Cloneable, IAppfacMore, UserRecommend.KeyWord, ICommentObj, ComponenInterFace, ILanmeLor2ListItemInfo, IMenuItemList, MultiItemEntity, BaseBannerInfo {
    /**
     * One formatter object is shared by every instance and by getDateFormat; it uses the device's
     * default locale and formats as four-digit year, month and day joined by hyphens.
     */
    public static final SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // 直播状态
    /**
     * 预告
     */
    public final static int LIVE_STATE_NOTICE = 0;
    /**
     * 直播中
     */
    public final static int LIVE_STATE_LIVING = 1;
    /**
     * 直播结束
     */
    public final static int LIVE_STATE_END = 2;
    /**
     * 回看
     */
    public final static int LIVE_STATE_BACK = 3;

    private String preview;

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }



    //发布人id
    private String authorId;
    //发布人昵称
    private String authorNickName;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String lable;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    // 直播状态计算 时间
    public long group_date_time;
    // 直播迭代年月时间
    public String group_date_time_fromat;
    // 直播状态
    public int liveStatus;
    public String timeInnerTx;
    public String timeTitleTx;
    public boolean isGroupFirst;
    public String zerenbianji;
    /**
     * Raw JSON text the item was built from; both parse methods set it, and it is not written to
     * the Parcel, so an unparcelled copy has it null.
     */
    public String orginData;
    /**
     * Parsed form of orginData that buildBaoLiaoItem reads; parse(String) leaves it null when the
     * text is not a JSON object, because the JSONException is only printed.
     */
    public JSONObject orginDataObject;
    public String hot_number_format;
    public boolean isCustomTitileFlag;
    /**
     * When nonzero, this value is used as-is as the prefix of the support-cache key in
     * getIsSupport, taking precedence over the prefix derived from type.
     */
    public int _type;
    public String is_top;
    public long specialId;
    /**
     * Audio list entries; not parcelled, so they come back null after a Parcel round trip.
     */
    private List<AudioListItem> list;

    public List<AudioListItem> getList() {
        return list;
    }

    public void setList(List<AudioListItem> list) {
        this.list= list;
    }

    public String getHot_number_format() {
        return hot_number_format;
    }

    public void setHot_number_format(String hot_number_format) {
        this.hot_number_format = hot_number_format;
    }

    /**
     * Player item attached at runtime; not parcelled.
     */
    public XVideoItem xVideoItem;

    public XVideoItem getxVideoItem() {
        return xVideoItem;
    }

    public void setxVideoItem(XVideoItem xVideoItem) {
        this.xVideoItem = xVideoItem;
    }

    public String getTipPerson() {
        return tipPerson;
    }

    public void setTipPerson(String tipPerson) {
        this.tipPerson = tipPerson;
    }

    public String getTipVideoAdress() {
        return tipVideoAdress;
    }

    public void setTipVideoAdress(String tipVideoAdress) {
        this.tipVideoAdress = tipVideoAdress;
    }

    public int infoFlowBig = 0;
    public boolean isCurrentPlay = false;
    //是否来自置顶区域的数据
    public boolean isFromTop = false;
    private boolean isShanShiPinVideoStyle = false;
    public int chatRoomOpen = 0;
    public boolean isEPaper = false;
    public boolean isComponent = false;
    public boolean isGlobal24 = false;
    /**
     * Not written to the Parcel, so an unparcelled copy reports position 0 until set again.
     */
    public int positionInList = 0;
    public boolean isMagazine = false;
    protected int fromComponent = 0;
    /**
     * linkNews and onlyTitle both start true and travel through the Parcel as single bytes, 1 for
     * true and 0 for false.
     */
    protected boolean linkNews = true;
    protected boolean onlyTitle = true;
    protected int showreadingcountflag = 1;//是否显示阅读数标注 0 不显示，1显示
    protected int tagsflag = 1;//关键字是否显示 1显示 0 不显示
    private String cps_id;
    private String PayType;
    private String small_procedures_id;
    private String small_procedures_path;
    private String ReferTarget;
    private String price;
    private String vip_price;
    private int is_vip_price;

    private String pay_tips;
    protected String goodsID;
    protected String pdf_url;
    private int localShareType = 0;
    /**
     * Starts true; readable as isLocalSpinder() or getLocalSpinder(), both returning this one
     * field.
     */
    private boolean isLocalSpinder = true;

    public boolean isLocalAlreadAppointment = false;

    /**
     * Starts as a fixed non-empty string, so getRedirectUrl on a new instance never returns null
     * or empty until setRedirectUrl replaces it.
     */
    private String redirectUrl = "aaaaa";
    /**
     * publishdate and publishDate are two separate fields; only publishdate is parcelled and
     * returned by getPublishdate.
     */
    protected String publishdate = "";
    public String publishDate =  "";

    /**
     * Starts as "1", so canComment is true on a fresh instance until setIsComment or parsed data
     * changes it.
     */
    protected String isComment = "1";

    public boolean isPlayNow = false;

    public boolean isCloseActivity = true;

    /**
     * Fields keep their declared defaults here; praseIntentDataToArticleItem calls this directly,
     * and fastjson builds instances through it in parse.
     */
    public ArticleItem() {
    }

    public String getCps_id() {
        return cps_id;
    }

    public void setCps_id(String cps_id) {
        this.cps_id = cps_id;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getSmall_procedures_id() {
        return small_procedures_id;
    }

    public void setSmall_procedures_id(String small_procedures_id) {
        this.small_procedures_id = small_procedures_id;
    }

    public String getSmall_procedures_path() {
        return small_procedures_path;
    }

    public void setSmall_procedures_path(String small_procedures_path) {
        this.small_procedures_path = small_procedures_path;
    }

    public String getReferTarget() {
        return ReferTarget;
    }
    /**
     * Takes only the first comma-separated part: "12,34" gives 12, null or empty gives 0, and ","
     * gives 0 because splitting it yields an empty array. A non-numeric first part such as "a,1"
     * makes Long.parseLong throw NumberFormatException, which this method does not catch.
     */
    public Long getReferTargetLong() {
        if(TextUtils.isEmpty(ReferTarget)) {
            return 0L;
        }else {
            String[] ids =  ReferTarget.split(",");
            if(ids.length == 0) {
                return 0l;
            }else {
                return  Long.parseLong(ids[0]);
            }
        }

    }

    public void setReferTarget(String referTarget) {
        ReferTarget = referTarget;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getPay_tips() {
        return pay_tips;
    }

    public void setPay_tips(String pay_tips) {
        this.pay_tips = pay_tips;
    }

    /**
     * Only a stored value of exactly 1 reads as true; 0, 2 or any other int reads as false, while
     * the setter keeps the raw int.
     */
    public boolean getIs_vip_price() {
        return is_vip_price == 1;
    }

    public void  setIs_vip_price(int is_vip_price) {
        this.is_vip_price = is_vip_price;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public ShowSwitch getmShowSwitch() {
        return mShowSwitch;
    }

    public void setmShowSwitch(ShowSwitch mShowSwitch) {
        this.mShowSwitch = mShowSwitch;
    }

    /**
     * Parcelled, and copied into the ComponentItem the first time buildComponent builds it.
     */
    public ShowSwitch mShowSwitch;//是否显示视图开关

    public String favorCount_format;

    public String getFavorCount_format() {
        return favorCount_format;
    }

    public void setFavorCount_format(String favorCount_format) {
        this.favorCount_format = favorCount_format;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String catalogName;
    public String getTipImage() {
        return tipImage;
    }

    public void setTipImage(String tipImage) {
        this.tipImage = tipImage;
    }

    public String tipImage;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String duration;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String location;

    private int image_counts;

    private String subgroup;

    private String SourceImage;//多图分享图

    public static SimpleDateFormat getDateFormat() {
        return DateFormat;
    }

    @Override
    public int getImage_counts() {
        return image_counts;
    }

    @Override
    public void setImage_counts(int image_counts) {
        this.image_counts = image_counts;
    }

    public String getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(String subgroup) {
        this.subgroup = subgroup;
    }

    public String getSourceImage() {
        return SourceImage;
    }

    public void setSourceImage(String sourceImage) {
        SourceImage = sourceImage;
    }

    private List<ArticleItem> special;

    public List<ArticleItem> getSpecial() {
        return special;
    }

    public void setSpecial(List<ArticleItem> special) {
        this.special = special;
    }

    public String getAttribute() {
        return Attribute;
    }

    public void setAttribute(String attribute) {
        Attribute = attribute;
    }

    private String Attribute;//对应首页界面中热点新闻属性数据值，热点标签（标红等），“最新、图片、视频、声音”等;"/

    @Override
    public String getLivetype() {
        return livetype;
    }

    @Override
    public void setLivetype(String livetype) {
        this.livetype = livetype;
    }

    private String livetype;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String avatar;

    public String getAlbumTag() {
        return albumTag;
    }

    public void setAlbumTag(String albumTag) {
        this.albumTag = albumTag;
    }

    public String albumTag;//专辑标签（栏目ID：目录名#栏目ID：目录名）暂时使用着

    @Override
    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    protected int catalogId;//当前目录的ID);

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String shareTitle;// 分享标题

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String shareImage;//   分享图片

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int is_share;//   0无限制，1允许分享，2不允许分享

    public String getReferCatalogName() {
        return ReferCatalogName;
    }

    public void setReferCatalogName(String referCatalogName) {
        ReferCatalogName = referCatalogName;
    }

    private String ReferCatalogName;// 父级栏目名;

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    private String shortTitle;//短标题;
    /**
     * Cache for buildComponent; once set it is returned without reparsing. It is not parcelled, so
     * an unparcelled copy rebuilds it on the next call.
     */
    ComponentItem componentItem;

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public Extension getExtension() {
        return extension;
    }

    protected Extension extension;//	公共扩展，每种类型各有各自的扩展设置


    protected Spider spider_user; // 用户

    /**
     * spider and spider_user mirror each other: whichever side is known fills the other while that
     * one is still null. Here a null spider_user is filled from spider before it is returned.
     */
    @Override
    public Spider getSpider_user() {
        if (this.spider != null && spider_user == null)
            spider_user = spider;
        return spider_user;
    }

    /**
     * A non-null value is copied into spider only when spider is still null; a later call with a
     * different user changes spider_user and leaves spider as it was.
     */
    @Override
    public void setSpider_user(Spider spider_user) {
        if (spider_user != null && this.spider == null)
            this.spider = spider_user;
        this.spider_user = spider_user;
    }

    public Share_poster share_poster; // 模板海报数据

    public Share_poster getShare_poster() {
        return share_poster;
    }

    public void setShare_poster(Share_poster share_poster) {
        this.share_poster = share_poster;
    }

    public int getShowreadingcountflag() {
        return showreadingcountflag;
    }

    public void setShowreadingcountflag(int showreadingcountflag) {
        this.showreadingcountflag = showreadingcountflag;
    }

    protected List<String> types;

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public int getTagsflag() {
        return tagsflag;
    }

    public void setTagsflag(int tagsflag) {
        this.tagsflag = tagsflag;
    }

    private String text_audio_url;

    public String getText_audio_url() {
        return text_audio_url;
    }

    public void setText_audio_url(String text_audio_url) {
        this.text_audio_url = text_audio_url;
    }

    private String android_scheme;

    public String getAndroid_scheme() {
        return android_scheme;
    }

    public void setAndroid_scheme(String android_scheme) {
        this.android_scheme = android_scheme;
    }

    private String android_download;

    public String getAndroid_download() {
        return android_download;
    }

    public void setAndroid_download(String android_download) {
        this.android_download = android_download;
    }

    public int getLocalShareType() {
        return localShareType;
    }

    public void setLocalShareType(int localShareType) {
        this.localShareType = localShareType;
    }

    public boolean isLocalSpinder() {
        return isLocalSpinder;
    }

    /** the same flag under the name Kotlin callers read and write as item.localSpinder */
    public boolean getLocalSpinder() {
        return isLocalSpinder;
    }

    public void setLocalSpinder(boolean localSpinder) {
        isLocalSpinder = localSpinder;
    }

    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    private int shareType;

    private LogoImgSizeInfo logoImgSize;

    public boolean isLocalAlreadAppointment() {
        return isLocalAlreadAppointment;
    }

    public void setLocalAlreadAppointment(boolean localAlreadAppointment) {
        isLocalAlreadAppointment = localAlreadAppointment;
    }

    public int getLocalAppointId() {
        return localAppointId;
    }

    public void setLocalAppointId(int localAppointId) {
        this.localAppointId = localAppointId;
    }

    public int localAppointId;

    public long shareCount;

    public CustomColumns getCustomColumns() {
        return customColumns;
    }

    public void setCustomColumns(CustomColumns customColumns) {
        this.customColumns = customColumns;
    }

    protected CustomColumns customColumns;


    @Override
    public List<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(List<String> keyword) {
        this.keyword = keyword;
    }

    protected List<String> keyword;

    /**
     * Same mirroring in the other direction: a null spider is filled from spider_user before it is
     * returned.
     */
    public Spider getSpider() {
        if (this.spider_user != null && spider == null)
            spider = spider_user;
        return spider;
    }

    /**
     * Copies into spider_user only when spider_user is null, so once both are set each setter
     * changes only its own field.
     */
    public void setSpider(Spider spider) {
        if (spider != null && this.spider_user == null)
            this.spider_user = spider;
        this.spider = spider;
    }

    protected Spider spider; // 作者

    /**
     * Object form of the custom params; getAppCustomParams serialises it with Gson only when the
     * string form AppCustomParams is null. Only the string form is parcelled.
     */
    protected Object appCustomParams;
    protected String AppCustomParams;
    protected Object referAppCustom;

    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }

    protected Disclaimer disclaimer; // 免责声明

    public String getSdkFlag() {
        return sdkFlag;
    }


    public String getSdkPara() {
        return sdkPara;
    }


    private boolean isFromUsetCenter;//字段标识主要标识是否从个人中心传递过来的数据

    public int getFromComponent() {
        return fromComponent;
    }

    public void setFromComponent(int fromComponent) {
        this.fromComponent = fromComponent;
    }

    public boolean isLinkNews() {
        return linkNews;
    }

    public void setLinkNews(boolean linkNews) {
        this.linkNews = linkNews;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    protected String icon;
    public String share_title;
    public String share_abstract;
    public String getShare_abstract() {
        return share_abstract;
    }

    public void setShare_abstract(String share_abstract) {
        this.share_abstract = share_abstract;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getProp1() {
        return prop1;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

     protected String wechatUrl;

    /**
     * 插入时间
     */
    protected String addTime;

    protected String publishdate_format;
    public String getPublishdate_format() {
        return publishdate_format;
    }

    public void setPublishdate_format(String publishdate_format) {
        this.publishdate_format = publishdate_format;
    }


    public boolean isFromUsetCenter() {
        return isFromUsetCenter;
    }

    public void setFromUsetCenter(boolean fromUsetCenter) {
        isFromUsetCenter = fromUsetCenter;
    }


    public long getInteractionCount() {
        return interactionCount;
    }

    public void setInteractionCount(long interactionCount) {
        this.interactionCount = interactionCount;
    }

    public long interactionCount;


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    protected Object tag;

    public String getReferSourceID() {
        return ReferSourceID;
    }

    public void setReferSourceID(String referSourceID) {
        ReferSourceID = referSourceID;
    }

    protected String ReferSourceID;//	来源栏目ID


    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    protected int isAdvertisement;

    public int getIsAdvertisement() {
        return isAdvertisement;
    }
    public String getAuthor() {

        return Author;
    }
    public void setAuthor(String author) {
        Author = author;
    }
    public void setIsAdvertisement(int isAdvertisement) {
        this.isAdvertisement = isAdvertisement;
    }


    protected int isBarrage;//	是否允许弹幕	0不允许，1允许

    public int getIsBarrage() {
        return isBarrage;
    }

    public void setIsBarrage(int isBarrage) {
        this.isBarrage = isBarrage;
    }

    /**
     * Builds the key "<prefix>_<id>" and checks it against the shared support id set. The prefix
     * is _type when nonzero, else mapped from type: 19 gives 5, 20 gives 6, 28 gives 12, any other
     * gives 1. Example: _type 0, type 20, id 7 checks "6_7".
     */
    public boolean getIsSupport() {
        if (_type != 0) {
            return SupportCacheCollection.INSTANCE.getCacheIds().contains(_type + "_" + id);
        }
        // 按新闻类型映射点赞缓存的类型前缀
        switch (type) {
            case 19:
                return SupportCacheCollection.INSTANCE.getCacheIds().contains("5_" + id);
            case 20:
                return SupportCacheCollection.INSTANCE.getCacheIds().contains("6_" + id);
            case 28:
                return SupportCacheCollection.INSTANCE.getCacheIds().contains("12_" + id);
            default:
                return SupportCacheCollection.INSTANCE.getCacheIds().contains("1_" + id);
        }
    }

    /**
     * Uses the caller's prefix as given, skipping the type mapping: getIsSupport(3) with id 7
     * checks "3_7".
     */
    public boolean getIsSupport(int type) {
        boolean isStuff = SupportCacheCollection.INSTANCE.getCacheIds().contains(type + "_" + id);
        return isStuff;
    }


    /**
     * The argument is not stored; getIsSupport always derives the state from
     * SupportCacheCollection.
     */
    public void setIsSupport(int isSupport) {

    }


    /**
     * Type 201 returns the field untouched. For any other type, when a cache entry exists for this
     * id, the field's supportCount is written into it and its currentTime is set to now before the
     * field is returned, so this getter restarts the 60-second window that getCommentCount checks
     * on the same entry.
     */
    @Override
    public long getSupportCount() {
        if (type == 201) {
            return supportCount;
        } else {
            // The store is opened in multi-process mode and keyed by the fixed prefix plus id, the
            // same key getCommentCount and refreshHitCount use, so all three share one FacadeBean
            // per article.
            FacadeBean facadeBean = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeParcelable("FACADE_CACHE_MMKV" + getId(), FacadeBean.class);
            if (facadeBean != null) {

                facadeBean.supportCount = supportCount;
                facadeBean.currentTime = System.currentTimeMillis();
                MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_MMKV" + getId(), facadeBean);
                return supportCount;
            }
            return supportCount;
        }
    }

    @Override
    public void setSupportCount(long supportCount) {
        this.supportCount = supportCount;
    }

    private long supportCount;//	点赞数


    /**
     * id alone drives equals, hashCode and every cache key built in this class.
     */
    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    protected long id;//	新闻id


    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    protected int cid;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    protected int type;//	新闻类型

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    private String subTitle;

    /**
     * Never returns null: a null or empty title reads as "", while getXBannerTitle returns the raw
     * field.
     */
    @Override
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    public String getReal_title() {
        return real_title;
    }

    public void setReal_title(String real_title) {
        this.real_title = real_title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    private String real_title;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    protected String imagePath;//	新闻题图

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    protected String summary;

    @Override
    public String getLogo() {
        return logo;
    }

    public String getVideo_logo() {
        return video_logo;
    }

    public void setVideo_logo(String video_logo) {
        this.video_logo = video_logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    protected String logo;

    protected String video_logo;

    /**
     * Appends a linkType query parameter for e-paper or magazine items, using "&" when url already
     * has "?": "a?x=1" becomes "a?x=1&linkType=epaper", "a" becomes "a?linkType=epaper". isEPaper
     * wins when both flags are set, an empty url is returned as stored, and the stored field is
     * never changed.
     */
    @Override
    public String getUrl() {
        if (isEPaper) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    return url + "&linkType=epaper";
                }
                return url + "?linkType=epaper";
            }
        } else if (isMagazine) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    return url + "&linkType=magazine";
                }
                return url + "?linkType=magazine";
            }
        }
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    protected String url;

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    protected String content;


    /**
     * Within 60 s of the cache entry's currentTime the cached commentCount wins; after that the
     * field is written back with a fresh timestamp. Example: an entry stamped at time t and read
     * at t+30 s returns the cached count, while a read at t+90 s stores and returns the field.
     * With no entry the field is returned and nothing is written.
     */
    @Override
    public long getCommentCount() {
        FacadeBean facadeBean = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeParcelable("FACADE_CACHE_MMKV" + getId(), FacadeBean.class);
        if (facadeBean != null) {
            long currentTime = System.currentTimeMillis();
            long fleetTime = 60 * 1000;
            if ((currentTime - facadeBean.currentTime) < fleetTime) {
                return facadeBean.commentCount;
            } else {
                facadeBean.commentCount = commentCount;
                facadeBean.currentTime = System.currentTimeMillis();
                MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_MMKV" + getId(), facadeBean);
                return commentCount;
            }
        }
        return commentCount;
    }


    @Override
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    private long commentCount;//	评论数

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    protected String image;//	题图（多图_分享图）

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    protected String videoType; //	视频类型	MP4

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    protected String vid;//	直播源

    /**
     * An empty value reads as "00:00", but the raw field, possibly empty, is what gets stored and
     * parcelled.
     */
    @Override
    public String getProp4() {
        if (TextUtils.isEmpty(prop4)) {
            return "00:00";
        }
        return prop4;
    }

    @Override
    public void setProp4(String prop4) {
        this.prop4 = prop4;
    }

    private String prop4;//	视频时长自由


    public String getProp2() {
        return prop2;
    }

    public void setProp2(String prop2) {
        this.prop2 = prop2;
    }

    protected String prop2;//	视频大小MB自有

    protected String prop1;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    protected String parentId;//	父ID

    public String getListPic() {
        return listPic;
    }

    public void setListPic(String listPic) {
        this.listPic = listPic;
    }

    protected String listPic; //	列表图

    public String getSlidePic() {
        return slidePic;
    }

    public void setSlidePic(String slidePic) {
        this.slidePic = slidePic;
    }

    protected String slidePic;	//幻灯图

    public String getHtmlUrl() {
        return htmlUrl;
    }

    /**
     * Any value containing "http" forces type to 100862, replacing the news type; a later non-http
     * value does not restore the old type, and a later setType replaces 100862. The Parcel
     * constructor assigns htmlUrl directly, so a parcelled type survives unchanged.
     */
    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
        if (!TextUtils.isEmpty(htmlUrl) && this.htmlUrl.contains("http")) {
            type = 100862;
        }
    }

    protected String htmlUrl;	//html路径

    /**
     * For type 5 an empty value is replaced by "{}" and stored, so callers that parse the result
     * as JSON get an empty object; other types get the field as is, possibly null.
     */
    public String getVideo() {
        if (type == 5) {

            if (TextUtils.isEmpty(video)) {
                video = "{}";
            }
        }
        return video;
    }

    /**
     * Same rule as getVideo, keyed on type 11: an empty audio becomes "{}" and is stored.
     */
    public String getAudio() {
        if (type == 11) {

            if (TextUtils.isEmpty(audio)) {
                audio = "{}";
            }
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_logo() {
        return audio_logo;
    }

    public void setAudio_logo(String audio_logo) {
        this.audio_logo = audio_logo;
    }

    public String getAudio_title() {
        return audio_title;
    }

    public void setAudio_title(String audio_title) {
        this.audio_title = audio_title;
    }


    /**
     * Never returns null: an empty or null publishdate reads as "".
     */
    public String getPublishdate() {
        if (TextUtils.isEmpty(publishdate)) {
            return "";
        }
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    protected String audio_title;

    protected String audio_logo;

    protected String audio;

    protected String video;    //视频字符串

    /**
     * Shared slot used by buildComponent and buildBaoLiaoItem; whichever builds last leaves its
     * object here, and when the object here is of the other type, the other builder creates a new
     * one and replaces it.
     */
    public Object extendField;

    public void setVideo(String video) {
        this.video = video;
    }


    public Object getExtendField() {
        return extendField;
    }

    public void setExtendField(Object extendField) {
        this.extendField = extendField;
    }

    /**
     * Empty or null reads as "0", unlike the field default "1".
     */
    public String getIsComment() {
        if (TextUtils.isEmpty(isComment)) {
            return "0";

        }
        return isComment;
    }

    /**
     * True only for exactly "1"; "0", "2" or an empty value all give false.
     */
    public final boolean canComment() {
        return "1".equals(getIsComment());
    }

    /**
     * Normalises null or empty to "0", so after setIsComment(null) canComment is false, while a
     * fresh instance with the default "1" can comment.
     */
    public void setIsComment(String isComment) {
        this.isComment = TextUtils.isEmpty(isComment) ? "0" : isComment;
    }


    public String getCommentCount_format() {

        return commentCount_format;
    }

    public void setCommentCount_format(String commentCount_format) {
        this.commentCount_format = commentCount_format;
    }

    protected String commentCount_format;

    public String getHitCount_format() {
        return hitCount_format;
    }

    public void setHitCount_format(String hitCount_format) {
        this.hitCount_format = hitCount_format;
    }

    protected String hitCount_format;


    /**
     * Reconciles the field with the cached hitCount, keeping the larger. Example: cache 120, field
     * 100 sets the field to 120 and returns false; cache 120, field 150 writes 150 to the cache
     * and returns true. With no entry, or on any exception, which is swallowed, it returns false.
     * The entry's timestamp is not touched.
     */
    public boolean refreshHitCount() {
        try {
            FacadeBean facadeBean = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeParcelable("FACADE_CACHE_MMKV" + getId(), FacadeBean.class);
            if (facadeBean != null) {
                // The inner null check repeats the outer one; the logic depends only on the first.
                if (facadeBean != null) {
                    // 更新阅读量
                    if (facadeBean.hitCount < hitCount) {
                        facadeBean.hitCount = hitCount;
                        MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_MMKV" + getId(), facadeBean);
                        return true;
                    } else {
                        hitCount = facadeBean.hitCount;
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;

    }

    /**
     * Each read goes through refreshHitCount, so a plain getter call can update either this field
     * or the shared cache entry.
     */
    @Override
    public long getHitCount() {
        refreshHitCount();
        return hitCount;
    }

    @Override
    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    protected long hitCount;//	总阅读量

    protected String totalIntegral;//积分总数（来自计数接口）

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }
    public String getReferName() {
        return ReferName;
    }

    public void setReferName(String referName) {
        ReferName = referName;
    }

    protected String ReferName;

    public boolean isOnlyTitle() {
        return onlyTitle;
    }

    public void setOnlyTitle(boolean onlyTitle) {
        this.onlyTitle = onlyTitle;
    }

    public String getZerenbianji() {
        return zerenbianji;
    }

    public void setZerenbianji(String zerenbianji) {
        this.zerenbianji = zerenbianji;
    }

    public String getCustomColumn() {
        return customColumn;
    }

    /**
     * Stores the raw text and rebuilds disclaimer from its "disclaimer" object. Text that is not a
     * JSON object leaves disclaimer unchanged; valid JSON with no disclaimer object leaves a fresh
     * empty Disclaimer, since it is assigned before the read that throws. The exception is printed
     * in both cases. The Parcel constructor assigns customColumn directly, and disclaimer is not
     * parcelled.
     */
    public void setCustomColumn(String customColumn) {
        this.customColumn = customColumn;
        try {
            JSONObject ob = new JSONObject(customColumn);
            JSONObject disob = ob.optJSONObject("disclaimer");
            this.disclaimer = new Disclaimer();
            disclaimer.setName(disob.optString("name", ""));
            disclaimer.setValue(disob.optString("value", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String sdkPara;
    public String sdkFlag;

    protected String customColumn;

    public void setMovie(AppCustomMovie movie) {
        // null is replaced by an empty AppCustomMovie, so the field is non-null after any call.
        this.movie = movie == null ? new AppCustomMovie() : movie;
    }

    /**
     * Creates and keeps an empty movie on first read, so callers never get null.
     */
    public AppCustomMovie getMovie() {
        if (movie == null) {
            movie = new AppCustomMovie();
        }
        return movie;
    }

    AppCustomMovie movie;
    /**
     * Prefers the string form, then a Gson serialisation of the object form, else "". After a
     * Parcel round trip only the string survives, so object-only params read back as "".
     */
    public String getAppCustomParams() {
        if (AppCustomParams != null) {
            return AppCustomParams;
        }
        if (appCustomParams != null) {
            Gson gson = new Gson();
            return gson.toJson(appCustomParams).toString();
        }
        return "";
    }

    /**
     * Stores the string, then derives in order: sdkFlag and sdkPara from "sdkInfo", cmsCustomStyle
     * from "customStyle", and liveStatus, zerenbianji and a new movie from "movie". Empty input
     * only clears cmsCustomStyle. A missing "customStyle" makes optInt throw on null; the catch
     * clears cmsCustomStyle and skips the movie block, while sdkFlag and sdkPara already set stay.
     */
    public void setAppCustomParams(String appCustomParams) {

        AppCustomParams = appCustomParams;
        if(TextUtils.isEmpty(appCustomParams)) {
            cmsCustomStyle = null;
        }else {
            try {
                JSONObject json = new JSONObject(AppCustomParams);
                JSONObject sdkInfo = json.optJSONObject("sdkInfo");
                if (sdkInfo != null) {
                    sdkFlag = sdkInfo.optString("sdkFlag", "");
                    sdkPara = sdkInfo.optString("sdkPara", "");
                }
                JSONObject customStyle = json.optJSONObject("customStyle");
                // This local type shadows the field; the item's own type is left unchanged.
                int type = customStyle.optInt("type", 0);
                JSONArray imgArray = customStyle.optJSONArray("imgPath");
                cmsCustomStyle = new CMSFieldStyle();
                cmsCustomStyle.type = type;
                cmsCustomStyle.imgPath.clear();
                // A missing imgPath array leaves imgPath empty, and non-string entries are added
                // as "".
                for (int i = 0; imgArray != null && i < imgArray.length(); i++) {
                    cmsCustomStyle.imgPath.add(imgArray.optString(i, ""));
                }

                // Without a "movie" object, liveStatus, zerenbianji and movie keep whatever values
                // they had.
                JSONObject mo = json.optJSONObject("movie");
                if (mo != null) {
                    liveStatus = mo.optInt("liveStatus");
                    zerenbianji = mo.optString("zerenbianji");
                    movie = new AppCustomMovie();
                    movie.setEnName(mo.optString("enName", ""));
                    movie.setMvTime(mo.optString("mvTime", ""));
                    movie.setYear(mo.optString("year", ""));
                    movie.setAudioplayerImagePath(mo.optString("audioplayerImagePath", ""));
                    movie.setShareThumbnail(mo.optString("shareThumbnail", ""));
                    movie.setShareTitle(mo.optString("shareTitle", ""));
                    movie.setShareSummary(mo.optString("shareSummary", ""));
                    movie.setIsStudyContent(mo.optString("isStudyContent", "0"));
                    movie.setLiveStyle(mo.optInt("liveStyle", 1));
                    movie.setScreenStyleFlag(mo.optInt("screenStyleFlag", 1));

                }
            } catch (Exception e) {
                cmsCustomStyle = null;
            }
        }
    }

    protected CMSFieldStyle cmsCustomStyle;

    public CMSFieldStyle getCmsCustomStyle() {
        return cmsCustomStyle;
    }

    /**
     * A style counts only when present and its type is nonzero; type defaults to 0 when the JSON
     * omits it.
     */
    public boolean hasCmsCustomStyle() {
        return cmsCustomStyle != null && cmsCustomStyle.getType() != 0;
    }


    public void setCmsCustomStyle(CMSFieldStyle cmsCustomStyle) {
        this.cmsCustomStyle = cmsCustomStyle;
    }

    /**
     * Shallow copy: lists, spider, movie and other objects stay shared with the copy. Because the
     * class implements Cloneable, super.clone succeeds, and the fallback of returning this is not
     * reached in normal use.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Delegates to parse(String) with the object's text, then replaces orginDataObject with the
     * caller's own instance, so later edits to that JSONObject are visible through this item.
     */
    public static ArticleItem parse(JSONObject obj) {
        ArticleItem articleItem = parse("" + obj);
        articleItem.orginData = "" + obj;
        articleItem.orginDataObject = obj;
        return articleItem;
    }


    // 判断是否是配音
    public boolean isDubbing() {
        // Splits Attribute on commas and looks for an exact "dubbing" entry: "video,dubbing" gives
        // true, "video, dubbing" gives false because the space is kept.
        if (TextUtils.isEmpty(Attribute)) {
            return false;
        }
        String[] attributes = Attribute.split(",");
        if (attributes.length == 0) {
            return false;
        }
        boolean isTarget = false;
        for (int i = 0; i < attributes.length; i++) {
            if ("dubbing".equals(attributes[i])) {
                isTarget = true;
                break;
            }
        }
        return isTarget;
    }

    /**
     * fastjson binds properties through setters where present, so side effects such as the type
     * change in setHtmlUrl and the fields derived in setAppCustomParams and setCustomColumn happen
     * during parsing. The full text is then kept in orginData and, if it parses, in
     * orginDataObject.
     */
    public static ArticleItem parse(String obj) {
        ArticleItem articleItem = com.alibaba.fastjson.JSONObject.parseObject(obj, ArticleItem.class);
        articleItem.orginData = obj;
        try {
            articleItem.orginDataObject = new JSONObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articleItem;
    }


    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both methods, or every later read is shifted.
     */
    protected ArticleItem(Parcel in) {
        id = in.readLong();
        catalogId = in.readInt();
        cid = in.readInt();
        type = in.readInt();
        title = in.readString();
        real_title = in.readString();
        shortTitle = in.readString();
        ReferCatalogName = in.readString();
        logo = in.readString();
        summary = in.readString();
        icon = in.readString();
        fromComponent = in.readInt();
        hitCount = in.readLong();
        ReferName = in.readString();
        linkNews = in.readByte() != 0;
        onlyTitle = in.readByte() != 0;
        // setAppCustomParams also sets liveStatus, zerenbianji, sdkFlag, sdkPara, movie and
        // cmsCustomStyle here; the later reads of sdkPara, sdkFlag and movie overwrite those
        // derived values with the parcelled ones.
        setAppCustomParams(in.readString());
        customColumn = in.readString();
        share_title = in.readString();
        share_abstract = in.readString();
        url = in.readString();
        content = in.readString();
        commentCount = in.readLong();
        image = in.readString();
        videoType = in.readString();
        vid = in.readString();
        prop4 = in.readString();
        prop2 = in.readString();
        prop1 = in.readString();
        parentId = in.readString();
        listPic = in.readString();
        slidePic = in.readString();
        // Assigned directly rather than through setHtmlUrl, so the type read above is kept.
        htmlUrl = in.readString();
        video = in.readString();
        audio = in.readString();
        audio_logo = in.readString();
        audio_title = in.readString();
        publishdate = in.readString();
        isComment = in.readString();
        isAdvertisement = in.readInt();
        isBarrage = in.readInt();
        supportCount = in.readLong();
        interactionCount = in.readLong();
        ReferSourceID = in.readString();
        // Parcel.readValue restores only types that writeValue supports, so whatever is stored in
        // tag must be one of those.
        tag = in.readValue(ArticleItem.class.getClassLoader());
        video_logo = in.readString();
        sdkPara = in.readString();
        sdkFlag = in.readString();

        Author = in.readString();
        livetype = in.readString();
        albumTag = in.readString();
        avatar = in.readString();
        shareTitle = in.readString();
        shareImage = in.readString();
        is_share = in.readInt();
        // spider and spider_user are parcelled separately, so after unparcelling they are two
        // distinct objects even if they were one before.
        spider = in.readParcelable(Spider.class.getClassLoader());
        customColumns = in.readParcelable(CustomColumns.class.getClassLoader());
        movie = in.readParcelable(AppCustomMovie.class.getClassLoader());
        wechatUrl = in.readString();
        keyword = in.createStringArrayList();
        Attribute = in.readString();
        mShowSwitch = in.readParcelable(ShowSwitch.class.getClassLoader());
        redirectUrl = in.readString();
        publishdate_format = in.readString();
        goodsID = in.readString();
        price = in.readString();
        hitCount_format = in.readString();
        commentCount_format = in.readString();
        android_scheme = in.readString();
        android_download = in.readString();
        ReferTarget = in.readString();
        PayType = in.readString();
        cps_id = in.readString();
        author = in.readString();
        tagsflag = in.readInt();
        showreadingcountflag = in.readInt();
        chatRoomOpen = in.readInt();
        spider_user = in.readParcelable(Spider.class.getClassLoader());
        text_audio_url = in.readString();
        location = in.readString();
        duration = in.readString();
        preview =in.readString();
        tipImage = in.readString();
        catalogName = in.readString();
        favorCount_format = in.readString();
        tipVideoAdress =  in.readString();
        tipPerson =  in.readString();
        onlyId =  in.readByte() != 0;
        lable =  in.readString();
        extension = in.readParcelable(Extension.class.getClassLoader());
        localShareType = in.readInt();
        isLocalSpinder = in.readByte() != 0;
        isLocalAlreadAppointment = in.readByte() != 0;
        localAppointId = in.readInt();
        shareCount = in.readLong();
        authorAvator =  in.readString();
        shareType = in.readInt();
        logoImgSize = in.readParcelable(LogoImgSizeInfo.class.getClassLoader());
        addTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Reads the spider_user field directly rather than getSpider_user, so it is not filled from
     * spider; it checks the user id against the shared follow id set.
     */
    @Override
    public boolean isFollowed() {
        if (spider_user == null) {
            return false;
        }
        return FollowCacheCollection.INSTANCE.getCacheIds().contains(spider_user.getUserId());


    }

    /**
     * Uses authorId, which is not parcelled, so an unparcelled copy always reports false here.
     */
    public boolean isFollowed2() {
        if (authorId == null) {
            return false;
        }
        return FollowCacheCollection.INSTANCE.getCacheIds().contains(authorId);

    }
    /**
     * Goes through getSpider_user, so a spider set alone still yields its user id here.
     */
    @Override
    public String getSpiderId() {
        if (getSpider_user() == null) {
            return null;
        } else return getSpider_user().getUserId();
    }



    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };

    /**
     * Writes the same field as setPublishdate_format; the two names differ only in capitalisation.
     */
    @Override
    public void setPublishDate_format(String publishDate_format) {
        publishdate_format = publishDate_format;
    }

    @Override
    public String getPublishDate_format() {
        return publishdate_format;
    }

    /**
     * Returns this instance itself, not a copy, so changes made through the result affect this
     * item.
     */
    @Override
    public ArticleItem getGetArticleItem() {
        return this;
    }


    @Override
    public boolean isShanShiPinVideoStyle() {
        return isShanShiPinVideoStyle;
    }

    @Override
    public void setShanShiPinVideoStyle(boolean shanShiPinVideoStyle) {
        this.isShanShiPinVideoStyle = shanShiPinVideoStyle;
    }

    /**
     * Equal when the runtime class is the same and the ids match, whatever the type, title or
     * other fields; a subclass instance never equals a plain ArticleItem.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ArticleItem item = (ArticleItem) obj;
        if (id != item.id)
            return false;

        return true;
    }

    /**
     * Hashes id alone, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Nested Parcelables receive the same flags. Only the string AppCustomParams is written, not
     * the object form appCustomParams.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(catalogId);
        dest.writeInt(cid);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(real_title);
        dest.writeString(shortTitle);
        dest.writeString(ReferCatalogName);
        dest.writeString(logo);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeInt(fromComponent);
        dest.writeLong(hitCount);
        dest.writeString(ReferName);
        dest.writeByte((byte) (linkNews ? 1 : 0));
        dest.writeByte((byte) (onlyTitle ? 1 : 0));
        dest.writeString(AppCustomParams);
        dest.writeString(customColumn);
        dest.writeString(share_title);
        dest.writeString(share_abstract);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeLong(commentCount);
        dest.writeString(image);
        dest.writeString(videoType);
        dest.writeString(vid);
        dest.writeString(prop4);
        dest.writeString(prop2);
        dest.writeString(prop1);
        dest.writeString(parentId);
        dest.writeString(listPic);
        dest.writeString(slidePic);
        dest.writeString(htmlUrl);
        dest.writeString(video);
        dest.writeString(audio);
        dest.writeString(audio_logo);
        dest.writeString(audio_title);
        dest.writeString(publishdate);
        dest.writeString(isComment);
        dest.writeInt(isAdvertisement);
        dest.writeInt(isBarrage);
        dest.writeLong(supportCount);
        dest.writeLong(interactionCount);
        dest.writeString(ReferSourceID);
        dest.writeValue(tag);
        dest.writeString(video_logo);
        dest.writeString(sdkPara);
        dest.writeString(sdkFlag);
        dest.writeString(Author);
        dest.writeString(livetype);
        dest.writeString(albumTag);
        dest.writeString(avatar);
        dest.writeString(shareTitle);
        dest.writeString(shareImage);
        dest.writeInt(is_share);
        dest.writeParcelable(spider, flags);
        dest.writeParcelable(customColumns, flags);
        dest.writeParcelable(movie, flags);
        dest.writeString(wechatUrl);
        dest.writeStringList(keyword);
        dest.writeString(Attribute);
        dest.writeParcelable(mShowSwitch, flags);
        dest.writeString(redirectUrl);
        dest.writeString(publishdate_format);
        dest.writeString(goodsID);
        dest.writeString(price);
        dest.writeString(hitCount_format);
        dest.writeString(commentCount_format);
        dest.writeString(android_scheme);
        dest.writeString(android_download);
        dest.writeString(ReferTarget);
        dest.writeString(PayType);
        dest.writeString(cps_id);
        dest.writeString(author);
        dest.writeInt(tagsflag);
        dest.writeInt(showreadingcountflag);
        dest.writeInt(chatRoomOpen);
        dest.writeParcelable(spider_user, flags);
        dest.writeString(text_audio_url);
        dest.writeString(location);
        dest.writeString(duration);
        dest.writeString(preview);
        dest.writeString(tipImage);
        dest.writeString(catalogName);
        dest.writeString(favorCount_format);
        dest.writeString(tipVideoAdress);
        dest.writeString(tipPerson);
        dest.writeByte((byte) (onlyId? 1 : 0));
        dest.writeString(lable);
        dest.writeParcelable(extension, flags);
        dest.writeInt(localShareType);

        dest.writeByte((byte) (isLocalSpinder? 1 : 0));
        dest.writeByte((byte) (isLocalAlreadAppointment ? 1 : 0));
        dest.writeInt(localAppointId);
        dest.writeLong(shareCount);
        dest.writeString(authorAvator);
        dest.writeInt(shareType);
        dest.writeParcelable(logoImgSize, flags);
        dest.writeString(addTime);
    }

    /**
     * Returns the cached item if present; otherwise reuses a ComponentItem already in extendField,
     * or parses subgroup as JSON into a new one, ignoring parse errors and keeping the partly
     * built item. The early return skips the mShowSwitch copy, so the switch is copied only when
     * the item is first built.
     */
    public ComponentItem buildComponent() {
        if (componentItem != null) {
            return componentItem;
        } else if (extendField != null && extendField instanceof ComponentItem) {
            componentItem = (ComponentItem) extendField;
        } else {
            componentItem = new ComponentItem();
            try {
                componentItem.parse(new JSONObject(getSubgroup()));
            } catch (Exception e) {

            } finally {
                // Runs even when parsing fails, so extendField always holds the new item
                // afterward.
                extendField = componentItem;
            }

        }
        componentItem.mShowSwitch = mShowSwitch;
        return componentItem;
    }

    /**
     * Has no cache field of its own: a BaoNiaoListItem already in extendField is reused, otherwise
     * orginDataObject's text is parsed with fastjson, and a null result or parse error leaves an
     * empty item. Calling buildComponent afterwards replaces it in extendField.
     */
    public BaoNiaoListItem   buildBaoLiaoItem() {
        if (extendField != null && extendField instanceof BaoNiaoListItem) {
            return (BaoNiaoListItem) extendField;
        } else {

            BaoNiaoListItem baoNiaoListItem = new BaoNiaoListItem();
            try {
                BaoNiaoListItem parsedItem = JSON.parseObject("" + orginDataObject, BaoNiaoListItem.class);
                if (parsedItem != null) {
                    baoNiaoListItem = parsedItem;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                extendField = baoNiaoListItem;
            }

            return baoNiaoListItem;
        }
    }


    public String author;//作者

    /**
     * Author, returned by getAuthor, and author are separate fields; both are parcelled at
     * different positions.
     */
    public String Author;
    public String tipVideoAdress;
    public String tipPerson;

    private boolean onlyId;


    private String authorAvator;//朋友圈作者头像

    /**
     * article_id is read as a string extra: when it is missing, id + "" is "null", Long.valueOf
     * throws, and the method returns null, so callers must check. type falls back to defaultType,
     * and a missing isComment becomes "0" through setIsComment, so items built here cannot be
     * commented unless the extra is "1".
     */
    public static ArticleItem praseIntentDataToArticleItem(Intent data, int defaultType) {

        ArticleItem articleItem = new ArticleItem();
        try {
            String id = data.getStringExtra("article_id");
            articleItem.setType(data.getIntExtra("type", defaultType));
            articleItem.setId(Long.valueOf(id + ""));
            articleItem.setSummary(data.getStringExtra("summary"));
            articleItem.setTitle(data.getStringExtra("title"));
            articleItem.setUrl(data.getStringExtra("url"));
            articleItem.setIsAdvertisement(data.getIntExtra("isAdvertisement", 0));
            articleItem.setIsBarrage(data.getIntExtra("isBarrage", 0));
            articleItem.setReferSourceID(data.getStringExtra("ReferSourceID"));
            articleItem.setIsComment(data.getStringExtra("isComment"));
        } catch (Exception e) {
            e.printStackTrace();
            articleItem = null;

        }


        return articleItem;
    }

    public String getAuthorAvator() {
        return authorAvator;
    }

    public void setAuthorAvator(String authorAvator) {
        this.authorAvator = authorAvator;
    }

    public boolean isOnlyId() {
        return onlyId;
    }

    public void setOnlyId(boolean onlyId) {
        this.onlyId = onlyId;
    }

    /**
     * The banner image is the raw logo field, and the banner title is the raw title field, which
     * may be null where getTitle would return "".
     */
    @Override
    public Object getXBannerUrl() {
        return logo;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}

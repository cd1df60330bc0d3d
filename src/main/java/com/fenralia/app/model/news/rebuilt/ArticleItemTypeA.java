/*
 * Holds one news list entry with its display fields, counters and flags, and lets Android pass it
 * between components as a Parcelable. getAutoParseArticle copies those values into an ArticleItem
 * on the first call and caches it in the articleItem field; nested items in special are converted
 * recursively the same way. AppCustomParams feeds three getters: getMovie, getCmsCustomStyle and
 * the lazily cached JSON string from getAppCustomParamsBeansString. The parcel constructor and
 * writeToParcel must handle the same fields in the same order and with the same types.
 * content_list and special hold further instances of this class, parcelled through CREATOR.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.fenralia.app.model.news.AppCustomMovie;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.LogoImgSizeInfo;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.news.Spider;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every setter stores its argument unchecked and nothing here synchronizes access, so an instance
 * is meant to be filled and read on one thread or handed over as a whole.
 */
public class ArticleItemTypeA implements Parcelable, ArticleItemType {
    String goodsID;
    ShowSwitch mShowSwitch;
    String ReferSourceID;
    /**
     * id is the value getAutoParseArticle copies into ArticleItem.setId; articleid is separate and
     * is parcelled but not copied there.
     */
    long id;

    int type;
    int fromComponent;

    boolean linkNews;
    String ReferTarget;
    String ReferName;

    String summary;
    String title;
    String icon;
    String icon_color;
    String logo;
    String logo_color;
    long articleid;
    private String Attribute;
    private String Author;
    private String PayType;
    String content;
    private long hitCount;
    private String hitCount_format;
    private long interactionCount;
    private String isComment;

    String url;

    /**
     * The field has the same name as its type. In expressions the bare identifier means this
     * field, while AppCustomParams.class in the parcel constructor still names the type, because a
     * class literal can only take a type.
     */
    AppCustomParams AppCustomParams;
    /**
     * Cached JSON form of AppCustomParams, filled on first use by its getter; it is not refreshed
     * when AppCustomParams changes later.
     */
    String AppCustomParamsBeansString;

    /**
     * Starts as an empty string, so getPublishdate returns non-null until a setter or a parcel
     * stores null.
     */
    private String publishdate = "";
    String publishdate_format;

    /**
     * Starts with a fixed non-empty value, which is what ArticleItem.setRedirectUrl receives when
     * neither a setter nor a parcel has replaced it.
     */
    private String redirectUrl = "aaaaa";
    /**
     * Starts at 1; like every initialized field, the parcel constructor overwrites it with
     * whatever value was written.
     */
    private int showreadingcountflag = 1;
    private long supportCount;
    /**
     * Parcelled in both directions, but getCmsCustomStyle reads the style from AppCustomParams
     * rather than from this field.
     */
    CMSFieldStyle cmsCustomStyle;

    /**
     * Cache for getAutoParseArticle. Once it is non-null, whether set by that method, by
     * setArticleItem or by the parcel, that method returns it without converting again.
     */
    ArticleItem articleItem;
    String SourceImage;
    String authorId;
    int catalogId;
    long commentCount;

    String commentCount_format;
    String hot_number_format;
    boolean isEPaper = false;
    boolean isFromTop = false;
    boolean isFromUsetCenter;
    boolean isGroupFirst;
    boolean isLocalAlreadAppointment = false;
    /**
     * Starts as true, while the other is-flags nearby start false or unset; onlyTitle below also
     * starts as true and onlyId as false.
     */
    boolean isLocalSpinder = true;
    boolean isPlayNow = false;
    boolean isShanShiPinVideoStyle = false;
    Spider spider_user, spider;
    /**
     * getMovie never returns a value passed to setMovie: it reads from AppCustomParams, or else
     * replaces this field with a new instance.
     */
    AppCustomMovie movie;
    boolean onlyId = false;
    boolean onlyTitle = true;

    private String real_title;
    long shareCount;
    int shareType;
    /**
     * Any object, handed to ArticleItem.setTag. It is not written to the parcel, so it is null
     * after a parcel round trip.
     */
    Object tag;
    int tagsflag = 1;
    String text_audio_url;
    String livetype;
    int image_counts;
    /**
     * prop1, prop2 and prop4 are copied into ArticleItem by getAutoParseArticle; prop3 only
     * travels in the parcel.
     */
    String prop1,prop2,prop3,prop4;

    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    /**
     * Parcelled after video and special and before subTitle; it must keep that position in both
     * parcel methods.
     */
    private LogoImgSizeInfo logoImgSize;

    public String getProp1() {
        return prop1;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public String getProp2() {
        return prop2;
    }

    public void setProp2(String prop2) {
        this.prop2 = prop2;
    }

    public String getProp3() {
        return prop3;
    }

    public void setProp3(String prop3) {
        this.prop3 = prop3;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Last value in the parcel; the parcel constructor reads it last, after logoImgSize.
     */
    String subTitle;

    /**
     * Package-private no-argument constructor that leaves every field at its declared default, for
     * example showreadingcountflag 1, tagsflag 1 and publishdate empty.
     */
    ArticleItemTypeA(){};

    /**
     * Satisfies ArticleItemType by returning the same list object as getContent_list, not a copy,
     * so changes made through either are shared.
     */
    @Override
    public ArrayList<ArticleItemTypeA> getElements() {
        return content_list;
    }

    /**
     * Keeps the raw JSON this item came from. getAutoParseArticle passes the same reference to
     * ArticleItem, and the parcel methods do not carry it.
     */
    @Override
    public void setOrginDataObject(JSONObject orginDataObject) {
        this.orginDataObject = orginDataObject;
    }

    public ArrayList<ArticleItemTypeA> getSpecial() {
        return special;
    }

    public void setSpecial(ArrayList<ArticleItemTypeA> special) {
        this.special = special;
    }

    public ArticleItemVideo getVideo() {
        return video;
    }

    public void setVideo(ArticleItemVideo video) {
        this.video = video;
    }


    /**
     * Parcelled as an object, but given to ArticleItem as a Gson JSON string.
     */
    ArticleItemVideo video;
    /**
     * Nested items of this same class. getAutoParseArticle converts each one recursively, and the
     * parcel stores them as a typed list read back with CREATOR.
     */
    ArrayList<ArticleItemTypeA> special;

    public int getImage_counts() {
        return image_counts;
    }

    public void setImage_counts(int image_counts) {
        this.image_counts = image_counts;
    }

    public String getProp4() {
        return prop4;
    }

    public void setProp4(String prop4) {
        this.prop4 = prop4;
    }

    public String getLivetype() {
        return livetype;
    }

    public void setLivetype(String livetype) {
        this.livetype = livetype;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getTagsflag() {
        return tagsflag;
    }

    public void setTagsflag(int tagsflag) {
        this.tagsflag = tagsflag;
    }

    public String getText_audio_url() {
        return text_audio_url;
    }

    public void setText_audio_url(String text_audio_url) {
        this.text_audio_url = text_audio_url;
    }


    public boolean isOnlyId() {
        return onlyId;
    }

    public void setOnlyId(boolean onlyId) {
        this.onlyId = onlyId;
    }

    public boolean isOnlyTitle() {
        return onlyTitle;
    }

    public void setOnlyTitle(boolean onlyTitle) {
        this.onlyTitle = onlyTitle;
    }

    public boolean isFromUsetCenter() {
        return isFromUsetCenter;
    }

    public void setFromUsetCenter(boolean fromUsetCenter) {
        isFromUsetCenter = fromUsetCenter;
    }

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    public String getSourceImage() {
        return SourceImage;
    }

    public void setSourceImage(String sourceImage) {
        SourceImage = sourceImage;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount_format() {
        return commentCount_format;
    }

    public void setCommentCount_format(String commentCount_format) {
        this.commentCount_format = commentCount_format;
    }

    public String getHot_number_format() {
        return hot_number_format;
    }

    public void setHot_number_format(String hot_number_format) {
        this.hot_number_format = hot_number_format;
    }

    public boolean isEPaper() {
        return isEPaper;
    }

    public void setEPaper(boolean EPaper) {
        isEPaper = EPaper;
    }

    public boolean isFromTop() {
        return isFromTop;
    }

    public void setFromTop(boolean fromTop) {
        isFromTop = fromTop;
    }

    public boolean isGroupFirst() {
        return isGroupFirst;
    }

    public void setGroupFirst(boolean groupFirst) {
        isGroupFirst = groupFirst;
    }

    public boolean isLocalAlreadAppointment() {
        return isLocalAlreadAppointment;
    }

    public void setLocalAlreadAppointment(boolean localAlreadAppointment) {
        isLocalAlreadAppointment = localAlreadAppointment;
    }

    public boolean isLocalSpinder() {
        return isLocalSpinder;
    }

    public void setLocalSpinder(boolean localSpinder) {
        isLocalSpinder = localSpinder;
    }

    public boolean isPlayNow() {
        return isPlayNow;
    }

    public void setPlayNow(boolean playNow) {
        isPlayNow = playNow;
    }

    public boolean isShanShiPinVideoStyle() {
        return isShanShiPinVideoStyle;
    }

    public void setShanShiPinVideoStyle(boolean shanShiPinVideoStyle) {
        isShanShiPinVideoStyle = shanShiPinVideoStyle;
    }

    public Spider getSpider_user() {
        return spider_user;
    }

    public void setSpider_user(Spider spider_user) {
        this.spider_user = spider_user;
    }

    public Spider getSpider() {
        return spider;
    }

    public void setSpider(Spider spider) {
        this.spider = spider;
    }

    /**
     * Prefers the movie held by AppCustomParams, which may itself be null. Only when
     * AppCustomParams is null does it build an empty AppCustomMovie, store it in movie and return
     * it, so each such call replaces the field with a fresh instance.
     */
    public AppCustomMovie getMovie() {
        if (getAppCustomParams() != null) {
            return getAppCustomParams().getMovie();
        } else {
            return movie = new AppCustomMovie();//避免空指针
        }
    }

    public void setMovie(AppCustomMovie movie) {
        this.movie = movie;
    }


    public String getAttribute() {
        return Attribute;
    }

    public void setAttribute(String attribute) {
        Attribute = attribute;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getHitCount() {
        return hitCount;
    }

    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    public String getHitCount_format() {
        return hitCount_format;
    }

    public void setHitCount_format(String hitCount_format) {
        this.hitCount_format = hitCount_format;
    }

    public long getInteractionCount() {
        return interactionCount;
    }

    public void setInteractionCount(long interactionCount) {
        this.interactionCount = interactionCount;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getReal_title() {
        return real_title;
    }

    public void setReal_title(String real_title) {
        this.real_title = real_title;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getShowreadingcountflag() {
        return showreadingcountflag;
    }

    public void setShowreadingcountflag(int showreadingcountflag) {
        this.showreadingcountflag = showreadingcountflag;
    }

    public long getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(long supportCount) {
        this.supportCount = supportCount;
    }

    /**
     * Takes the style from AppCustomParams, so the result is null whenever AppCustomParams is
     * null, whatever setCmsCustomStyle stored.
     */
    public CMSFieldStyle getCmsCustomStyle() {
        if (getAppCustomParams() != null) {
            return getAppCustomParams().getCustomStyle();
        } else {
            return null;
        }
    }

    public void setCmsCustomStyle(CMSFieldStyle cmsCustomStyle) {
        this.cmsCustomStyle = cmsCustomStyle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getLogo_color() {
        return logo_color;
    }

    public void setLogo_color(String logo_color) {
        this.logo_color = logo_color;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public AppCustomParams getAppCustomParams() {
        return AppCustomParams;
    }

    public void setAppCustomParams(AppCustomParams appCustomParams) {
        AppCustomParams = appCustomParams;
    }

    /**
     * Serializes AppCustomParams with Gson on the first call while the cache is null, and returns
     * the cached text on later calls. When AppCustomParams is null, Gson produces the text "null",
     * and that text is cached too. Setting AppCustomParams afterwards therefore changes nothing
     * until setAppCustomParamsBeansString(null) clears the cache.
     */
    public String getAppCustomParamsBeansString() {
        if (AppCustomParamsBeansString == null) {
            AppCustomParamsBeansString = new Gson().toJson(getAppCustomParams());
        }

        return AppCustomParamsBeansString;
    }

    /**
     * Lets a caller, like the parcel constructor, supply the JSON directly, which skips Gson
     * serialization in the getter.
     */
    public void setAppCustomParamsBeansString(String appCustomParamsBeansString) {
        AppCustomParamsBeansString = appCustomParamsBeansString;
    }

    public long getArticleid() {
        return articleid;
    }

    public void setArticleid(long articleid) {
        this.articleid = articleid;
    }

    public ComponentNavigate getNavigate() {
        return navigate;
    }

    public void setNavigate(ComponentNavigate navigate) {
        this.navigate = navigate;
    }

    /**
     * Same list that getElements returns; it may be null when nothing set it and the parcel
     * carried none.
     */
    public ArrayList<ArticleItemTypeA> getContent_list() {
        return content_list;
    }

    public void setContent_list(ArrayList<ArticleItemTypeA> content_list) {
        this.content_list = content_list;
    }

    /**
     * Only stored, read through its accessors and parcelled; getAutoParseArticle does not copy it.
     */
    ComponentNavigate navigate;
    ArrayList<ArticleItemTypeA> content_list;
    public ShowSwitch getmShowSwitch() {
        return mShowSwitch;
    }

    public String getReferSourceID() {
        return ReferSourceID;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getFromComponent() {
        return fromComponent;
    }

    public boolean isLinkNews() {
        return linkNews;
    }

    public String getReferTarget() {
        return ReferTarget;
    }


    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public String getPublishdate_format() {
        return publishdate_format;
    }

    public void setmShowSwitch(ShowSwitch mShowSwitch) {
        this.mShowSwitch = mShowSwitch;
    }

    public void setReferSourceID(String referSourceID) {
        ReferSourceID = referSourceID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFromComponent(int fromComponent) {
        this.fromComponent = fromComponent;
    }

    public void setLinkNews(boolean linkNews) {
        this.linkNews = linkNews;
    }

    public void setReferTarget(String referTarget) {
        ReferTarget = referTarget;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPublishdate_format(String publishdate_format) {
        this.publishdate_format = publishdate_format;
    }

    public String getReferName() {
        return ReferName;
    }

    public void setReferName(String referName) {
        ReferName = referName;
    }

    /**
     * Required by Parcelable to rebuild instances. createFromParcel delegates to the protected
     * parcel constructor, and the nested content_list and special lists also use it for their
     * elements.
     */
    public static final Creator<ArticleItemTypeA> CREATOR = new Creator<ArticleItemTypeA>() {
        @Override
        public ArticleItemTypeA createFromParcel(Parcel in) {
            return new ArticleItemTypeA(in);
        }

        @Override
        public ArticleItemTypeA[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, ready for the
            // parcel machinery to fill.
            return new ArticleItemTypeA[size];
        }
    };



    /**
     * Converts this item into an ArticleItem once and caches the result.
     */
    public ArticleItem getAutoParseArticle() {
        // Conversion runs only while the cache is empty. Later changes to this item's fields do
        // not reach the returned ArticleItem unless setArticleItem(null) clears the cache first.
        if (articleItem == null) {
            articleItem = new ArticleItem();
            // Passes the same JSONObject reference to ArticleItem rather than a copy.
            articleItem.orginDataObject = orginDataObject;
            articleItem.setAttribute(getAttribute());
            articleItem.setAuthor(getAuthor());
            articleItem.setPayType(getPayType());
            articleItem.setContent(getContent());

            articleItem.setHitCount(getHitCount());
            articleItem.setHitCount_format(getHitCount_format());
            articleItem.setId(getId());
            articleItem.setInteractionCount(getInteractionCount());
            articleItem.setIsComment(getIsComment());
            articleItem.setPublishdate(getPublishdate());
            articleItem.setPublishdate_format(getPublishdate_format());
            articleItem.setReal_title(getReal_title());
            articleItem.setRedirectUrl(getRedirectUrl());
            articleItem.setShowreadingcountflag(getShowreadingcountflag());
            articleItem.setSupportCount(getSupportCount());
            articleItem.setmShowSwitch(getmShowSwitch());

            articleItem.setType(getType());
            articleItem.setLogo(getLogo());
            // A null title becomes an empty string, so ArticleItem never gets a null title from
            // here; the other strings pass through unchanged, null included.
            articleItem.setTitle(getTitle() == null ? "" : getTitle());

            articleItem.setUrl(getUrl());


            //自定义参数对象转json=>json放到文章对象里，初始化可根据此json来生产自定义参数对象
            articleItem.setAppCustomParams(getAppCustomParamsBeansString());
            // Because the style comes through getCmsCustomStyle, it is null whenever
            // AppCustomParams is null; the parameters themselves go over as the cached JSON string
            // from the line above.
            articleItem.setCmsCustomStyle(getCmsCustomStyle());

            articleItem.setReferTarget(this.getReferTarget());
            articleItem.setReferName(this.getReferName());
            articleItem.setSourceImage(getSourceImage());
            articleItem.setAuthorId(this.getAuthorId());
            articleItem.setCatalogId(this.getCatalogId());

            articleItem.setCommentCount(this.getCommentCount());
            articleItem.setCommentCount_format(this.getCommentCount_format());

            articleItem.setGoodsID(this.getGoodsID());
            articleItem.setHot_number_format(getHot_number_format());

            // Some flags are assigned straight to ArticleItem fields and others go through
            // setters; either way the values match this item's.
            articleItem.isEPaper = isEPaper;
            articleItem.isFromTop = isFromTop;
            articleItem.setFromUsetCenter(isFromUsetCenter());
            articleItem.isGroupFirst = isGroupFirst;
            articleItem.setLocalAlreadAppointment(isLocalAlreadAppointment);
            articleItem.setLocalSpinder(isLocalSpinder());
            articleItem.isPlayNow = isPlayNow();
            articleItem.setShanShiPinVideoStyle(isShanShiPinVideoStyle());

            articleItem.setSpider(getSpider());
            articleItem.setSpider_user(getSpider_user());
            // Calling getMovie here means that converting an item without AppCustomParams also
            // stores a new empty AppCustomMovie in this item's movie field.
            articleItem.setMovie(getMovie());


            articleItem.setOnlyId(isOnlyId());
            articleItem.setOnlyTitle(isOnlyTitle());

            articleItem.setShareCount(getShareCount());
            articleItem.setShareType(getShareType());

            articleItem.setShowreadingcountflag(getShowreadingcountflag());
            articleItem.setTag(getTag());
            articleItem.setTagsflag(getTagsflag());
            articleItem.setText_audio_url(getText_audio_url());
            articleItem.setLivetype(getLivetype());
            articleItem.setImage_counts(getImage_counts());
            articleItem.setProp4(getProp4());

            // The video is passed on as JSON text; with no video, Gson yields the text "null"
            // rather than a null reference.
            Gson gson = new Gson();
            articleItem.setVideo(gson.toJson(getVideo()));
            // A null special list leaves ArticleItem's special unset, while an empty one yields an
            // empty list. Each child is converted by its own getAutoParseArticle, so each child
            // also caches its own ArticleItem.
            if (getSpecial() != null) {
                ArrayList<ArticleItem> tem = new ArrayList<>();
                for (ArticleItemTypeA item : getSpecial()) {
                    tem.add(item.getAutoParseArticle());
                }
                articleItem.setSpecial(tem);
            }

            articleItem.setIcon(getIcon());

            articleItem.setSubTitle(getSubTitle());
            articleItem.setSummary(getSummary());
            articleItem.setLogoImgSize(getLogoImgSize());

            //扩展字段，动态配置
            articleItem.setProp1(getProp1());
            articleItem.setProp2(getProp2());
            articleItem.setProp4(getProp4());

        }
        // Returns the cached object itself, so a caller that mutates it changes what every later
        // call returns.
        return articleItem;
    }


    /**
     * Reads values in exactly the order and types that writeToParcel writes them; a single
     * mismatch shifts every later read. A boolean comes back from one byte, where any non-zero
     * value means true. tag and orginDataObject are not read, so they stay null.
     */
    protected ArticleItemTypeA(Parcel in) {
        goodsID = in.readString();
        mShowSwitch = in.readParcelable(ShowSwitch.class.getClassLoader());
        ReferSourceID = in.readString();
        id = in.readLong();
        type = in.readInt();
        fromComponent = in.readInt();
        linkNews = in.readByte() != 0;
        ReferTarget = in.readString();
        ReferName = in.readString();
        summary = in.readString();
        title = in.readString();
        icon = in.readString();
        icon_color = in.readString();
        logo = in.readString();
        logo_color = in.readString();
        url = in.readString();
        articleid = in.readLong();
        Attribute = in.readString();
        Author = in.readString();
        PayType = in.readString();
        content = in.readString();
        hitCount = in.readLong();
        hitCount_format = in.readString();
        interactionCount = in.readLong();
        isComment = in.readString();
        publishdate = in.readString();
        real_title = in.readString();
        redirectUrl = in.readString();
        showreadingcountflag = in.readInt();
        supportCount = in.readLong();
        // Nested parcelables are read with their own class loaders, so their classes can be found
        // when the parcel is unpacked in another process.
        navigate = in.readParcelable(ComponentNavigate.class.getClassLoader());
        AppCustomParams = in.readParcelable(AppCustomParams.class.getClassLoader());
        AppCustomParamsBeansString = in.readString();
        // Rebuilds the child list with this class's CREATOR, so each child runs through this same
        // constructor; a list written as null comes back as null.
        content_list = in.createTypedArrayList(CREATOR);
        publishdate_format = in.readString();
        cmsCustomStyle = in.readParcelable(CMSFieldStyle.class.getClassLoader());
        // A cached ArticleItem travels with the item, so when it is non-null, getAutoParseArticle
        // after unparcelling returns it without converting again.
        articleItem = in.readParcelable(ArticleItem.class.getClassLoader());
        SourceImage = in.readString();
        authorId = in.readString();
        catalogId = in.readInt();
        commentCount = in.readLong();
        commentCount_format = in.readString();
        hot_number_format = in.readString();
        isEPaper = in.readByte() != 0;
        isFromTop = in.readByte() != 0;
        isFromUsetCenter = in.readByte() != 0;
        isGroupFirst = in.readByte() != 0;
        isLocalAlreadAppointment = in.readByte() != 0;
        isLocalSpinder = in.readByte() != 0;
        isPlayNow = in.readByte() != 0;
        isShanShiPinVideoStyle = in.readByte() != 0;
        spider_user = in.readParcelable(Spider.class.getClassLoader());
        spider = in.readParcelable(Spider.class.getClassLoader());
        movie = in.readParcelable(AppCustomMovie.class.getClassLoader());
        onlyId = in.readByte() != 0;
        onlyTitle = in.readByte() != 0;
        shareCount = in.readLong();
        shareType = in.readInt();
        tagsflag = in.readInt();
        text_audio_url = in.readString();
        livetype = in.readString();
        image_counts = in.readInt();
        prop1 = in.readString();
        prop2 = in.readString();
        prop3 = in.readString();
        prop4 = in.readString();
        video=in.readParcelable(ArticleItemVideo.class.getClassLoader());
        // Read with CREATOR like content_list, in the slot right after video, matching
        // writeToParcel.
        special=in.createTypedArrayList(CREATOR);
        logoImgSize = in.readParcelable(LogoImgSizeInfo.class.getClassLoader());
        subTitle = in.readString();
    }

    /**
     * Raw source JSON. JSONObject is not Parcelable, and neither parcel method handles this field,
     * so it is lost on a round trip.
     */
    public JSONObject orginDataObject;

    /**
     * Returns 0, which tells Android the parcel content is marked as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed order the parcel constructor reads it: booleans as bytes,
     * nested objects through writeParcelable with the same flags, and lists through
     * writeTypedList. A new field has to go into the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsID);
        dest.writeParcelable(mShowSwitch, flags);
        dest.writeString(ReferSourceID);
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(fromComponent);
        // true is written as 1 and false as 0; isLocalSpinder at its default of true, for example,
        // writes 1.
        dest.writeByte((byte) (linkNews ? 1 : 0));
        dest.writeString(ReferTarget);
        dest.writeString(ReferName);
        dest.writeString(summary);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(icon_color);
        dest.writeString(logo);
        dest.writeString(logo_color);
        dest.writeString(url);
        dest.writeLong(articleid);
        dest.writeString(Attribute);
        dest.writeString(Author);
        dest.writeString(PayType);
        dest.writeString(content);
        dest.writeLong(hitCount);
        dest.writeString(hitCount_format);
        dest.writeLong(interactionCount);
        dest.writeString(isComment);
        dest.writeString(publishdate);
        dest.writeString(real_title);
        dest.writeString(redirectUrl);
        dest.writeInt(showreadingcountflag);
        dest.writeLong(supportCount);
        dest.writeParcelable(navigate, flags);
        dest.writeParcelable(AppCustomParams, flags);
        dest.writeString(AppCustomParamsBeansString);
        // Each child writes itself through this same method, so a deep content_list nests
        // recursively inside the parcel.
        dest.writeTypedList(content_list);
        dest.writeString(publishdate_format);
        dest.writeParcelable(cmsCustomStyle, flags);
        // Also writes the cached conversion, which is null if getAutoParseArticle has not run and
        // no ArticleItem was set.
        dest.writeParcelable(articleItem, flags);
        dest.writeString(SourceImage);
        dest.writeString(authorId);
        dest.writeInt(catalogId);
        dest.writeLong(commentCount);
        dest.writeString(commentCount_format);
        dest.writeString(hot_number_format);
        dest.writeByte((byte) (isEPaper ? 1 : 0));
        dest.writeByte((byte) (isFromTop ? 1 : 0));
        dest.writeByte((byte) (isFromUsetCenter ? 1 : 0));
        dest.writeByte((byte) (isGroupFirst ? 1 : 0));
        dest.writeByte((byte) (isLocalAlreadAppointment ? 1 : 0));
        dest.writeByte((byte) (isLocalSpinder ? 1 : 0));
        dest.writeByte((byte) (isPlayNow ? 1 : 0));
        dest.writeByte((byte) (isShanShiPinVideoStyle ? 1 : 0));
        dest.writeParcelable(spider_user, flags);
        dest.writeParcelable(spider, flags);
        dest.writeParcelable(movie, flags);
        dest.writeByte((byte) (onlyId ? 1 : 0));
        dest.writeByte((byte) (onlyTitle ? 1 : 0));
        dest.writeLong(shareCount);
        dest.writeInt(shareType);
        dest.writeInt(tagsflag);
        dest.writeString(text_audio_url);
        dest.writeString(livetype);
        dest.writeInt(image_counts);
        dest.writeString(prop1);
        dest.writeString(prop2);
        dest.writeString(prop3);
        dest.writeString(prop4);
        dest.writeParcelable(video,flags);
        // Written with writeTypedList and read back with createTypedArrayList(CREATOR), so null
        // stays null and an empty list stays empty.
        dest.writeTypedList(special);
        dest.writeParcelable(logoImgSize,flags);
        // Final value written; the parcel constructor reads it last.
        dest.writeString(subTitle);
    }
}

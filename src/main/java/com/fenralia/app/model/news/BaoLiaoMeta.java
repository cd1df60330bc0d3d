/*
 * A mutable data holder for one list entry: its text, counts, media path lists, reply details and
 * a group of nullable status and share fields, each behind a getter and setter. It implements
 * Parcelable so an instance can travel through an Android Parcel, for example inside an Intent.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Only
 * part of the state takes part in that round trip: baoLiaoMetaType and every field declared from
 * catalogId onward are never written, so a rebuilt copy has them null or at their default. The
 * nested ShortTitleStyleBean is a plain four-string holder used as the element type of
 * shortTitleStyle.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.newsmodule.model.baoliao.list.list.TipVideoBean;

import java.util.List;

public class BaoLiaoMeta implements Parcelable {
    private long id;
    private String title;
    private String logo;
    private int logo_type;
    private String addTime;
    private String addTime_format;
    private int commentCount;
    private int status;
    private String nickName;
    private String content;
    /**
     * A list written as null comes back as null from createStringArrayList, so image and video can
     * be null after unparcelling, not just empty.
     */
    private List<String> image;
    private List<String> video;
    private String location;
    private String catalogName;
    private String replyContent;
    private String replyUser;
    private int favorCount;
    private String avatar;
    private String isComment;
    private int isSupport;
    /**
     * Kept as a raw int here but exposed by getIs_display as a boolean that is true only for 1.
     * The raw int is what gets parcelled.
     */
    private int is_display;
    protected String summary;

    /**
     * Not written to the parcel. The initializer runs in every constructor, including the Parcel
     * one, so an unparcelled copy holds 0 here until setBaoLiaoMetaType is called again.
     */
    private int baoLiaoMetaType = 0;
    private String hitCount_format;

    private String replySubject;

    private int catalogId;
    /**
     * The Integer fields below stay null until set, and they are not parcelled, so they are null
     * again after a round trip. Unboxing a getter result into an int without a null check throws
     * NullPointerException.
     */
    private Integer answerStatus;
    private String shareUrl;
    private String shareHtml;
    private Integer checkStatus;
    private Integer hitcount;
    private String materialType;
    private Integer siteId;
    private Integer openStatus;
    private String publishTime;
    /**
     * Its elements are ShortTitleStyleBean, which does not implement Parcelable. Neither this list
     * nor tipoffinfoList is written by writeToParcel, so both are null on a copy rebuilt from a
     * parcel.
     */
    private List<ShortTitleStyleBean> shortTitleStyle;
    private Integer takeStatus;
    private List<TipVideoBean> tipoffinfoList;
    private Integer virtualHitCount;


    /**
     * Android finds this static field by the name CREATOR when rebuilding instances.
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of the requested size whose slots are null.
     */
    public static final Creator<BaoLiaoMeta> CREATOR = new Creator<BaoLiaoMeta>() {
        @Override
        public BaoLiaoMeta createFromParcel(Parcel in) {
            return new BaoLiaoMeta(in);
        }

        @Override
        public BaoLiaoMeta[] newArray(int size) {
            return new BaoLiaoMeta[size];
        }
    };

    /**
     * Leaves reference fields null and numeric fields 0, except baoLiaoMetaType, which gets its
     * declared 0. Values are then filled in through the setters.
     */
    public BaoLiaoMeta() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. A read out of step shifts every later value
     * into the wrong field, or reads an int slot as a string. Any field that is not read here
     * keeps its default.
     */
    protected BaoLiaoMeta(Parcel in) {
        id = in.readLong();
        title = in.readString();
        logo = in.readString();
        logo_type = in.readInt();
        addTime = in.readString();
        addTime_format = in.readString();
        commentCount = in.readInt();
        status = in.readInt();
        nickName = in.readString();
        content = in.readString();
        image = in.createStringArrayList();
        video = in.createStringArrayList();
        location = in.readString();
        catalogName = in.readString();
        replyContent = in.readString();
        replyUser = in.readString();
        favorCount = in.readInt();
        avatar = in.readString();
        isComment = in.readString();
        isSupport = in.readInt();
        is_display = in.readInt();
        summary = in.readString();
        hitCount_format = in.readString();
        replySubject = in.readString();
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(String replySubject) {
        this.replySubject = replySubject;
    }

    public String getHitCount_format() {
        return hitCount_format;
    }

    public void setHitCount_format(String hitCount_format) {
        this.hitCount_format = hitCount_format;
    }

    public String getShareHtml() {
        return shareHtml;
    }

    public void setShareHtml(String shareHtml) {
        this.shareHtml = shareHtml;
    }

    public String getAddTime_format() {
        return addTime_format;
    }

    public void setAddTime_format(String addTime_format) {
        this.addTime_format = addTime_format;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getLogo_type() {
        return logo_type;
    }

    public void setLogo_type(int logo_type) {
        this.logo_type = logo_type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    /**
     * 0 means the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 fields, from id through replySubject. A new field that must survive parcelling
     * needs a write appended here and a read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeInt(logo_type);
        dest.writeString(addTime);
        dest.writeString(addTime_format);
        dest.writeInt(commentCount);
        dest.writeInt(status);
        dest.writeString(nickName);
        dest.writeString(content);
        // writeStringList writes a length followed by each string. A null list is written as a
        // marker that createStringArrayList turns back into null.
        dest.writeStringList(image);
        dest.writeStringList(video);
        dest.writeString(location);
        dest.writeString(catalogName);
        dest.writeString(replyContent);
        dest.writeString(replyUser);
        dest.writeInt(favorCount);
        dest.writeString(avatar);
        dest.writeString(isComment);
        dest.writeInt(isSupport);
        // The raw int is written, not the boolean from getIs_display, so a stored value such as 2
        // survives the round trip as 2.
        dest.writeInt(is_display);
        dest.writeString(summary);
        dest.writeString(hitCount_format);
        dest.writeString(replySubject);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getBaoLiaoMetaType() {
        return baoLiaoMetaType;
    }

    public void setBaoLiaoMetaType(int baoLiaoMetaType) {
        this.baoLiaoMetaType = baoLiaoMetaType;
    }

    /**
     * Getter and setter differ in type: setIs_display takes the int, while this returns true only
     * when that int is exactly 1. For example, 1 gives true, while 0, 2 and -1 all give false.
     */
    public boolean getIs_display() {
        return is_display == 1;
    }

    public void setIs_display(int is_display) {
        this.is_display = is_display;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }


    /**
     * May return null because the field is a boxed Integer that was never set.
     */
    public Integer getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(Integer answerStatus) {
        this.answerStatus = answerStatus;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Integer getHitcount() {
        return hitcount;
    }

    public void setHitcount(Integer hitcount) {
        this.hitcount = hitcount;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public Integer getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(Integer openStatus) {
        this.openStatus = openStatus;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<ShortTitleStyleBean> getShortTitleStyle() {
        return shortTitleStyle;
    }

    public void setShortTitleStyle(List<ShortTitleStyleBean> shortTitleStyle) {
        this.shortTitleStyle = shortTitleStyle;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public Integer getTakeStatus() {
        return takeStatus;
    }

    public void setTakeStatus(Integer takeStatus) {
        this.takeStatus = takeStatus;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<TipVideoBean> getTipoffinfoList() {
        return tipoffinfoList;
    }

    public void setTipoffinfoList(List<TipVideoBean> tipoffinfoList) {
        this.tipoffinfoList = tipoffinfoList;
    }

    public Integer getVirtualHitCount() {
        return virtualHitCount;
    }

    public void setVirtualHitCount(Integer virtualHitCount) {
        this.virtualHitCount = virtualHitCount;
    }

    /**
     * Plain holder of four string values with getters and setters and no parcel support. Lists of
     * it are therefore left out of writeToParcel.
     */
    public static class ShortTitleStyleBean {

        private String imageId;
        private String imgpath;
        private String type;
        private String videoId;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }

}

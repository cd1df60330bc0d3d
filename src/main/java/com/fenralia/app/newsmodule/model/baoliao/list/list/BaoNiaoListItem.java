/*
 * Holds one list item as plain fields with a getter and setter for most of them, covering text,
 * counters, status codes, media references and reply details. The Gson @SerializedName annotation
 * shows the fields are filled from JSON, with each field's own name as its key unless annotated.
 * No method computes anything. BaoNiaoMedia reads the video, image, shortTitleStyle and
 * tipoffinfoList lists to build the media entries shown for an item.
 */
package com.fenralia.app.newsmodule.model.baoliao.list.list;

import com.fenralia.app.model.news.BaoLiaoMeta.ShortTitleStyleBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaoNiaoListItem {
    /**
     * Primitive fields such as id, type, catalogId, is_display and logo_type read 0 or false when
     * their key is absent, whereas the Integer fields below stay null.
     */
    private long id;
    private int type;
    private String title;
    private String content;
    private String replyContent;
    private String replyUser;
    private String logo;
    private String phone;
    private String avatar;
    private String shareHtml;
    /**
     * BaoNiaoMedia.parseBaoLiaoMediaList uses each element unchanged as a media image string,
     * adding them after all videos.
     */
    private List<String> image;
    /**
     * Each element must be the text of a JSON object: BaoNiaoMedia parses it with JSONObject and
     * uses its poster key as the thumbnail. One element that fails to parse stops that parser from
     * adding any later videos or images.
     */
    private List<String> video;
    private List<String> audio;
    /**
     * parseBaoLiaoMediaListNew turns each entry into one media item, in list order. The item takes
     * the entry's image path and is flagged as video when the entry's type equals "video" exactly.
     */
    private List<ShortTitleStyleBean> shortTitleStyle;

    /**
     * parseBaoLiaoMediaListNew reads only the first live address of the first element and attaches
     * it to every media item that method builds.
     */
    private List<TipVideoBean> tipoffinfoList;

    private String location;
    private String materialType;
    private String showphoneflag;
    private String publishTime;
    /**
     * This is an Integer rather than an int, so a missing value is null, and unboxing the result
     * of getHitcount without a null check throws NullPointerException. It is a different field
     * from the String hitCount below, which differs only in letter case and has its own accessors.
     */
    private Integer hitcount;
    private Integer virtualHitCount;
    private Integer checkStatus;
    private Integer takeStatus;
    private Integer openStatus;
    private Integer siteId;
    /**
     * The annotation makes this field receive the JSON key status; getStatusX and setStatusX
     * expose it as a number.
     */
    @SerializedName("status")
    private Integer statusX;
    /**
     * A separate String field read and written by getStatus and setStatus; it is not the Integer
     * statusX above.
     */
    private String status;
    private Integer answerStatus;
    private String isPublish;
    /**
     * It is public, starts false and has no accessors, so callers read and change it directly.
     */
    public boolean showAll = false;

    public List<ShortTitleStyleBean> getShortTitleStyle() {
        return shortTitleStyle;
    }

    public void setShortTitleStyle(List<ShortTitleStyleBean> shortTitleStyle) {
        this.shortTitleStyle = shortTitleStyle;
    }

    public List<TipVideoBean> getTipoffinfoList() {
        return tipoffinfoList;
    }

    public void setTipoffinfoList(List<TipVideoBean> tipoffinfoList) {
        this.tipoffinfoList = tipoffinfoList;
    }

    /**
     * The accessors for is_display and addTime_format come before those fields are declared, which
     * Java allows because declaration order does not matter to methods.
     */
    public int getIs_display() {
        return is_display;
    }

    public void setIs_display(int is_display) {
        this.is_display = is_display;
    }

    public String getAddTime_format() {
        return addTime_format;
    }

    public void setAddTime_format(String addTime_format) {
        this.addTime_format = addTime_format;
    }

    private int is_display;
    private String typeName;
    private String addTime;
    /**
     * Two String fields declared in one statement, each with its own getter and setter.
     */
    private String x, y;

    private String addTime_format;

    /**
     * Kept as a String, unlike the Integer hitcount above and the long favorCount and commentCount
     * below.
     */
    private String hitCount;
    private long favorCount;
    private long commentCount;
    private PraiseInfo praiseInfo;

    private String nickName;
    private String uid;
    private String devices;
    private int catalogId;
    private String catalogName;
    private String modifyTime;
    private String schedule;
    /**
     * It is public with no accessors, and its element type is the type of the lists both
     * BaoNiaoMedia parsers return for an item of this class.
     */
    public List<BaoNiaoMedia> baoNiaoMediaList;

    private int logo_type;

    public String getShareHtml() {
        return shareHtml;
    }

    public void setShareHtml(String shareHtml) {
        this.shareHtml = shareHtml;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setShowphoneflag(String showphoneflag) {
        this.showphoneflag = showphoneflag;
    }

    public String getShowphoneflag() {
        return showphoneflag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<String> getImage() {
        return image;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getDevices() {
        return devices;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getX() {
        return x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getY() {
        return y;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setAudio(List<String> audio) {
        this.audio = audio;
    }

    public List<String> getAudio() {
        return audio;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public void setHitCount(String hitCount) {
        this.hitCount = hitCount;
    }

    public String getHitCount() {
        return hitCount;
    }

    public void setPraiseInfo(PraiseInfo praiseInfo) {
        this.praiseInfo = praiseInfo;
    }

    public PraiseInfo getPraiseInfo() {
        return praiseInfo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo_type(int logo_type) {
        this.logo_type = logo_type;
    }

    public int getLogo_type() {
        return logo_type;
    }

    /**
     * From here on the Integer getters return null when a value was never set, so comparing the
     * result with an int unboxes it and throws NullPointerException in that case.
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

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    /**
     * Returns the value taken from the JSON key status, not the String that getStatus returns.
     */
    public Integer getStatusX() {
        return statusX;
    }

    public void setStatusX(Integer statusX) {
        this.statusX = statusX;
    }

    public Integer getTakeStatus() {
        return takeStatus;
    }

    public void setTakeStatus(Integer takeStatus) {
        this.takeStatus = takeStatus;
    }

    public Integer getVirtualHitCount() {
        return virtualHitCount;
    }

    public void setVirtualHitCount(Integer virtualHitCount) {
        this.virtualHitCount = virtualHitCount;
    }
}

/*
 * Models one content item with text, media, counters, author and vote data, plus a few local-only
 * flags, and passes it between components as a Parcelable. Besides plain accessors it turns JSON
 * text fields into objects on demand: author info is parsed once and cached, while video and image
 * info are parsed anew on each call. Equality and hashing follow the id when it is non-zero and
 * otherwise fall back to object identity. writeToParcel, readFromParcel and the Parcel constructor
 * share one fixed field order that must be kept in step.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.support.ISupportState;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;

import java.util.List;

/**
 * 动态Bean
 */
public class DongTaiBean implements Parcelable, ISupportState {

    //本地数据标识 非网络请求数据
    public boolean localGroup = false;
    /**
     * localEdit, localSelected and localKeyWord are never written to the Parcel, so after a round
     * trip they come back as false, false and null.
     */
    private boolean localEdit = false;
    private boolean localSelected = false;
    private String localKeyWord;

    private String addDate;
    private String addUser;

    private String logo;
    private int appId;

    /**
     * Cache for the parsed authorInfo; stays null until getSelfMediaInfoMeta succeeds, the setter
     * fills it, or a Parcel read restores it.
     */
    private SelfMediaInfoMeta selfMediaInfoMeta;
    private String shareUrl;
    private int status;
    private int praiseFlag;
    private String audio;
    private String audioInfo;
    private int audioNum;
    private String authorId;
    private int transcodeStatus;
    /**
     * JSON text describing the author, and the source that getSelfMediaInfoMeta parses.
     */
    private String authorInfo;
    private int catalogId;
    /**
     * Counters are longs and travel through writeLong and readLong; reading one as an int would
     * shift every later field in the Parcel.
     */
    private long commentCount;
    private long shareCount;
    private String content;
    private long favorCount;
    private long hitCount;
    private String html;
    /**
     * A value of 0 is treated as having no id by equals and hashCode.
     */
    private long id;
    private String image;
    private String imageInfo;
    private int imageNum;
    private int isPublic;
    private String keyword;
    private String location;
    private String modifyDate;
    private String modifyUser;
    private int orderflag;
    private long praiseCount;
    private String publishDate;
    private int siteId;
    private String summary;
    private String title;
    private int topFlag;
    /**
     * Stored and parcelled as a long, unlike the int topic id in ActivationRankingBean.
     */
    private long topicId;
    private String topicName;
    private String type;
    private String video;
    private String videoInfo;
    private int videoNum;
    private int virtualHitCount;
    private int voteStatus;
    private String voteEndDate;
    /**
     * May be null; a null list survives parcelling as null because writeTypedList records it as -1
     * and createTypedArrayList returns null for that.
     */
    private List<VoteBean> voteOptions;

    private boolean isVerticalVideo;

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public String getVoteEndDate() {
        return voteEndDate;
    }

    public void setVoteEndDate(String voteEndDate) {
        this.voteEndDate = voteEndDate;
    }

    public List<VoteBean> getVoteOptions() {
        return voteOptions;
    }

    public void setVoteOptions(List<VoteBean> voteOptions) {
        this.voteOptions = voteOptions;
    }

    public boolean isLocalEdit() {
        return localEdit;
    }

    public void setLocalEdit(boolean localEdit) {
        this.localEdit = localEdit;
    }

    public boolean isLocalSelected() {
        return localSelected;
    }

    public void setLocalSelected(boolean localSelected) {
        this.localSelected = localSelected;
    }

    public String getLocalKeyWord() {
        return localKeyWord;
    }

    public void setLocalKeyWord(String localKeyWord) {
        this.localKeyWord = localKeyWord;
    }

    public boolean isVerticalVideo() {
        return isVerticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public int getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(int praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getTranscodeStatus() {
        return transcodeStatus;
    }

    public void setTranscodeStatus(int transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public boolean isLocalGroup() {
        return localGroup;
    }

    public void setLocalGroup(boolean localGroup) {
        this.localGroup = localGroup;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(String audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(int audioNum) {
        this.audioNum = audioNum;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorInfo() {
        return authorInfo;
    }

    /**
     * Parses authorInfo only when nothing is cached and the text is non-empty. On a parse failure
     * the stack trace is printed and null is returned, and the next call tries again because the
     * cache is still null. Once cached, the object is kept even if setAuthorInfo later changes the
     * text, until setSelfMediaInfoMeta replaces it.
     */
    public SelfMediaInfoMeta getSelfMediaInfoMeta() {
        if (selfMediaInfoMeta == null && !TextUtils.isEmpty(authorInfo)) {
            try {
                // fastjson maps the JSON keys onto SelfMediaInfoMeta; any exception, including one
                // from malformed text, is caught below.
                selfMediaInfoMeta = JSON.parseObject(authorInfo, SelfMediaInfoMeta.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selfMediaInfoMeta;
    }

    public void setSelfMediaInfoMeta(SelfMediaInfoMeta selfMediaInfoMeta) {
        this.selfMediaInfoMeta = selfMediaInfoMeta;
    }

    /**
     * Parses videoInfo as a JSON array on every call without caching, so each call returns a new
     * list. Returns null both for empty text and for text that fails to parse, so callers must
     * check for null.
     */
    public List<DongTaiVideoInfoBean> getDongTaiVideoInfoList() {
        if (!TextUtils.isEmpty(videoInfo)) {
            try {
                return JSON.parseArray(videoInfo, DongTaiVideoInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like the video list: it is parsed again on each call and returns null for empty or
     * unparsable imageInfo.
     */
    public List<DongTaiImageInfoBean> getDongTaiImageInfoList() {
        if (!TextUtils.isEmpty(imageInfo)) {
            try {
                return JSON.parseArray(imageInfo, DongTaiImageInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    public long getHitCount() {
        return hitCount;
    }

    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public int getOrderflag() {
        return orderflag;
    }

    public void setOrderflag(int orderflag) {
        this.orderflag = orderflag;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getVirtualHitCount() {
        return virtualHitCount;
    }

    public void setVirtualHitCount(int virtualHitCount) {
        this.virtualHitCount = virtualHitCount;
    }

    /**
     * Another item is equal when its id is non-zero and matches this id; otherwise equality falls
     * back to Object identity. For example, two separately built items with id 42 are equal, while
     * two with id 0 are equal only if they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DongTaiBean) {
            DongTaiBean dongTaiBean = (DongTaiBean) obj;
            // Only the other item's id is tested against zero, but when it matches this id, this
            // id is non-zero too.
            if (dongTaiBean.getId() != 0 && dongTaiBean.getId() == id) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same mixing as Long.hashCode, so items equal by id share a hash. For example,
        // id 42 gives 42, and id 0x100000001 gives (int)(0x100000001 ^ 1), which is 0.
        if (id != 0) {
            return (int) (id ^ (id >>> 32));
        }
        // An id of 0 falls back to the identity hash, matching the identity fallback in equals.
        return super.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is a contract: readFromParcel and the Parcel constructor read the same
     * sequence, so adding, removing or reordering a field means changing all three together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 for true and 0 for false; the readers treat any
        // non-zero byte as true.
        dest.writeByte(this.localGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.addDate);
        dest.writeString(this.addUser);
        dest.writeString(this.logo);
        dest.writeInt(this.appId);
        dest.writeString(this.audio);
        dest.writeString(this.audioInfo);
        dest.writeInt(this.audioNum);
        dest.writeString(this.authorId);
        dest.writeString(this.authorInfo);
        dest.writeInt(this.catalogId);
        dest.writeLong(this.commentCount);
        dest.writeString(this.content);
        dest.writeLong(this.favorCount);
        dest.writeLong(this.hitCount);
        dest.writeString(this.html);
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeString(this.imageInfo);
        dest.writeInt(this.imageNum);
        dest.writeInt(this.isPublic);
        dest.writeString(this.keyword);
        dest.writeString(this.location);
        dest.writeString(this.modifyDate);
        dest.writeString(this.modifyUser);
        dest.writeInt(this.orderflag);
        dest.writeLong(this.praiseCount);
        dest.writeString(this.publishDate);
        dest.writeInt(this.siteId);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeInt(this.topFlag);
        dest.writeLong(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.type);
        dest.writeString(this.video);
        dest.writeString(this.videoInfo);
        dest.writeInt(this.videoNum);
        dest.writeInt(this.virtualHitCount);
        dest.writeInt(this.status);
        dest.writeInt(this.transcodeStatus);
        // Writes only the cached object. If getSelfMediaInfoMeta was never called this is null,
        // but authorInfo is written too, so the receiver can still parse it.
        dest.writeParcelable(this.selfMediaInfoMeta, flags);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.praiseFlag);
        dest.writeLong(this.shareCount);
        // Comes after shareCount and before the vote fields; both readers expect it at exactly
        // this position.
        dest.writeByte(this.isVerticalVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.voteStatus);
        dest.writeString(this.voteEndDate);
        // A typed list carries no per-element class names, so the reader must supply
        // VoteBean.CREATOR itself.
        dest.writeTypedList(this.voteOptions);
    }

    /**
     * Refills an existing instance. The local edit, selection and keyword fields are not read and
     * keep whatever values they already had.
     */
    public void readFromParcel(Parcel source) {
        this.localGroup = source.readByte() != 0;
        this.addDate = source.readString();
        this.addUser = source.readString();
        this.logo = source.readString();
        this.appId = source.readInt();
        this.audio = source.readString();
        this.audioInfo = source.readString();
        this.audioNum = source.readInt();
        this.authorId = source.readString();
        this.authorInfo = source.readString();
        this.catalogId = source.readInt();
        this.commentCount = source.readLong();
        this.content = source.readString();
        this.favorCount = source.readLong();
        this.hitCount = source.readLong();
        this.html = source.readString();
        this.id = source.readLong();
        this.image = source.readString();
        this.imageInfo = source.readString();
        this.imageNum = source.readInt();
        this.isPublic = source.readInt();
        this.keyword = source.readString();
        this.location = source.readString();
        this.modifyDate = source.readString();
        this.modifyUser = source.readString();
        this.orderflag = source.readInt();
        this.praiseCount = source.readLong();
        this.publishDate = source.readString();
        this.siteId = source.readInt();
        this.summary = source.readString();
        this.title = source.readString();
        this.topFlag = source.readInt();
        this.topicId = source.readLong();
        this.topicName = source.readString();
        this.type = source.readString();
        this.video = source.readString();
        this.videoInfo = source.readString();
        this.videoNum = source.readInt();
        this.virtualHitCount = source.readInt();
        this.status = source.readInt();
        this.transcodeStatus = source.readInt();
        // Needs SelfMediaInfoMeta's class loader to rebuild the nested Parcelable written by
        // writeParcelable.
        this.selfMediaInfoMeta = source.readParcelable(SelfMediaInfoMeta.class.getClassLoader());
        this.shareUrl = source.readString();
        this.praiseFlag = source.readInt();
        this.shareCount = source.readLong();
        this.isVerticalVideo = source.readByte() != 0;
        this.voteStatus = source.readInt();
        this.voteEndDate = source.readString();
        // Builds a new list through VoteBean.CREATOR, replacing any earlier list rather than
        // adding to it.
        this.voteOptions = source.createTypedArrayList(VoteBean.CREATOR);
    }

    public DongTaiBean() {
    }

    /**
     * Used by CREATOR. The local edit and selection flags start as false and the keyword as null,
     * because the Parcel does not carry them.
     */
    protected DongTaiBean(Parcel in) {
        this.localGroup = in.readByte() != 0;
        this.addDate = in.readString();
        this.addUser = in.readString();
        this.logo = in.readString();
        this.appId = in.readInt();
        this.audio = in.readString();
        this.audioInfo = in.readString();
        this.audioNum = in.readInt();
        this.authorId = in.readString();
        this.authorInfo = in.readString();
        this.catalogId = in.readInt();
        this.commentCount = in.readLong();
        this.content = in.readString();
        this.favorCount = in.readLong();
        this.hitCount = in.readLong();
        this.html = in.readString();
        this.id = in.readLong();
        this.image = in.readString();
        this.imageInfo = in.readString();
        this.imageNum = in.readInt();
        this.isPublic = in.readInt();
        this.keyword = in.readString();
        this.location = in.readString();
        this.modifyDate = in.readString();
        this.modifyUser = in.readString();
        this.orderflag = in.readInt();
        this.praiseCount = in.readLong();
        this.publishDate = in.readString();
        this.siteId = in.readInt();
        this.summary = in.readString();
        this.title = in.readString();
        this.topFlag = in.readInt();
        this.topicId = in.readLong();
        this.topicName = in.readString();
        this.type = in.readString();
        this.video = in.readString();
        this.videoInfo = in.readString();
        this.videoNum = in.readInt();
        this.virtualHitCount = in.readInt();
        this.status = in.readInt();
        this.transcodeStatus = in.readInt();
        this.selfMediaInfoMeta = in.readParcelable(SelfMediaInfoMeta.class.getClassLoader());
        this.shareUrl = in.readString();
        this.praiseFlag = in.readInt();
        this.shareCount = in.readLong();
        this.isVerticalVideo = in.readByte() != 0;
        this.voteStatus = in.readInt();
        this.voteEndDate = in.readString();
        this.voteOptions = in.createTypedArrayList(VoteBean.CREATOR);
    }

    @Override
    public boolean isSupport() {
        return SupportKit.INSTANCE.isSupport(10, id);
    }

    /**
     * createFromParcel rebuilds items through the Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<DongTaiBean> CREATOR = new Creator<DongTaiBean>() {
        @Override
        public DongTaiBean createFromParcel(Parcel source) {
            return new DongTaiBean(source);
        }

        @Override
        public DongTaiBean[] newArray(int size) {
            return new DongTaiBean[size];
        }
    };
}

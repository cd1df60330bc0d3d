/*
 * Represents one comment with its author, time, text, support count, pin flag and nested replies,
 * and can be passed between components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must always change together. As an
 * ICommentObj it uses the comment id as its id. As an ISupportState it asks SupportKit whether the
 * comment is supported, while setSupportsX records a new count in an MMKV cache keyed by the
 * comment id.
 */
package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.FacadeBean;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.support.ISupportState;
import com.tencent.mmkv.MMKV;

import java.util.List;

public  class NewsCommentItem implements Parcelable, ICommentObj, ISupportState {
    //Created
    private String created;

    //Content
    private String content;

    //Nickname
    private String nickname;

    //Supports
    private int supports_format = 0;


    private String addUser;
    public int getSupports_format() {
        return supports_format;
    }

    public void setSupports_format(int supports_format) {
        this.supports_format = supports_format;
    }

    //上传时间
    private String created_format;

    //是否是置顶留言
    private boolean topFlag = false;

    //留言用户id
    private String uid;

    private String area_grade;

    //评论回复数
    private int replayCount;

    //评论回复列表
    protected List<ReplyCommentItem> replays;

    /**
     * Used as the ICommentObj id, in setSupportsX's cache key and in the SupportKit lookup.
     */
    private long commentid;

    protected int reply;

    //添加用户类型
    protected int addUserType;

    //用户头像
    protected String avatar;

    private String addUserLeaveFlag;

    /**
     * Marks a comment shown as the header of its reply list; false unless set.
     */
    private boolean isReplyListHeader  = false;

    public NewsCommentItem(){}

    /**
     * A field added to this method or to writeToParcel but not to both shifts every later read.
     * Booleans travel as a byte, where nonzero means true.
     */
    protected NewsCommentItem(Parcel in) {
        content = in.readString();
        created = in.readString();
        created_format = in.readString();
        nickname = in.readString();
        supports_format = in.readInt();
        topFlag = in.readByte() != 0;
        uid = in.readString();
        replays = in.createTypedArrayList(ReplyCommentItem.CREATOR);
        commentid = in.readLong();
        reply = in.readInt();
        addUserType = in.readInt();
        avatar = in.readString();
        area_grade=in.readString();
        addUserLeaveFlag=in.readString();
        isReplyListHeader = in.readByte() != 0 ;

        replayCount = in.readInt();
        addUser = in.readString();
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single items and arrays of items from a
     * parcel.
     */
    public static final Creator<NewsCommentItem> CREATOR = new Creator<NewsCommentItem>() {
        @Override
        public NewsCommentItem createFromParcel(Parcel in) {
            return new NewsCommentItem(in);
        }

        @Override
        public NewsCommentItem[] newArray(int size) {
            return new NewsCommentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(created);
        dest.writeString(created_format);
        dest.writeString(nickname);
        dest.writeInt(supports_format);
        dest.writeByte((byte) (topFlag ? 1 : 0));
        dest.writeString(uid);
        dest.writeTypedList(replays);
        dest.writeLong(commentid);
        dest.writeInt(reply);
        dest.writeInt(addUserType);
        dest.writeString(avatar);
        dest.writeString(area_grade);
        dest.writeString(addUserLeaveFlag);
        dest.writeByte((byte) (isReplyListHeader ? 1 : 0));
        dest.writeInt(replayCount);
        dest.writeString(addUser);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated_format() {
        return created_format;
    }

    public void setCreated_format(String created_format) {
        this.created_format = created_format;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAddUserType() {
        return addUserType;
    }

    public void setAddUserType(int addUserType) {
        this.addUserType = addUserType;
    }

    public boolean isTopFlag() {
        return topFlag;
    }

    public void setTopFlag(boolean topFlag) {
        this.topFlag = topFlag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<ReplyCommentItem> getReplays() {
        return replays;
    }

    public void setReplays(List<ReplyCommentItem> replays) {
        this.replays = replays;
    }

    public long getCommentid() {
        return commentid;
    }

    public void setCommentid(long commentid) {
        this.commentid = commentid;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArea_grade() {
        return area_grade;
    }

    public void setArea_grade(String area_grade) {
        this.area_grade = area_grade;
    }

    public String getAddUserLeaveFlag() {
        return addUserLeaveFlag;
    }

    public void setAddUserLeaveFlag(String addUserLeaveFlag) {
        this.addUserLeaveFlag = addUserLeaveFlag;
    }

    /**
     * For comments the catalog id is 0, the id is commentid, and the title and url are empty
     * strings.
     */
    @Override
    public int getCatalogId() {
        return 0;
    }

    @Override
    public long getId() {
        return getCommentid();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * Same value as getSupports_format; setSupportsX does not change it.
     */
    public int getSupports() {
        return supports_format;
    }

    private FacadeBean facadeBean;
    /**
     * The first call loads the cached record stored under COMMENT_ plus the id (for example
     * COMMENT_42), or creates an empty one. Each call then stamps the current time and the new
     * count on the record and writes it back under the same key. Later calls reuse the field and
     * do not reload it.
     */
    public void setSupportsX(Long supports) {
        if(facadeBean==null){
            facadeBean = MMKV.mmkvWithID("FACADE_CACHE_MMKV", 2).decodeParcelable("COMMENT_"+commentid, FacadeBean.class,null);
        }
        if(facadeBean==null) facadeBean= new FacadeBean();
        facadeBean.currentTime= System.currentTimeMillis();
        facadeBean.supportCount = supports;
        MMKV.mmkvWithID("FACADE_CACHE_MMKV", 2).encode("COMMENT_"+commentid,facadeBean);
    }
    public boolean isReplyListHeader() {
        return isReplyListHeader;
    }

    public void setReplyListHeader(boolean replyListHeader) {
        isReplyListHeader = replyListHeader;
    }

    @Override
    public boolean isSupport() {
        // The support state comes from SupportKit for this comment id, not from supports_format.
        return SupportKit.INSTANCE.isSupport(3,commentid);
    }
}

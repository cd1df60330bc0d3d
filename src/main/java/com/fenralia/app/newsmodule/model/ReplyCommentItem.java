/*
 * Holds one comment or reply in a comment-detail view and lets it pass between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel move seventeen fields in the same
 * fixed order, and CREATOR rebuilds instances through that constructor. The rest of the class is
 * plain getters and setters. The isShow flag is not written to the parcel, so a rebuilt item
 * starts with it false.
 */
package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 评论详情data
 */
public class ReplyCommentItem implements Parcelable {

    /**
     * 主键id
     */
    private long parentCid;
    /**
     * 评论时间
     */
    private String create;
    /**
     * 评论时间
     */
    private String create_format;
    /**
     * 评论人id
     */
    private String uid;
    /**
     * 评论人头像
     */
    private String avatar;
    /**
     * 评论人状态
     */
    private int addUserType;
    /**
     * 评论内容
     */
    private String content;
    private String prop1;
    /**
     * 评论人地区
     */
    private String location;
    /**
     * 评论人昵称
     */
    private String nickName;
    private String reply_nickname;
    private  String addUser;
    /**
     * 评论人点赞量
     */
    private int supports;
    /**
     * 评论人等级
     */
    private String area_grade;
    /**
     * 评论人状态 1有    0删除
     */
    private String addUserLeaveFlag;
    private String reply_id;
    /**
     * 评论人 是主评论   其余为副评论
     */
    private  String mainComment;

    /**
     * UI-only toggle kept outside the parcel. It defaults to false and the Parcel constructor
     * leaves it false, so a caller that needs it after a round trip must set it again.
     */
    private boolean isShow = false;

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public ReplyCommentItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: a long, four strings, an int,
     * four strings, an int, then six strings. Parcel reads are positional, so changing one side
     * without the other shifts every later value; for example, swapping supports and area_grade on
     * one side only would read a string slot as an int.
     */
    protected ReplyCommentItem(Parcel in) {
        parentCid = in.readLong();
        create = in.readString();
        create_format = in.readString();
        uid = in.readString();
        avatar = in.readString();
        addUserType = in.readInt();
        content = in.readString();
        prop1 = in.readString();
        location = in.readString();
        nickName = in.readString();
        supports = in.readInt();
        area_grade = in.readString();
        addUserLeaveFlag = in.readString();
        // reply_nickname, reply_id, mainComment and addUser are read last, in an order unrelated
        // to their declaration order. A new field has to go at the same position here and in
        // writeToParcel.
        reply_nickname = in.readString();
        reply_id = in.readString();
        mainComment = in.readString();
        addUser = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor. writeString accepts null, so null strings survive the
        // round trip, while parentCid, addUserType and supports are primitives and always carry a
        // number.
        dest.writeLong(parentCid);
        dest.writeString(create);
        dest.writeString(create_format);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(addUserType);
        dest.writeString(content);
        dest.writeString(prop1);
        dest.writeString(location);
        dest.writeString(nickName);
        dest.writeInt(supports);
        dest.writeString(area_grade);
        dest.writeString(addUserLeaveFlag);
        dest.writeString(reply_nickname);
        dest.writeString(reply_id);
        dest.writeString(mainComment);
        dest.writeString(addUser);
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the protected
     * constructor, and newArray allocates an array whose slots are all null.
     */
    public static final Creator<ReplyCommentItem> CREATOR = new Creator<ReplyCommentItem>() {
        @Override
        public ReplyCommentItem createFromParcel(Parcel in) {
            return new ReplyCommentItem(in);
        }

        @Override
        public ReplyCommentItem[] newArray(int size) {
            return new ReplyCommentItem[size];
        }
    };

    public long getParentCid() {
        return parentCid;
    }

    public void setParentCid(long parentCid) {
        this.parentCid = parentCid;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getCreate_format() {
        return create_format;
    }

    public void setCreate_format(String create_format) {
        this.create_format = create_format;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAddUserType() {
        return addUserType;
    }

    public void setAddUserType(int addUserType) {
        this.addUserType = addUserType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProp1() {
        return prop1;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSupports() {
        return supports;
    }

    public void setSupports(int supports) {
        this.supports = supports;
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

    public String getMainComment() {
        return mainComment;
    }

    public void setMainComment(String mainComment) {
        this.mainComment = mainComment;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }
}

/*
 * Carries a topic id, a user id and two permission lists as a Parcelable. writeToParcel,
 * readFromParcel and the Parcel constructor all use the same order: the lacking list, the held
 * list, topicId and then userId. Any change to the fields must be made in all three places. Both
 * lists are rebuilt through TopicAuthority.CREATOR, and a null list comes back as null.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicAuthoritiesInfoBean implements Parcelable {


    /**
     * 表示没有权限，下一级权限从LackingTopicAuthorities中取权限，
     */
    private List<TopicAuthority> lackingTopicAuthorities;

    /**
     * 表示具有的权限，进入下一级时，默认具有所有权限
     */
    private List<TopicAuthority> topicAuthorities;


    /**
     * Written as a long between the two lists and userId; its default is 0 when unset.
     */
    private long topicId;

    /**
     * 当用户是当前用户时返回userId，若是其他用户则为空；
     */
    private String userId;

    public List<TopicAuthority> getLackingTopicAuthorities() {
        return lackingTopicAuthorities;
    }

    public void setLackingTopicAuthorities(List<TopicAuthority> lackingTopicAuthorities) {
        this.lackingTopicAuthorities = lackingTopicAuthorities;
    }

    public List<TopicAuthority> getTopicAuthorities() {
        return topicAuthorities;
    }

    public void setTopicAuthorities(List<TopicAuthority> topicAuthorities) {
        this.topicAuthorities = topicAuthorities;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public TopicAuthoritiesInfoBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here fixes the layout that both readers below consume: the two typed lists first,
     * then topicId, then userId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.lackingTopicAuthorities);
        dest.writeTypedList(this.topicAuthorities);
        dest.writeLong(this.topicId);
        dest.writeString(this.userId);
    }

    /**
     * Overwrites every field of an existing instance in the writeToParcel order, matching the
     * Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.lackingTopicAuthorities = source.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicAuthorities = source.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicId = source.readLong();
        this.userId = source.readString();
    }

    /**
     * Used only by CREATOR; it reads fields in the same order they were written, so a mismatch
     * would shift every later value.
     */
    protected TopicAuthoritiesInfoBean(Parcel in) {
        this.lackingTopicAuthorities = in.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicAuthorities = in.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicId = in.readLong();
        this.userId = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray returns an array of
     * nulls.
     */
    public static final Creator<TopicAuthoritiesInfoBean> CREATOR = new Creator<TopicAuthoritiesInfoBean>() {
        @Override
        public TopicAuthoritiesInfoBean createFromParcel(Parcel source) {
            return new TopicAuthoritiesInfoBean(source);
        }

        @Override
        public TopicAuthoritiesInfoBean[] newArray(int size) {
            return new TopicAuthoritiesInfoBean[size];
        }
    };
}

/*
 * Carries one topic manager's role and avatar, and makes them Parcelable so they can be passed
 * between screens. writeToParcel flattens the two fields, and CREATOR rebuilds them through the
 * protected constructor.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A manager of a circle topic (HuaTiBean.topicManagers): managerRole 0 is the owner (圈主),
 * 1 an administrator; managerAvatar is the avatar shown for that role.
 */
public class TopicManagersBean implements Parcelable {

    private int managerRole;
    private String managerAvatar;

    public TopicManagersBean() {
    }

    public int getManagerRole() {
        return managerRole;
    }

    public void setManagerRole(int managerRole) {
        this.managerRole = managerRole;
    }

    public String getManagerAvatar() {
        return managerAvatar;
    }

    public void setManagerAvatar(String managerAvatar) {
        this.managerAvatar = managerAvatar;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, the int before the string.
     * Changing one side without the other shifts every value, for example the role would be read
     * from the avatar's bytes.
     */
    protected TopicManagersBean(Parcel in) {
        managerRole = in.readInt();
        managerAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(managerRole);
        dest.writeString(managerAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, and arrays of them, from a
     * parcel.
     */
    public static final Creator<TopicManagersBean> CREATOR = new Creator<TopicManagersBean>() {
        @Override
        public TopicManagersBean createFromParcel(Parcel in) {
            return new TopicManagersBean(in);
        }

        @Override
        public TopicManagersBean[] newArray(int size) {
            return new TopicManagersBean[size];
        }
    };
}

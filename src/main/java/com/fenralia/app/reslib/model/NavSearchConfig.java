/*
 * Holds search settings: an enable switch, a voice switch, keyword strings and a list of TagList
 * entries, all parcelable for passing between Android components. Both lists go through Android's
 * list helpers, so a null list is written as a -1 length and comes back as null rather than as an
 * empty list. The getters return the stored lists themselves, so a caller who changes them changes
 * this object.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 搜索配置参数
 */
public class NavSearchConfig implements Parcelable, Cloneable {
    /**
     * is_enable : 1
     * is_voice : 0
     * text_list : []
     */

    private int is_enable;//是否开启搜索：0：不开启 1：开启
    private int is_voice;//是否开启语音搜索
    private List<String> text_list;//关键字
    private List<TagList> tag_list;//关键词隐藏标签

    public NavSearchConfig() {
    }

    /**
     * Reads in writeToParcel's order. The tag list is rebuilt with TagList.CREATOR, so TagList's
     * own read and write order must stay matched for this to work.
     */
    protected NavSearchConfig(Parcel in) {
        this.is_enable = in.readInt();
        this.is_voice = in.readInt();
        this.text_list = in.createStringArrayList();
        this.tag_list = in.createTypedArrayList(TagList.CREATOR);
    }

    public int getIs_enable() {
        return is_enable;
    }

    public void setIs_enable(int is_enable) {
        this.is_enable = is_enable;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public void setIs_voice(int is_voice) {
        this.is_voice = is_voice;
    }

    public List<String> getText_list() {
        return text_list;
    }

    public void setText_list(List<String> text_list) {
        this.text_list = text_list;
    }

    public List<TagList> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagList> tag_list) {
        this.tag_list = tag_list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_enable);
        dest.writeInt(this.is_voice);
        dest.writeStringList(this.text_list);
        // Each TagList is written through its own writeToParcel, with a length prefix, so a null
        // element or a null list still round-trips.
        dest.writeTypedList(this.tag_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavSearchConfig> CREATOR = new Creator<NavSearchConfig>() {
        @Override
        public NavSearchConfig createFromParcel(Parcel source) {
            return new NavSearchConfig(source);
        }

        @Override
        public NavSearchConfig[] newArray(int size) {
            return new NavSearchConfig[size];
        }
    };
}

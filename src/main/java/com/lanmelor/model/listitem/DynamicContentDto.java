/*
 * Holds the content of one dynamic and travels inside LanmeLorListItem when that item is
 * parcelled. The Parcel constructor reads content, the title and the video list in the order
 * writeToParcel writes them. The videos go out through writeTypedList and come back through
 * createTypedArrayList with DynamicVideoDtoList.CREATOR.
 */
package com.lanmelor.model.listitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanmelor.model.itemdetail.DynamicVideoDtoList;

import java.util.List;

/**
 * What a self-media dynamic says: its text (content), its title and its videos.
 */
public class DynamicContentDto implements Parcelable {
    private String content;
    private String title;
    private List<DynamicVideoDtoList> dynamicVideoDtoList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public List<DynamicVideoDtoList> getDynamicVideoDtoList() {
        return dynamicVideoDtoList;
    }

    protected DynamicContentDto(Parcel in) {
        content = in.readString();
        title = in.readString();
        // A null list written by writeTypedList reads back as null, not as an empty list, so
        // callers of getDynamicVideoDtoList must check for null.
        dynamicVideoDtoList = in.createTypedArrayList(DynamicVideoDtoList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(title);
        // writeTypedList stores no class names for the elements, so the reader can rebuild them
        // only because every element is a DynamicVideoDtoList.
        dest.writeTypedList(dynamicVideoDtoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicContentDto> CREATOR = new Creator<DynamicContentDto>() {
        @Override
        public DynamicContentDto createFromParcel(Parcel in) {
            return new DynamicContentDto(in);
        }

        @Override
        public DynamicContentDto[] newArray(int size) {
            return new DynamicContentDto[size];
        }
    };
}

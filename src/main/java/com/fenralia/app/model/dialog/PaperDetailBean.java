/*
 * Carries five strings that name a paper page and can travel as either Serializable or Parcelable.
 * The parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.fenralia.app.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The paper page the assistant points at: date, edition number, part (article) number, edition
 * name and paper name, all kept as the strings received. Posted on the EventBus for the e-paper to open that page.
 */
public class PaperDetailBean implements Serializable, Parcelable {

    private String date;
    private String editionNumber;
    private String partNumber;
    private String editionName;
    private String paperName;

    public PaperDetailBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: date, edition number, part number, edition
     * name, paper name. Reordering only one side would put values into the wrong fields.
     */
    protected PaperDetailBean(Parcel in) {
        date = in.readString();
        editionNumber = in.readString();
        partNumber = in.readString();
        editionName = in.readString();
        paperName = in.readString();
    }

    /**
     * Lets Android rebuild the bean from a parcel, for example when it is passed in an Intent or
     * Bundle. newArray gives an array of nulls of the given size.
     */
    public static final Creator<PaperDetailBean> CREATOR = new Creator<PaperDetailBean>() {
        @Override
        public PaperDetailBean createFromParcel(Parcel in) {
            return new PaperDetailBean(in);
        }

        @Override
        public PaperDetailBean[] newArray(int size) {
            return new PaperDetailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field may be null; Parcel.writeString accepts null and readString returns it as
        // null.
        dest.writeString(date);
        dest.writeString(editionNumber);
        dest.writeString(partNumber);
        dest.writeString(editionName);
        dest.writeString(paperName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEditionNumber() {
        return editionNumber;
    }

    public void setEditionNumber(String editionNumber) {
        this.editionNumber = editionNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }
}

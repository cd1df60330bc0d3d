/*
 * Carries one security-question answer as both Serializable and Parcelable, so it can go in an
 * intent either way. The no-arg constructor gives a blank answer that setters fill, as
 * SecretQuestionData.toAnswer does with the question's id and name. The Parcel constructor and
 * writeToParcel must move the five fields in the same order and with the same types, because a
 * Parcel has no field names.
 */
package com.fenralia.app.appfactory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member's answer to a security question (titleId/titleName: the question); isSelected 1 marks a question the member has set.
 * Parcelable, as the answers travel to SecretQuestionActivity in its intent.
 */
public class SecretAnswerData implements Serializable, Parcelable {
    private long titleId;
    private String titleName;
    private String answer;
    private String memberId;
    private int isSelected;

    public SecretAnswerData() {
    }

    /**
     * Reads back in writeToParcel's order: long, three strings, then an int; a new field must go
     * in the same slot in both methods or every later value shifts.
     */
    protected SecretAnswerData(Parcel in) {
        titleId = in.readLong();
        titleName = in.readString();
        answer = in.readString();
        memberId = in.readString();
        isSelected = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(titleId);
        dest.writeString(titleName);
        dest.writeString(answer);
        dest.writeString(memberId);
        dest.writeInt(isSelected);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; newArray only
     * allocates an empty typed array of the given size.
     */
    public static final Creator<SecretAnswerData> CREATOR = new Creator<SecretAnswerData>() {
        @Override
        public SecretAnswerData createFromParcel(Parcel in) {
            return new SecretAnswerData(in);
        }

        @Override
        public SecretAnswerData[] newArray(int size) {
            return new SecretAnswerData[size];
        }
    };

    public long getTitleId() {
        return titleId;
    }

    public void setTitleId(long titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}

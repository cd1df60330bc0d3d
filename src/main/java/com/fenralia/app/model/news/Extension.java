/*
 * Carries six extra article values (audioUrl, originalFlag, originalAuthor, originalLinkUrl,
 * reprintFlag, relaSpecial) between Android components as a Parcelable. writeToParcel writes them
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class Extension implements Parcelable {
    /*音频链接*/
    private String audioUrl;
    /*原创标记*/
    private int originalFlag;
    /*来源*/
    private String originalAuthor;
    /*原文链接*/
    private String originalLinkUrl;
    /*转载状态*/
    private int reprintFlag;
    /*多专题id*/
    private String relaSpecial;

    public String getRelaSpecial() {
        return relaSpecial;
    }

    public void setRelaSpecial(String relaSpecial) {
        this.relaSpecial = relaSpecial;
    }

    public Extension() {

    }

    /**
     * Reads must mirror writeToParcel exactly: String, int, String, String, int, String. Adding or
     * reordering a field in only one of the two methods shifts every later value, for example an
     * int read where a string was written.
     */
    protected Extension(Parcel in) {
        audioUrl = in.readString();
        originalFlag = in.readInt();
        originalAuthor = in.readString();
        originalLinkUrl = in.readString();
        reprintFlag = in.readInt();
        relaSpecial = in.readString();

    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getOriginalFlag() {
        return originalFlag;
    }

    public void setOriginalFlag(int originalFlag) {
        this.originalFlag = originalFlag;
    }

    public String getOriginalAuthor() {
        return originalAuthor;
    }

    public void setOriginalAuthor(String originalAuthor) {
        this.originalAuthor = originalAuthor;
    }

    public String getOriginalLinkUrl() {
        return originalLinkUrl;
    }

    public void setOriginalLinkUrl(String originalLinkUrl) {
        this.originalLinkUrl = originalLinkUrl;
    }

    public int getReprintFlag() {
        return reprintFlag;
    }

    public void setReprintFlag(int reprintFlag) {
        this.reprintFlag = reprintFlag;
    }


    /**
     * This order is the wire format shared with the Parcel constructor; a new field must be
     * appended in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioUrl);
        dest.writeInt(originalFlag);
        dest.writeString(originalAuthor);
        dest.writeString(originalLinkUrl);
        dest.writeInt(reprintFlag);
        dest.writeString(relaSpecial);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The framework calls createFromParcel to rebuild one instance and newArray to allocate a
     * typed array of null slots.
     */
    public static final Creator<Extension> CREATOR = new Creator<Extension>() {
        @Override
        public Extension createFromParcel(Parcel in) {
            return new Extension(in);
        }

        @Override
        public Extension[] newArray(int size) {
            return new Extension[size];
        }
    };

}

/*
 * Keeps one vote option's id, name, count and this user's choice as plain fields with setters, and
 * makes it Parcelable so a post's option list can travel between screens. The parcel layout is
 * long, string, int, byte, and the constructor and writeToParcel must keep exactly that order.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a vote in a circle post: its id (sent as optionId when voting), name, vote count
 * and whether this user voted for it. Parcelled inside DongTaiBean.voteOptions.
 */
public class VoteBean implements Parcelable {

    private long id;
    private String optionName;
    private int voteCount;
    private boolean isVote;

    public VoteBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    /**
     * Reads back in write order: the id as a long first, then the name, the count and the flag.
     */
    protected VoteBean(Parcel in) {
        id = in.readLong();
        optionName = in.readString();
        voteCount = in.readInt();
        // The flag travels as a single byte: 1 when voted, 0 otherwise. Any nonzero byte reads
        // back as true.
        isVote = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(optionName);
        dest.writeInt(voteCount);
        dest.writeByte((byte) (isVote ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field. createFromParcel delegates to the protected constructor, and
     * newArray only sizes an empty array.
     */
    public static final Creator<VoteBean> CREATOR = new Creator<VoteBean>() {
        @Override
        public VoteBean createFromParcel(Parcel in) {
            return new VoteBean(in);
        }

        @Override
        public VoteBean[] newArray(int size) {
            return new VoteBean[size];
        }
    };
}

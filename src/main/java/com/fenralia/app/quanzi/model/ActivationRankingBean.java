/*
 * Holds a ranking list of member entries for one topic and moves it between Android components
 * through Parcel. The outer object writes its list and then the topic id, and each nested entry
 * writes its int and three strings in a fixed order. The Parcel constructor used by CREATOR and
 * readFromParcel must read fields in exactly the written order, or every later field is misread.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActivationRankingBean implements Parcelable {
    /**
     * After unparcelling, a null list comes back as an empty ArrayList, because writeList marks
     * null with a count of -1 and readList then adds nothing.
     */
    private List<RankingDTO> ranking;
    private int topicId;

    public List<RankingDTO> getRanking() {
        return ranking;
    }

    public void setRanking(List<RankingDTO> ranking) {
        this.ranking = ranking;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each entry as a tagged value with its class name, so the reader needs
        // RankingDTO's class loader to rebuild it.
        dest.writeList(this.ranking);
        dest.writeInt(this.topicId);
    }

    public void readFromParcel(Parcel source) {
        // readList appends to the list it is given, so a fresh list is created first; otherwise
        // there would be nothing to fill or old entries would remain.
        this.ranking = new ArrayList<RankingDTO>();
        source.readList(this.ranking, RankingDTO.class.getClassLoader());
        this.topicId = source.readInt();
    }

    public ActivationRankingBean() {
    }

    /**
     * Used by CREATOR; reads the list first and then the topic id, mirroring writeToParcel.
     */
    protected ActivationRankingBean(Parcel in) {
        this.ranking = new ArrayList<RankingDTO>();
        in.readList(this.ranking, RankingDTO.class.getClassLoader());
        this.topicId = in.readInt();
    }

    public static final Creator<ActivationRankingBean> CREATOR = new Creator<ActivationRankingBean>() {
        @Override
        public ActivationRankingBean createFromParcel(Parcel source) {
            return new ActivationRankingBean(source);
        }

        @Override
        public ActivationRankingBean[] newArray(int size) {
            return new ActivationRankingBean[size];
        }
    };

    /**
     * One ranked member entry, parcelled field by field.
     */
    public static class RankingDTO implements Parcelable {
        private int activation;
        private String memberAvatar;
        private String memberId;
        private String memberName;

        public int getActivation() {
            return activation;
        }

        public void setActivation(int activation) {
            this.activation = activation;
        }

        public String getMemberAvatar() {
            return memberAvatar;
        }

        public void setMemberAvatar(String memberAvatar) {
            this.memberAvatar = memberAvatar;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order (int, then avatar, id and name strings) must match both readFromParcel
            // and the Parcel constructor.
            dest.writeInt(this.activation);
            dest.writeString(this.memberAvatar);
            dest.writeString(this.memberId);
            dest.writeString(this.memberName);
        }

        /**
         * Refills this existing instance from a Parcel positioned at data written by
         * writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.activation = source.readInt();
            this.memberAvatar = source.readString();
            this.memberId = source.readString();
            this.memberName = source.readString();
        }

        public RankingDTO() {
        }

        protected RankingDTO(Parcel in) {
            this.activation = in.readInt();
            this.memberAvatar = in.readString();
            this.memberId = in.readString();
            this.memberName = in.readString();
        }

        public static final Creator<RankingDTO> CREATOR = new Creator<RankingDTO>() {
            @Override
            public RankingDTO createFromParcel(Parcel source) {
                return new RankingDTO(source);
            }

            @Override
            public RankingDTO[] newArray(int size) {
                return new RankingDTO[size];
            }
        };
    }
}

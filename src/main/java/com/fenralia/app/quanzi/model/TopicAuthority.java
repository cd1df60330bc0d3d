/*
 * Describes one permission entry for a topic, with an optional nested Details holding medal and
 * level data. Both the entry and Details are Parcelable, and each pairs writeToParcel with a
 * Parcel constructor that reads fields in the same order. That order differs from the declaration
 * order, so edits must follow the write methods, not the field list. TopicAuthority.CREATOR is
 * what lets other beans rebuild whole lists of these entries with createTypedArrayList.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicAuthority implements Parcelable {

    private int action;
    private int authorityType;
    private String authorityValue;

    /**
     * Parcelled last, after topicId, even though it is declared before id.
     */
    private Details details;
    private long id;
    private long topicId;


    public TopicAuthority() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getAuthorityValue() {
        return authorityValue;
    }

    public void setAuthorityValue(String authorityValue) {
        this.authorityValue = authorityValue;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }


    /**
     * Reads action, authorityType, authorityValue, id, topicId and then details, exactly mirroring
     * writeToParcel. This does not follow the declaration order, so a new field must be added at
     * the same position in both methods.
     */
    protected TopicAuthority(Parcel in) {
        this.action = in.readInt();
        this.authorityType = in.readInt();
        this.authorityValue = in.readString();
        this.id = in.readLong();
        this.topicId = in.readLong();
        // The Details class loader resolves the class name stored by writeParcelable; a null
        // details value comes back as null.
        this.details = in.readParcelable(Details.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeInt(this.authorityType);
        dest.writeString(this.authorityValue);
        dest.writeLong(this.id);
        dest.writeLong(this.topicId);
        dest.writeParcelable(this.details, flags);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested Parcelable whose only constructor reads from a Parcel.
     */
    public static class Details implements Parcelable {
        /**
         * level : 2
         * levelName : 粉丝
         * medalId : 1010
         * medalName : 我爱辫子戏
         */

        private long medalId;
        private String medalName;

        private int level;
        private String levelName;

        public long getMedalId() {
            return medalId;
        }

        public void setMedalId(long medalId) {
            this.medalId = medalId;
        }

        public String getMedalName() {
            return medalName;
        }

        public void setMedalName(String medalName) {
            this.medalName = medalName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        /**
         * Reads level, levelName, medalId and then medalName, the same order writeToParcel uses,
         * not the declaration order.
         */
        protected Details(Parcel in) {
            this.level = in.readInt();
            this.levelName = in.readString();
            this.medalId = in.readLong();
            this.medalName = in.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.level);
            dest.writeString(this.levelName);
            dest.writeLong(this.medalId);
            dest.writeString(this.medalName);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel source) {
                return new Details(source);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };
    }

    /**
     * Passed by other beans to createTypedArrayList to rebuild each element of their authority
     * lists.
     */
    public static final Creator<TopicAuthority> CREATOR = new Creator<TopicAuthority>() {
        @Override
        public TopicAuthority createFromParcel(Parcel source) {
            return new TopicAuthority(source);
        }

        @Override
        public TopicAuthority[] newArray(int size) {
            return new TopicAuthority[size];
        }
    };
}

/*
 * Holds a day's programme list as DataBean entries. DataBean is Parcelable, so a single programme
 * can be put in an Intent or Bundle. writeToParcel writes its eleven fields in a fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A radio channel's program list of the day (getPlaySpecialList). playStatus: 0 not started yet,
 * 1 live, 2 over (can be played back).
 */
public class AudioProgrameBean {
    /**
     * Null until setData runs or a parser fills it, so callers check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        private long id;
        private int type;
        private String title;
        private String logo;
        private String url;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String startTime;
        private String endTime;
        /**
         * The time of day the programme ends ("HH:mm:ss").
         */
        private String timeEnd;
        private int playStatus;
        /**
         * "1" or "4": which stream platform the url is on (each takes its own play-back query).
         */
        private String virtualPlatform;
        /**
         * Seconds the stream lags behind the program times.
         */
        private String delayTime;

        /**
         * Leaves every field at 0 or null for setters or a reflective parser to fill.
         */
        public DataBean() {
        }

        /**
         * Must mirror writeToParcel exactly: a long, an int, six strings, an int, then two
         * strings. A field added on one side only makes every later read take the wrong bytes.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            title = in.readString();
            logo = in.readString();
            url = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            timeEnd = in.readString();
            playStatus = in.readInt();
            virtualPlatform = in.readString();
            delayTime = in.readString();
        }

        /**
         * Null strings survive the trip because writeString and readString carry null; flags goes
         * unused since no nested Parcelable is written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(logo);
            dest.writeString(url);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(timeEnd);
            dest.writeInt(playStatus);
            dest.writeString(virtualPlatform);
            dest.writeString(delayTime);
        }

        /**
         * 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this static field by name to rebuild DataBean objects from a Parcel,
         * including whole lists or arrays of them.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getStartTime() { return startTime; }
        public void setStartTime(String startTime) { this.startTime = startTime; }
        public String getEndTime() { return endTime; }
        public void setEndTime(String endTime) { this.endTime = endTime; }
        public String getTimeEnd() { return timeEnd; }
        public void setTimeEnd(String timeEnd) { this.timeEnd = timeEnd; }
        public int getPlayStatus() { return playStatus; }
        public void setPlayStatus(int playStatus) { this.playStatus = playStatus; }
        public String getVirtualPlatform() { return virtualPlatform; }
        public void setVirtualPlatform(String virtualPlatform) { this.virtualPlatform = virtualPlatform; }
        public String getDelayTime() { return delayTime; }
        public void setDelayTime(String delayTime) { this.delayTime = delayTime; }
    }
}

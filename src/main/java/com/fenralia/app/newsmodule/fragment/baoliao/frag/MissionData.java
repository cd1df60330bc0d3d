/*
 * Holds a mission-list answer as plain fields with getters and setters; nothing here computes or
 * validates. Dates, times and the media string stay as the raw strings received, so any parsing or
 * comparison with the clock is left to the code that reads them. Unset ints read as 0, so a
 * missing clockinFlag looks like "not clocked in" and a missing mediaInfoType matches neither
 * audio nor video.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import java.util.List;

/**
 * The clock-in missions: each runs from startDate clockinStartTime to endDate clockinEndTime,
 * clockinFlag 0 while the user has not clocked in, with the audio (mediaInfoType 2) or video (3)
 * played on clock-in.
 */
public class MissionData {
    private boolean success;
    /**
     * Null when the answer carries no list, so readers must check it as well as success.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private long id;
        private String name;
        /**
         * The only per-mission state of the user here; 0, the default, means not yet clocked in.
         */
        private int clockinFlag;
        /**
         * Its meaning depends on mediaInfoType; it is kept as one string whatever the kind.
         */
        private String mediaInfo;
        private int mediaInfoType;
        /**
         * The day part of the mission's start, paired with clockinStartTime; both are unparsed
         * strings.
         */
        private String startDate;
        private String endDate;
        /**
         * The time-of-day part of the start; with no format shown here, readers must parse it
         * themselves.
         */
        private String clockinStartTime;
        private String clockinEndTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getClockinFlag() {
            return clockinFlag;
        }

        public void setClockinFlag(int clockinFlag) {
            this.clockinFlag = clockinFlag;
        }

        public String getMediaInfo() {
            return mediaInfo;
        }

        public void setMediaInfo(String mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        public int getMediaInfoType() {
            return mediaInfoType;
        }

        public void setMediaInfoType(int mediaInfoType) {
            this.mediaInfoType = mediaInfoType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getClockinStartTime() {
            return clockinStartTime;
        }

        public void setClockinStartTime(String clockinStartTime) {
            this.clockinStartTime = clockinStartTime;
        }

        public String getClockinEndTime() {
            return clockinEndTime;
        }

        public void setClockinEndTime(String clockinEndTime) {
            this.clockinEndTime = clockinEndTime;
        }
    }
}

/*
 * Holds an update-check result: a state flag and a nested DataBean with version text, a message,
 * two int flags and two download strings. Every field is reached through a getter and setter that
 * contain no logic of their own.
 */
package com.fenralia.app.appfactory.model;

public class UpdateInfoBean {
    /**
     * Package-private with no initializer, so state is false and data is null until set.
     */
    boolean state;
    DataBean data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Int fields default to 0 and strings to null until assigned; this class only stores the
     * values and does not interpret any of them.
     */
    public static class DataBean {
        String android_update_version;
        String android_update_message;
        /**
         * Stored as an int; no value is checked or mapped here.
         */
        int android_update_is_force;
        int android_need_update;
        String download_android;
        String download_apk;

        public String getDownload_android() {
            return download_android;
        }

        public void setDownload_android(String download_android) {
            this.download_android = download_android;
        }

        public String getDownload_apk() {
            return download_apk;
        }

        public void setDownload_apk(String download_apk) {
            this.download_apk = download_apk;
        }

        public String getAndroid_update_version() {
            return android_update_version;
        }

        public void setAndroid_update_version(String android_update_version) {
            this.android_update_version = android_update_version;
        }

        public int getAndroid_update_is_force() {
            return android_update_is_force;
        }

        public void setAndroid_update_is_force(int android_update_is_force) {
            this.android_update_is_force = android_update_is_force;
        }

        public int getAndroid_need_update() {
            return android_need_update;
        }

        public void setAndroid_need_update(int android_need_update) {
            this.android_need_update = android_need_update;
        }

        public String getAndroid_update_message() {
            return android_update_message;
        }

        public void setAndroid_update_message(String android_update_message) {
            this.android_update_message = android_update_message;
        }
    }
}

package com.talberio.common.util.crms.bean;

import com.zalsatia.photo.manager.bean.Media;

/**
 * A picture of a photo group: where it is once uploaded, its description and how its upload
 * stands.
 */
public class LocalImageMediaBean {
    public enum Status {
        UPLOADING, COMPLETE, FAIL
    }

    private Status status;
    private String fileUrl;
    private String describe;
    private Media media;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /** The picked picture this is made from. */
    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}

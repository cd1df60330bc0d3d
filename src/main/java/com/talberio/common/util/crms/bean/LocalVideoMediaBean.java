package com.talberio.common.util.crms.bean;

/**
 * A video of the article being uploaded; its id is the upload id, which is also the id of the
 * video element in the editor.
 */
public class LocalVideoMediaBean {
    private String id;
    /** 0-2 uploading, 3 upload failed, 4 transcoding, 5 transcoding failed. */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package com.talberio.common.util.crms.bean;

/**
 * A video of the article being uploaded; its id is the upload id, which is also the id of the
 * video element in the editor.
 */
public class LocalVideoMediaBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

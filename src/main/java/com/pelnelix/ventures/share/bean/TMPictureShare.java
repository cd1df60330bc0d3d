package com.pelnelix.ventures.share.bean;

import java.io.Serializable;

/** Picture share parameters (content is the picture's path or url); the "share_param" extra. */
public class TMPictureShare implements Serializable {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}

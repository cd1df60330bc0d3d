package com.fenralia.appcloud.project.gxapp.model.beans;

/** A matrix (self-media) account found by the search: its card and whether the user follows it. */
public class MatrixBean {
    private String userId, name, avatar, intro;
    private boolean attention;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public boolean isAttention() { return attention; }
    public void setAttention(boolean attention) { this.attention = attention; }
}

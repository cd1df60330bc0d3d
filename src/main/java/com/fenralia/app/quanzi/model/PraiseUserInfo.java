package com.fenralia.app.quanzi.model;

/**
 * A user who liked a circle post: logo, nickname and when (addTime, "yyyy-MM-dd'T'HH:mm:ss").
 */
public class PraiseUserInfo {

    public String userLogo;
    public String userNickName;
    public String addTime;
}

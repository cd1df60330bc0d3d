/*
 * Holds one media account as a list row: Gson fills the account fields from a PublicNumberList or
 * SearchPublicNumber reply, and the rest of the code reads them through the getters. isFollowed
 * and isAttention return the same flag. getType, setType and set_mType all share _mType, which
 * starts at 3. setFansNumber is the only setter for the account data, and it leaves
 * fansNumber_format as it was, so the two can differ after a local change.
 */
package com.lanmelor.model.attentionlist;

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo;
import com.lanmelor.interfaces.ISubscribeData;

/**
 * 自媒体号（PublicNumberList.data.meta 的一项）。_mType 只在本地用，选列表行的样式（ISubscribeData）；
 * isFollowed 是当前用户是否关注了它，关注/取消后由 setAttention 改写。
 * data 是占位行（_mType 0）的文字。
 */
public class PublicNumber implements ISubscribeData, ILanmeLor2ListItemInfo {
    private String userId;
    private String spiderId;
    private String userName;
    private String userNickName;
    private String userImage;
    private String description;
    private String fansNumber;
    private String fansNumber_format;
    /** 最新动态的时间，"0" 为没有新动态 */
    private String newDynamicTime;
    private boolean isFollowed;
    /** 3, the search row, unless a list sets its own style (the account search sets none) */
    private int _mType = 3;
    private String data;

    public String getUserId() {
        return userId;
    }

    public String getSpiderId() {
        return spiderId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getDescription() {
        return description;
    }

    public String getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(String fansNumber) {
        this.fansNumber = fansNumber;
    }

    public String getFansNumber_format() {
        return fansNumber_format;
    }

    public String getNewDynamicTime() {
        return newDynamicTime;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isAttention() {
        return isFollowed;
    }

    public void setAttention(boolean attention) {
        this.isFollowed = attention;
    }

    @Override
    public int getType() {
        return _mType;
    }

    /**
     * setType, from ISubscribeData, and set_mType write the same field, so whichever runs last
     * decides the row style that getType reports.
     */
    @Override
    public void setType(int type) {
        this._mType = type;
    }

    public void set_mType(int type) {
        this._mType = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}

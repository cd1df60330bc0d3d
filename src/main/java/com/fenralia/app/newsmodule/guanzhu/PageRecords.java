/*
 * Holds one followable author's profile fields for a list row, together with a checked flag that
 * starts out true. The user id also serves as the spider id, and isFollowed looks that id up in
 * the shared follow cache.
 */
package com.fenralia.app.newsmodule.guanzhu;

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo;
import com.fenralia.app.spider.FollowCacheCollection;

public class PageRecords implements ILanmeLor2ListItemInfo {
    /**
     * Starts true, so a new record counts as checked until setChecked(false) is called.
     */
    private boolean isChecked=true;
    private String userId;
    private String userNickName;
    private String userImage;
    private String authorIconUrl;
    private int fansNumber;
    private String description;
    private String attestationMessagel;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setAuthorIconUrl(String authorIconUrl) {
        this.authorIconUrl = authorIconUrl;
    }

    public String getAuthorIconUrl() {
        return authorIconUrl;
    }

    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getSpiderId() {
        return userId;
    }

    public String getAttestationMessagel() {
        return attestationMessagel;
    }

    public void setAttestationMessagel(String attestationMessagel) {
        this.attestationMessagel = attestationMessagel;
    }

    @Override
    public boolean isFollowed() {

        // A record with no id is never reported as followed. Otherwise the result is whether
        // FollowCacheCollection's cached ids contain the id, checked again on every call, so it
        // follows that cache as it changes.
        if(getSpiderId()==null) return  false;
        return FollowCacheCollection.INSTANCE.getCacheIds().contains(getSpiderId());
    }
}

package com.fenralia.app.share.model;

/**
 * One cell of the share panel: its label, icon and the platform/function type it stands for. A
 * cell that shows a like also carries the like state and count, and the colour of its badge.
 */
public class ShareGridItem {
    public String label;
    public int resId;
    public String type;
    private int isSupport;
    private long supportCount;
    private int badgeViewColor;

    public ShareGridItem(String label, int resId, String type) {
        this.label = label;
        this.resId = resId;
        this.type = type;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public long getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(long supportCount) {
        this.supportCount = supportCount;
    }

    public int getBadgeViewColor() {
        return badgeViewColor;
    }

    public void setBadgeViewColor(int badgeViewColor) {
        this.badgeViewColor = badgeViewColor;
    }
}

/*
 * Tag bean whose equality and hash use only tagName. Lists and sets therefore treat two tags with
 * the same name as one, so contains finds a selected tag even when its image differs.
 */
package com.fenralia.app.model.news;

import android.text.TextUtils;

/**
 * 一个兴趣标签（api/member/tag）：名称与图片。同名的标签算同一个，选中与否按名称算。
 */
public class FollowItem {
    private String tagName;
    private String tagImage;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals lets two null names match, and hashCode gives 0 for a null name to stay
        // consistent with that.
        return o instanceof FollowItem && TextUtils.equals(tagName, ((FollowItem) o).tagName);
    }

    @Override
    public int hashCode() {
        return tagName == null ? 0 : tagName.hashCode();
    }
}

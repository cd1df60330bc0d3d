/*
 * Pairs a list of component descriptors with a BaoLiaoMeta object. The setters keep the passed
 * references themselves, with no copying or null checks.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.detail;

import com.fenralia.app.model.news.BaoLiaoMeta;

import java.util.List;

public class BaoLiaoDetailData {
    /**
     * Null until set. The list the caller supplies is shared, not copied.
     */
    private List<componentsBean> components;
    private BaoLiaoMeta meta;
    public List<componentsBean> getComponents() {
        return components;
    }
    public void setComponents(List<componentsBean> components) {
        this.components = components;
    }
    public BaoLiaoMeta getMeta() {
        return meta;
    }
    public void setMeta(BaoLiaoMeta meta) {
        this.meta = meta;
    }

}

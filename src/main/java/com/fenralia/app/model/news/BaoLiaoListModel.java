/*
 * Bean in the answer's shape: state at the top, and data holding the tip list and paging. It
 * parses nothing itself, so its fields stay null or false until the setters are called.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * A page of tips (e.g. the tips related to one, getTipOffAbout): {"state":true,"data":{"meta":[tip, ...],"paging":{...}}}.
 */
public class BaoLiaoListModel {
    private boolean state;
    private DataBean data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance. meta stays null when no list was
     * set.
     */
    public static class DataBean {
        private List<BaoLiaoMeta> meta;
        private Paging paging;

        public List<BaoLiaoMeta> getMeta() {
            return meta;
        }

        public void setMeta(List<BaoLiaoMeta> meta) {
            this.meta = meta;
        }

        public Paging getPaging() {
            return paging;
        }

        public void setPaging(Paging paging) {
            this.paging = paging;
        }
    }
}

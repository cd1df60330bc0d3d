/*
 * Bean tree mirroring that answer: state at the top, and data holding the meta list of
 * HistoryModel. data and meta stay null until set, so both need a null check before iterating, and
 * state defaults to false.
 */
package com.fenralia.app.model;

import java.util.List;

/**
 * Answer of the browsing history calls (add / list): {"state":true,"data":{"meta":[HistoryModel]}}.
 */
public class LookHistoryModel {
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

    public static class DataBean {
        private List<HistoryModel> meta;

        public List<HistoryModel> getMeta() {
            return meta;
        }

        public void setMeta(List<HistoryModel> meta) {
            this.meta = meta;
        }
    }
}

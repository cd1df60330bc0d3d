/*
 * Mirrors the history answer for parsing: state and message on top, and Data wrapping meta. Data
 * and meta are null when the answer leaves them out, so callers go through getData() and then
 * getMeta() with a check at each step.
 */
package com.fenralia.app.newsmodule.model;

import java.util.List;

/**
 * The server's answer to a history list request: state, message and data.meta, the page's entries.
 */
public class HistoryBeanResult {
    private boolean state;
    private String message;
    private Data data;

    public static class Data {
        private List<HistoryBean> meta;

        public List<HistoryBean> getMeta() { return meta; }
        public void setMeta(List<HistoryBean> meta) { this.meta = meta; }
    }

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
}

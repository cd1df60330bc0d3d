/*
 * A getter/setter bean for the favourites list answer, where the entries sit in data.meta and
 * paging sits at the top level beside state and message.
 */
package com.fenralia.app.newsmodule.model.collection;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * The server's answer to a favourites list request: state, message, paging and data.meta, the
 * page's entries.
 */
public class CollectionListMode {
    private boolean state;
    private String message;
    /**
     * paging is read from the top level here, not from inside data as in the search answers.
     */
    private Paging paging;
    private Data data;

    public static class Data {
        /**
         * Nothing here gives meta a default, so it stays null when the answer has no entry list.
         */
        private List<CollectionMeta> meta;

        public List<CollectionMeta> getMeta() { return meta; }
        public void setMeta(List<CollectionMeta> meta) { this.meta = meta; }
    }

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Paging getPaging() { return paging; }
    public void setPaging(Paging paging) { this.paging = paging; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
}

/*
 * Gson maps the reply onto state and data. A caller checks getState, then takes
 * getData().getMeta(), which is the same LanmeLorListItem type that the attention lists use.
 */
package com.lanmelor.model.itemdetail;

import com.lanmelor.model.listitem.LanmeLorListItem;

/**
 * A self-media dynamic fetched by its id (Gson): {"state":true,"data":{"meta":{..}}}.
 */
public class LanmeLorItemDetail {
    private boolean state;
    private Data data;

    public boolean getState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private LanmeLorListItem meta;

        public LanmeLorListItem getMeta() {
            return meta;
        }
    }
}

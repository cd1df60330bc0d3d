/*
 * Gson maps the reply onto state and data, and leaves either one at its default when the JSON
 * lacks it. A caller checks isState, then reads getData().getMeta() for the accounts and
 * getPaging() for the paging. SearchPublicNumber reuses this whole shape.
 */
package com.lanmelor.model.attentionlist;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * 自媒体号列表（我的关注、分类、搜索，Gson 解析）：{"state":true,"data":{"meta":[..],"paging":{..}}}。
 */
public class PublicNumberList {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PublicNumber> meta;
        private Paging paging;

        public List<PublicNumber> getMeta() {
            return meta;
        }

        public Paging getPaging() {
            return paging;
        }
    }
}

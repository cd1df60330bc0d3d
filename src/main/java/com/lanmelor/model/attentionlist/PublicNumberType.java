/*
 * Gson fills state and the category list, and each SubscribeItem carries the tag id and name from
 * the server. The reply has no selected field, so Gson leaves it false until setSelected marks an
 * item. Nothing here keeps the selection to one item, so a caller that wants a single choice must
 * clear the other items itself.
 */
package com.lanmelor.model.attentionlist;

import java.util.List;

/**
 * 自媒体号分类（api/spider/number-type，Gson 解析）：{"state":true,"data":{"meta":[{"authorTagId":..,"authorTagName":..}]}}。
 * selected 只在本地用，标记当前选中的分类。
 */
public class PublicNumberType {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SubscribeItem> meta;

        public List<SubscribeItem> getMeta() {
            return meta;
        }

        public static class SubscribeItem {
            private String authorTagId;
            private String authorTagName;
            private boolean selected;

            public String getAuthorTagId() {
                return authorTagId;
            }

            public String getAuthorTagName() {
                return authorTagName;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}

/*
 * A plain bean of the class list answer: data holds meta, a list of MetaBean, and each MetaBean
 * nests its LastMsgBean. Every field has a getter and setter named after it, in the same snake
 * case as its JSON key.
 */
package com.fenralia.app.msg;

import java.util.List;

/**
 * The user's message classes (getReply): {"data":{"meta":[{class_key, class_title, class_icon,
 * unreader_count, last_msg:{create_time}}]}}; create_time is in seconds.
 */
public class MsgReplyItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setMeta runs, so callers that loop over it must check for null as well as
         * empty.
         */
        private List<MetaBean> meta;

        public List<MetaBean> getMeta() {
            return meta;
        }

        public void setMeta(List<MetaBean> meta) {
            this.meta = meta;
        }

        public static class MetaBean {
            private String class_key;
            private String class_title;
            private String class_icon;
            /**
             * An int that stays 0 until set, so a missing count reads as no unread messages.
             */
            private int unreader_count;
            /**
             * Null until set, so callers reading getCreate_time must check it first.
             */
            private LastMsgBean last_msg;

            public String getClass_key() {
                return class_key;
            }

            public void setClass_key(String class_key) {
                this.class_key = class_key;
            }

            public String getClass_title() {
                return class_title;
            }

            public void setClass_title(String class_title) {
                this.class_title = class_title;
            }

            public String getClass_icon() {
                return class_icon;
            }

            public void setClass_icon(String class_icon) {
                this.class_icon = class_icon;
            }

            public int getUnreader_count() {
                return unreader_count;
            }

            public void setUnreader_count(int unreader_count) {
                this.unreader_count = unreader_count;
            }

            public LastMsgBean getLast_msg() {
                return last_msg;
            }

            public void setLast_msg(LastMsgBean last_msg) {
                this.last_msg = last_msg;
            }

            /** The newest message of the class. */
            public static class LastMsgBean {
                /**
                 * Seconds, while java.util.Date and Calendar take milliseconds: 1700000000 must
                 * become 1700000000000 before use with them.
                 */
                private long create_time;

                public long getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(long create_time) {
                    this.create_time = create_time;
                }
            }
        }
    }
}

/*
 * Holds one page of the user's tip-offs as the answer gives it: a success flag, and a data part
 * with a next-page flag and the page's records. Each record carries its publish and review states,
 * texts, times, media kind, cover entries and attached media. Apart from setHitcount, every member
 * is a getter, so values come only from whatever fills the private fields.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.newsmodule.model.baoliao.list.list.TipVideoBean;

import java.util.List;

/**
 * One page of the user's own tip-offs (getTipoffFindPageList).
 */
public class NewBaoLiaoListModel {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * False on the last page, and also when the field was never filled, since a boolean
         * defaults to false.
         */
        private boolean hasNextPage;
        /**
         * Null unless the answer was read into it, so check it before iterating.
         */
        private List<PageRecordsBean> pageRecords;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<PageRecordsBean> getPageRecords() {
            return pageRecords;
        }

        /**
         * A tip-off: status 2 is published (publish time and hit count shown), otherwise checkStatus
         * 1 waits for review and 3 was refused. materialType "0", "1", "2" tell the media kind.
         */
        public static class PageRecordsBean {
            private long id;
            private int status;
            private int checkStatus;
            private int hitcount;
            private String content;
            private String addTime;
            private String publishTime;
            /**
             * Kept as a string, so compare it with equals against "0", "1" or "2", not as a
             * number.
             */
            private String materialType;
            /**
             * Null unless the answer lists covers for this tip-off.
             */
            private List<ShortTitleStyleBean> shortTitleStyle;
            /**
             * The tip-off's attached media as TipVideoBean entries; null unless filled.
             */
            private List<TipVideoBean> tipoffinfoList;

            public long getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public int getCheckStatus() {
                return checkStatus;
            }

            public int getHitcount() {
                return hitcount;
            }

            /**
             * The only setter, so a record's shown hit count can be changed in place after the
             * page is parsed.
             */
            public void setHitcount(int hitcount) {
                this.hitcount = hitcount;
            }

            public String getContent() {
                return content;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getMaterialType() {
                return materialType;
            }

            public List<ShortTitleStyleBean> getShortTitleStyle() {
                return shortTitleStyle;
            }

            public List<TipVideoBean> getTipoffinfoList() {
                return tipoffinfoList;
            }

            /** The cover of a tip-off: type "image" shows imgpath, any other type is a video. */
            public static class ShortTitleStyleBean {
                private String type;
                private String imgpath;

                public String getType() {
                    return type;
                }

                public String getImgpath() {
                    return imgpath;
                }
            }
        }
    }
}

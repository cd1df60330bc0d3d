/*
 * Mirrors the liked-contents answer as nested beans. PraiseBean holds state and result, ResultBean
 * wraps data, DataBean carries pageCount, currentPage and the PageRecordsBean list, and each
 * record has its own SourceDetail. Any level can be null when the answer omits it, so callers go
 * from getState() through getResult(), getData() and getPageRecords() with a null check at each
 * step.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.LogoImgSizeInfo;

import java.util.List;

/**
 * One page of the contents the user liked: result.data holds the page counters and the records
 * (id, type as text, title, cover and its size, when it was liked, and the type's details).
 */
public class PraiseBean {
    private boolean state;
    /**
     * Nothing ties this to state: result can be null even when state is true, so check both.
     */
    private ResultBean result;

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Stays null until setData runs or a parser fills it.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Plain numbers copied from the answer; nothing here checks that currentPage stays
             * within pageCount.
             */
            private int pageCount;
            private int currentPage;
            /**
             * Null, not empty, when the answer has no pageRecords.
             */
            private List<PageRecordsBean> pageRecords;

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public List<PageRecordsBean> getPageRecords() {
                return pageRecords;
            }

            public void setPageRecords(List<PageRecordsBean> pageRecords) {
                this.pageRecords = pageRecords;
            }

            public static class PageRecordsBean {
                /**
                 * A long, so ids beyond the int range still fit.
                 */
                private long id;
                /**
                 * Text rather than a number, so compare it with equals against string values.
                 */
                private String type;
                private String title;
                private String logo;
                /**
                 * Kept as the server's text; nothing here parses or formats it.
                 */
                private String addTime;
                /**
                 * Null when the record has no size info, so a caller sizing the cover from it must
                 * check first.
                 */
                private LogoImgSizeInfo logoImgSize;
                /**
                 * The snake_case name matches the JSON key, which is how a by-name parser fills
                 * it; renaming the field would leave it null.
                 */
                private SourceDetail source_detail;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public String getAddTime() {
                    return addTime;
                }

                public void setAddTime(String addTime) {
                    this.addTime = addTime;
                }

                public LogoImgSizeInfo getLogoImgSize() {
                    return logoImgSize;
                }

                public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
                    this.logoImgSize = logoImgSize;
                }

                public SourceDetail getSource_detail() {
                    return source_detail;
                }

                public void setSource_detail(SourceDetail source_detail) {
                    this.source_detail = source_detail;
                }

                /** prop4: the running time of a video or audio; image_counts: the pictures of a gallery. */
                public static class SourceDetail {
                    /**
                     * Both are strings, so a caller needing a number must parse them and handle
                     * null or non-numeric text.
                     */
                    private String prop4;
                    private String image_counts;

                    public String getProp4() {
                        return prop4;
                    }

                    public void setProp4(String prop4) {
                        this.prop4 = prop4;
                    }

                    public String getImage_counts() {
                        return image_counts;
                    }

                    public void setImage_counts(String image_counts) {
                        this.image_counts = image_counts;
                    }
                }
            }
        }
    }
}

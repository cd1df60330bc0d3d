/*
 * Plain holder of an article's fields: each private field has a getter and a setter that store and
 * return it unchanged, with no checks or conversions.
 */
package com.elrevan.daily.bean;

/**
 * The article behind an area of a page. Id 0 means the area links to no article.
 */
public class XArticle {

        /**
         * Defaults to 0, so an article whose id is never set counts as linking to no article.
         */
        private long id;
        private int type;
        private String title;
        private String logo;
        private String summary;
        private String author;
        private String referName;
        /**
         * Kept as the text received; nothing here parses it as a date.
         */
        private String publishdate;
        /**
         * A long, so counts past the int limit of 2147483647 still fit.
         */
        private long hitCount;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            // No check is made, so setting 0 marks the area as linking to no article.
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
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

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getReferName() {
            return referName;
        }

        public void setReferName(String referName) {
            this.referName = referName;
        }

        public String getPublishdate() {
            return publishdate;
        }

        public void setPublishdate(String publishdate) {
            this.publishdate = publishdate;
        }

        public long getHitCount() {
            return hitCount;
        }

        public void setHitCount(long hitCount) {
            this.hitCount = hitCount;
        }
}

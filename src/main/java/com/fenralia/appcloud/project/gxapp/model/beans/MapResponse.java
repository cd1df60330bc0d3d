/*
 * Holder for the map/list reply, nested like the JSON: returnData wraps articleList, and each
 * article is one map point. Objects are filled through setters. ArticleListBean also travels
 * inside MapListResponse as fastjson text, so a new field here needs both a getter and a setter to
 * survive that round trip.
 */
package com.fenralia.appcloud.project.gxapp.model.beans;

import java.util.List;

/** The gxapp server's map points of a channel: returnData.articleList. */
public class MapResponse {
    /**
     * Null when the reply lacks returnData, so check it before calling getArticleList.
     */
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() { return returnData; }
    public void setReturnData(ReturnDataBean returnData) { this.returnData = returnData; }

    public static class ReturnDataBean {
        private List<ArticleListBean> articleList;

        public List<ArticleListBean> getArticleList() { return articleList; }
        public void setArticleList(List<ArticleListBean> articleList) { this.articleList = articleList; }

        /** A content placed on the map: where it is (address, longitude, latitude) and what opens it. */
        public static class ArticleListBean {
            /**
             * These are primitive ints, so a missing id or type reads as 0, not null.
             */
            private int id, type;
            /**
             * publishDate is kept as the reply's string and is not parsed.
             */
            private String title, url, logo, summary, publishDate, address;
            /**
             * A missing coordinate reads as 0.0, which cannot be told apart from a real zero.
             */
            private double longitude, latitude;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getLogo() { return logo; }
            public void setLogo(String logo) { this.logo = logo; }
            public String getSummary() { return summary; }
            public void setSummary(String summary) { this.summary = summary; }
            public String getPublishDate() { return publishDate; }
            public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public double getLongitude() { return longitude; }
            public void setLongitude(double longitude) { this.longitude = longitude; }
            public double getLatitude() { return latitude; }
            public void setLatitude(double latitude) { this.latitude = latitude; }
        }
    }
}

/*
 * Plain data holder for the source details of an item: counts, a formatted publish date, a
 * reference name and two nested objects. The nested classes give a fixed path to deeper values,
 * such as AppCustomParams to movie to liveStyle, and spider_user to userName. Counts such as
 * hitCount and image_counts are kept as strings, while supportCount is a long.
 */
package com.fenralia.app.newsmodule.model;

public class SourceDetailData {
    /**
     * 播放量
     */
    private String hitCount;
    /**
     * 播放量 格式化
     */
    private String hitCount_format;
    private String image_counts;
    private String prop1;
    /**
     * 点赞人数
     */
    private long  supportCount;

    private  String publishdate_format;

    /**
     * Null unless set. Reading getAppCustomParams().getMovie().getLiveStyle() needs both levels
     * checked for null.
     */
    private AppCustomParamsData   AppCustomParams;

    public String getReferName() {
        return ReferName;
    }

    public void setReferName(String referName) {
        ReferName = referName;
    }

    /**
     * Protected rather than private, so subclasses and classes in the same package can read
     * ReferName directly as well as through the accessors.
     */
    protected   String  ReferName;


    public String getHitCount() {
        return hitCount;
    }

    public void setHitCount(String hitCount) {
        this.hitCount = hitCount;
    }

    public String getHitCount_format() {
        return hitCount_format;
    }

    public void setHitCount_format(String hitCount_format) {
        this.hitCount_format = hitCount_format;
    }

    public long getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(long supportCount) {
        this.supportCount = supportCount;
    }

    public String getPublishdate_format() {
        return publishdate_format;
    }

    public void setPublishdate_format(String publishdate_format) {
        this.publishdate_format = publishdate_format;
    }

    public AppCustomParamsData getAppCustomParams() {
        return AppCustomParams;
    }

    public void setAppCustomParams(AppCustomParamsData appCustomParams) {
        AppCustomParams = appCustomParams;
    }

    public SpiderUserData getSpider_user() {
        return spider_user;
    }

    public void setSpider_user(SpiderUserData spider_user) {
        this.spider_user = spider_user;
    }

    /**
     * 直播的用户信息
     */
    private SpiderUserData spider_user;

    /**
     * Wraps the movie object and holds nothing else.
     */
    public static  class  AppCustomParamsData {
        public MovieData getMovie() {
            return movie;
        }

        public void setMovie(MovieData movie) {
            this.movie = movie;
        }

        private MovieData  movie;

        /**
         * liveStyle is a primitive int, so an unset value reads as 0.
         */
        public static   class  MovieData {
            //直播样式类型
            public int getLiveStyle() {
                return liveStyle;
            }

            public void setLiveStyle(int liveStyle) {
                this.liveStyle = liveStyle;
            }

            private int  liveStyle;
        }




    }

    /**
     * 直播点赞量
     */

    public String getProp1() {
        return prop1;
    }
    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    private String resourceType;
    public String getResourceType() {
        return resourceType;
    }
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }


    private String prop4;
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




    /**
     * Holds only the live author's user name.
     */
    public static class  SpiderUserData {

        /**
         * 直播的作者信息
         */
        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

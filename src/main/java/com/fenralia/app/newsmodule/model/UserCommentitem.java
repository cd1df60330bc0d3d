/*
 * Describes one comment a user has made, together with details of the article it belongs to, and
 * can travel in a Parcel. writeToParcel and CREATOR.createFromParcel move ten fields in the same
 * order. All other fields, including userName, userLogo, the article_ fields, source_detail,
 * logoImgSize, verify_flag, comment_type and isSelect, come back as null, 0 or false. getType is
 * the one accessor with logic: a comment_type of 18 overrides type.
 */
package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.news.LogoImgSizeInfo;

public class UserCommentitem implements Parcelable {
    /**
     * '添加时间',
     */
    protected  String AddTime;
    /**
     * 评论页面的URL
     */
    protected String URL;

    /**
     * 评论
     */
    protected  String content;
    /**
     * 主键
     */
    protected  Long id;

    /**
     * 用戶名字
     */
    protected  String userName;
    /**
     * 用戶头像
     */
    protected  String userLogo;
    /**
     * 文章ID
     */
    protected  Long articleid;


    /**
     * 文章title
     */
    protected  String title;
    /**
     * 文章addTime_format
     */
    protected  String AddTime_format;
    protected  int type;
    protected  String area_grade;
    protected  int anonymous_flag;//匿名标识

    protected  String  article_publishDate;
    protected  String  article_publishDate_format;
    protected  String  article_referName;
    protected  String  article_logo;
    /**
     * Selection flag not written to the parcel, so it comes back false after a round trip.
     */
    private   boolean  isSelect ;


    private String verify_flag ;  //认证标识


    public String getVerify_flag() {
        return verify_flag;
    }

    public void setVerify_flag(String verify_flag) {
        this.verify_flag = verify_flag;
    }
    public SourceDetailData getSource_detail() {
        return source_detail;
    }

    public void setSource_detail(SourceDetailData source_detail) {
        this.source_detail = source_detail;
    }
    /**
     * Its type is the nested UserCommentitem.SourceDetailData, which inside this class shadows the
     * same-named top-level class in this package. The two are distinct types, and this one has
     * only image_counts, prop1, prop4 and spider_user.
     */
    private  SourceDetailData source_detail;


    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    //评论类型
    private int comment_type;
    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    private  LogoImgSizeInfo logoImgSize;

    public String getArticle_publishDate() {
        return article_publishDate;
    }

    public void setArticle_publishDate(String article_publishDate) {
        this.article_publishDate = article_publishDate;
    }

    public String getArticle_publishDate_format() {
        return article_publishDate_format;
    }

    public void setArticle_publishDate_format(String article_publishDate_format) {

        this.article_publishDate_format = article_publishDate_format;
    }

    public String getArticle_referName() {
        return article_referName;
    }

    public void setArticle_referName(String article_referName) {
        this.article_referName = article_referName;
    }

    public String getArticle_logo() {
        return article_logo;
    }

    public void setArticle_logo(String article_logo) {
        this.article_logo = article_logo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAnonymous_flag() {
        return anonymous_flag;
    }

    public void setAnonymous_flag(int anonymous_flag) {
        this.anonymous_flag = anonymous_flag;
    }

    public String getArea_grade() {
        return area_grade;
    }

    public void setArea_grade(String area_grade) {
        this.area_grade = area_grade;
    }

    /**
     * Changes state when comment_type is 18: type is overwritten with 4 and stays 4 even if
     * comment_type later changes. For example, type 1 with comment_type 18 returns 4, while type 1
     * with comment_type 0 returns 1.
     */
    public int getType() {
        if (comment_type==18){
            type=4;
        }
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public  String getAddTime() {
        return AddTime;
    }

    public void setAddTime( String addTime) {
        this.AddTime = addTime;
    }

    public  String getURL() {
        return URL;
    }

    public void setURL( String url) {
        this.URL = url;
    }

    public  Long getArticleid() {
        return articleid;
    }

    public void setArticleid( Long articleid) {
        this.articleid = articleid;
    }

    public  String getContent() {
        return content;
    }

    public void setContent( String content) {
        this.content = content;
    }

    public  String getTitle() {
        return title;
    }

    public void setTitle( String title) {
        this.title = title;
    }

    public String getAddTime_format() {
        return AddTime_format;
    }

    public void setAddTime_format(String addTime_format) {
        this.AddTime_format = addTime_format;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // The order must match createFromParcel exactly: string, string, string, long, string,
        // int, string, int, long, string. articleid and id are boxed Long values written as
        // primitive longs.
        dest.writeString(this.AddTime);
        dest.writeString(this.URL);
        dest.writeString(this.content);
        dest.writeLong(this.articleid);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.area_grade);
        dest.writeInt(this.anonymous_flag);
        dest.writeLong(this.id);
        dest.writeString(this.AddTime_format);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Builds each entity through the no-argument constructor and assigns fields directly. The
     * anonymous class is nested inside UserCommentitem, so it can reach the protected fields.
     */
    public  static Parcelable.Creator<UserCommentitem> CREATOR = new Parcelable.Creator<UserCommentitem>() {
        @Override
        public UserCommentitem[] newArray(int i) {
            return new UserCommentitem[i];
        }

        @Override
        public UserCommentitem createFromParcel( Parcel parcel) {
            UserCommentitem entity = new UserCommentitem();
            entity.AddTime = parcel.readString();
            entity.URL = parcel.readString();
            entity.content = parcel.readString();
            // readLong yields a primitive that autoboxes into the Long fields, so after a round
            // trip articleid and id are never null.
            entity.articleid = parcel.readLong();
            entity.title = parcel.readString();
            entity.type = parcel.readInt();
            entity.area_grade = parcel.readString();
            entity.anonymous_flag = parcel.readInt();
            entity.id = parcel.readLong();
            entity.AddTime_format = parcel.readString();
            return entity;
        }
    };


    /**
     * Separate from the top-level SourceDetailData of this package; inside UserCommentitem the
     * simple name resolves to this nested class.
     */
    public static class  SourceDetailData {


        private String image_counts;
        private String prop1;
        private SpiderUserData spider_user;

        public SpiderUserData getSpider_user() {
            return spider_user;
        }

        public void setSpider_user(SpiderUserData spider_user) {
            this.spider_user = spider_user;
        }



        public String getProp1() {
            return prop1;
        }

        public void setProp1(String prop1) {
            this.prop1 = prop1;
        }



        public String getProp4() {
            return prop4;
        }

        public void setProp4(String prop4) {
            this.prop4 = prop4;
        }

        private String prop4;
        public String getImage_counts() {
            return image_counts;
        }

        public void setImage_counts(String image_counts) {
            this.image_counts = image_counts;
        }


        /**
         * Nested type holding only the live author's user name, distinct from the top-level
         * SourceDetailData.SpiderUserData.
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
}

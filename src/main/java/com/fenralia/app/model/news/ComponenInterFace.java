package com.fenralia.app.model.news;

/**
 * An item a component (list module) shows: what it is, where it leads and how it is drawn.
 */
public interface ComponenInterFace {
    void setId(long id);

    void setType(int type);

    void setTitle(String title);

    void setLogo(String logo);

    void setUrl(String url);

    int getImage_counts();

    void setImage_counts(int image_counts);

    String getLivetype();

    void setLivetype(String livetype);

    String getProp4();

    void setProp4(String prop4);

    String getPublishDate_format();

    void setPublishDate_format(String publishDate_format);

    boolean isShanShiPinVideoStyle();

    void setShanShiPinVideoStyle(boolean shanShiPinVideoStyle);
}

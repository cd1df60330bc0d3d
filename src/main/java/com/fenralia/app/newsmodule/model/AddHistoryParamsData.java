/*
 * Public field holder for one history entry: title, type, source and its id, a logo with its size,
 * a time, a summary, a url and an e-paper flag.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.LogoImgSizeInfo;

public class AddHistoryParamsData {
    public String title;
    public String type;
    public int source;
    public long source_id;//来源id
    public String logo;
    public LogoImgSizeInfo logoImgSize;
    public String publishdate_format;//创建时间
    public String summary;
    public String url;
    public String isFromEpaper;//读端是否来自电子报

}

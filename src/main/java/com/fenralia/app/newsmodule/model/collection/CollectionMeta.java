/*
 * Describes one favourites entry as a getter/setter bean: source and source_id identify the saved
 * content, and type, title, summary, url, logo and logoImgSize describe how it is listed. other
 * and source_detail carry extra parts, and created_at records when the entry was saved. The
 * snake_case accessors such as getSource_id are what a name-based JSON mapper matches, so renaming
 * one can change the key it binds to.
 */
package com.fenralia.app.newsmodule.model.collection;

import com.fenralia.app.model.news.LogoImgSizeInfo;
import com.fenralia.app.newsmodule.model.SourceDetailData;

/**
 * One entry of the user's favourites list: source (content kind) and source_id (its id there),
 * the list fields, the source's own detail and when it was saved (created_at).
 */
public class CollectionMeta {
    /**
     * id and source_id are separate fields; the content itself is identified by source together
     * with source_id.
     */
    private int id;
    private int source;
    /**
     * source_id is a String while id is an int, so the source's ids are kept as text.
     */
    private String source_id;
    private int type;
    private String title;
    private String summary;
    private String url;
    private String logo;
    private LogoImgSizeInfo logoImgSize;
    /**
     * Typed as the nested OtherBean, which adds nothing to the shared bean it extends, so both
     * carry the same fields.
     */
    private OtherBean other;
    private SourceDetailData source_detail;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String created_at;

    /** The entry's "other" part, the same bean history entries use. */
    public static class OtherBean extends com.fenralia.app.newsmodule.utils.bean.OtherBean {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public String getSource_id() { return source_id; }
    public void setSource_id(String source_id) { this.source_id = source_id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public LogoImgSizeInfo getLogoImgSize() { return logoImgSize; }
    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) { this.logoImgSize = logoImgSize; }
    public OtherBean getOther() { return other; }
    public void setOther(OtherBean other) { this.other = other; }
    public SourceDetailData getSource_detail() { return source_detail; }
    public void setSource_detail(SourceDetailData source_detail) { this.source_detail = source_detail; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
}

/*
 * Holds one history record as the server sends it, plus two flags of the list's own.
 * getDateTypeString turns created_at into the day text the list groups by, falling back to the raw
 * text. isEdit and isSelect are transient, so Gson with default settings neither reads nor writes
 * them, and they start false on each parsed entry.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.LogoImgSizeInfo;
import com.fenralia.app.newsmodule.utils.bean.OtherBean;
import com.utils.TimeUtils;

/**
 * One entry of the user's browsing history: what was read (source, source_id, type and the list
 * fields), when (created_at / updated_at), and the list's own edit and selection state.
 */
public class HistoryBean {
    private int id;
    private String source_id;
    private String type;
    private String title;
    private String summary;
    private String url;
    private String logo;
    private LogoImgSizeInfo logoImgSize;
    private OtherBean other;
    private SourceDetailData source_detail;
    private String created_at;
    private String updated_at;
    /**
     * Set by the screen, not the server; a freshly parsed entry has both false, so edit and
     * selection state do not survive a reload.
     */
    private transient boolean isEdit;
    private transient boolean isSelect;

    /** The day the entry was read ("yyyy-MM-dd"); the list puts one header above each day. */
    public String getDateTypeString() {
        // If toFormat gives null, created_at itself becomes the key, and a null created_at gives
        // an empty key. Unreadable times therefore group by their raw text, and entries with no
        // time share the empty key.
        String day = TimeUtils.toFormat(created_at, "yyyy-MM-dd");
        return day != null ? day : (created_at != null ? created_at : "");
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getSource_id() { return source_id; }
    public void setSource_id(String source_id) { this.source_id = source_id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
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
    public String getUpdated_at() { return updated_at; }
    public void setUpdated_at(String updated_at) { this.updated_at = updated_at; }
    public boolean isEdit() { return isEdit; }
    public void setEdit(boolean edit) { isEdit = edit; }
    public boolean isSelect() { return isSelect; }
    /**
     * Same flag as isSelect under a get-prefixed name.
     */
    public boolean getSelect() { return isSelect; }
    public void setSelect(boolean select) { isSelect = select; }
}

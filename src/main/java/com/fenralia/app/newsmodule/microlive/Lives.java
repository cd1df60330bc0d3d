package com.fenralia.app.newsmodule.microlive;

import android.text.TextUtils;

import com.fenralia.app.assembly.util.DateParse;

import java.io.Serializable;
import java.util.Date;

/**
 * One post of a micro live (text live): its text, when it was published and whether it is pinned
 * (topflag 1).
 */
public class Lives implements Serializable {

    private String content;
    private String publishdate;
    private int topflag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    /** The publish time as the list shows it ("MM-dd HH:mm"); the raw text when it can't be read. */
    public String getPublishdate_format() {
        Date date = DateParse.parseDate(publishdate, null);
        return date == null ? (TextUtils.isEmpty(publishdate) ? "" : publishdate) : DateParse.formatDate(date.getTime(), "MM-dd HH:mm");
    }

    public int getTopflag() {
        return topflag;
    }

    public void setTopflag(int topflag) {
        this.topflag = topflag;
    }
}

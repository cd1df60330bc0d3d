package com.lanmelor.details.been;

import com.fenralia.app.model.Paging;
import com.fenralia.app.model.news.ArticleItem;

import java.io.Serializable;
import java.util.List;

/**
 * The data of an author's article list: the page of articles (meta) and the paging.
 */
public class BaseData implements Serializable {
    private List<ArticleItem> meta;
    private Paging paging;

    public List<ArticleItem> getMeta() {
        return meta;
    }

    public void setMeta(List<ArticleItem> meta) {
        this.meta = meta;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}

package com.elrevan.daily.ui.fragment;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a paper page shows for the exposure report: the page's position and name, and the
 * articles of its areas in order.
 */
public class PaperExposureItem {

    private int position;
    private String name;
    private final List<ArticleItem> articleItems = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ArticleItem> getArticleItems() {
        return articleItems;
    }
}

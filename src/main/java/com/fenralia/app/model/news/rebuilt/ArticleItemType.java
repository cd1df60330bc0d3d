/*
 * Lets callers get an item's list of ArticleItemTypeA elements and attach its source JSON.
 */
package com.fenralia.app.model.news.rebuilt;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ArticleItemType {
    ArrayList<ArticleItemTypeA> getElements();
    void setOrginDataObject(JSONObject object);
}

/*
 * Turns each object in the component's raw element array into an ArticleItem and passes the list,
 * the component and its title type to the HorseNightTwoView found in the constructor.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.HorseNightTwoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Component9Holder extends ComponentHolder {
    HorseNightTwoView horseNightView;
    int title_type;


    public Component9Holder(View mRootView) {
        super(mRootView);
        horseNightView = mRootView.findViewById(R.id.horsenight1);
    }

    @Override
    public void setData(ComponentItem componentItem) {
        List<ArticleItem> articleItemList = new ArrayList<>();

        try {
            JSONArray elementArray = componentItem.orginDataObject.optJSONArray("element");
            // A missing array yields an empty list, and non-object entries are skipped. Each
            // article keeps its source JSON in extendField.
            for (int i = 0; elementArray != null && i < elementArray.length(); i++) {
                JSONObject object = elementArray.optJSONObject(i);
                if (object != null) {
                    ArticleItem articleItem = ArticleItem.parse(object);
                    articleItem.extendField = object;
                    articleItemList.add(articleItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        title_type=componentItem.getTitle_type();
        horseNightView.refreshData(articleItemList, componentItem,title_type);

    }
}

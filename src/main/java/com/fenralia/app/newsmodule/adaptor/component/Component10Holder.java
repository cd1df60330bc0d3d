/*
 * Turns the component's element array into article items, skipping entries that are not JSON
 * objects. It passes them, with the component and its title type, to the HorseNightView.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import androidx.annotation.NonNull;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.HorseNightView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Component10Holder extends ComponentHolder {
    HorseNightView horseNightView;
    int title_type;

    public Component10Holder(@NonNull View itemView) {
        super(itemView);
        horseNightView = itemView.findViewById(R.id.horsenight);
    }

    @Override
    public void setData(ComponentItem componentItem) {
        List<ArticleItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = componentItem.orginDataObject.optJSONArray("element");
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                JSONObject arrays = jsonArray.optJSONObject(i);
                if(arrays != null){
                    ArticleItem item = ArticleItem.parse(arrays);
                    list.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // refreshData runs in every case. If parsing throws partway, the items parsed so far are
        // still shown, and a missing array gives an empty list.
        title_type = componentItem.getTitle_type();
        horseNightView.refreshData(list,componentItem,title_type);
    }
}

/*
 * Shows a component's elements as tabs in a CommonTabLayout and forwards tab selections as
 * table-component clicks. setViewHolderData parses the element array into CustomTab entries and
 * hides the whole row when none parse. Otherwise it sets the tabs and a listener that rereads the
 * selected element from the raw JSON and passes it to ComponentClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import androidx.annotation.NonNull;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.CustomTab;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Component11HolderV2 extends BaseViewHolder {
    CommonTabLayout tablayout;
    /**
     * Kept from the last bind; the listener itself uses the parameter it captured.
     */
    private ComponentItem componentItem;
    /** The list's fragment name; table clicks pass it on as their action. */
    public String otherData;
    public Component11HolderV2(@NonNull View itemView) {
        super(itemView);
        tablayout = (CommonTabLayout) Utility.findViewById(itemView, R.id.tablayout);
    }

    public void setViewHolderData(final ComponentItem componentItem) {
        this.componentItem = componentItem;
        ArrayList<CustomTabEntity> list = new ArrayList<>();

        try {
            JSONArray jsonArray = componentItem.orginDataObject.optJSONArray("element");
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                JSONObject arrays = jsonArray.optJSONObject(i);
                if(arrays != null){
                    ArticleItem item = ArticleItem.parse(arrays);
                    CustomTab tab = new CustomTab();
                    tab.setArticleItem(item);
                    list.add(tab);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no tabs the row is hidden and no listener is set, so any listener from an earlier
        // bind stays in place.
        if(list.size() > 0){
            tablayout.setTabData(list);
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Replaces any listener from an earlier bind.
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A JSONException leaves element null and the click is still forwarded. A null
                // otherData becomes the text "null".
                JSONObject element = null;
                try {
                    JSONObject orginData = new JSONObject(componentItem.getOrginData());
                    JSONArray elements = orginData.optJSONArray("element");
                    element = elements.optJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ComponentClickUtils.handleTableComponentClick(getContext(),componentItem,element,otherData+"", true);
            }

            // Tapping the selected tab again does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}

/*
 * Delegates rendering to an XAbsComponentHolder. Its click handler opens the first entry of the
 * raw "element" array with the component title written into it. The handler then reports a "click
 * to view" interaction and calls onMoreClick.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import com.quaroTo.TXReportManager;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Component4Holder extends ComponentHolder   {

    private XAbsComponentHolder holder;

    public Component4Holder(View itemView) {
        super(itemView);
        // isDetail returns false, and every click on the delegate goes through open().
        holder = new XAbsComponentHolder(itemView) {
            @Override
            public boolean isDetail() {
                return false;
            }

            @Override
            public void onClick(View v) {
                Component4Holder.this.open();
                onMoreClick(v);
            }
        };

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void open() {
        // 打开第一个元素
        JSONArray array = componentItem.orginDataObject.optJSONArray("element");
        // A missing or empty array means nothing is opened and nothing is reported.
        if (array != null && array.length() > 0) {
            JSONObject item = array.optJSONObject(0);
            try {
                // This overwrites the element's own title in the shared JSON. A JSONException is
                // only logged and the element is still opened.
                item.put("title", componentItem.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ComponentClickUtils.OpenItemComponent(getContext(), componentItem, item);
            TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", null, 0,
                    componentItem.getTitle());
        }
    }

    @Override
    public void setData(ComponentItem componentItem) {
        holder.setComponent(componentItem);
    }

}

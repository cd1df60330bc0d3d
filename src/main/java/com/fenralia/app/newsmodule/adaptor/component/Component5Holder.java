/*
 * Parses the element array into ArticleItems. It then colours sliceLine with the component's
 * colour and sets its height from the component's width-to-height ratio against the screen width,
 * with 1 px as the minimum.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通栏
 */

public class Component5Holder extends ComponentHolder  {
    View sliceLine;
    public Component5Holder(View itemView) {
        super(itemView);
        sliceLine = Utility.findViewById(rootView,R.id.sliceLine);
    }

    @Override
    public void setData(ComponentItem componentItem) {
        List<ArticleItem> listContentData = new ArrayList<>();
        // Parse errors are only logged and leave the list partly filled.
        try {
            JSONObject jsonObject = componentItem.orginDataObject;
            Log.i("Appfac","msg通栏横幅的东西都有 ++++++++++++    "+jsonObject.toString());
            JSONArray array= jsonObject.optJSONArray("element");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item!=null){
                    ArticleItem articleItem =ArticleItem.parse(item);
                    listContentData.add(articleItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: 750 x 10 on a 1080 px screen gives scale 75 and a height of 14 px. Width and
        // height both 0 give NaN, which casts to 0 and becomes 1 px.
        float scale = componentItem.getWidth() / (componentItem.getHeight() * 1.0f);
        // This is outside the try block, so a colour string that Color.parseColor rejects throws
        // out of setData.
        sliceLine.setBackgroundColor(Color.parseColor(componentItem.getColor()));
        int bannerHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels / scale);
        // Keeps the strip at least 1 px tall when the ratio yields zero.
        if (bannerHeight <= 0) {
            bannerHeight = 1;
        }
        // Changes the existing layout params in place, then requests a layout so the new height is
        // applied.
        sliceLine.getLayoutParams().height = bannerHeight;
        sliceLine.requestLayout();
    }
}

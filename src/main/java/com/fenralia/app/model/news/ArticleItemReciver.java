package com.fenralia.app.model.news;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.reslib.enums.GlobalSwitch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article's detail (api/content/show/{id}): the article in "data", and the components shown
 * under it ("data"."components"), read as ArticleListData reads them.
 */
public class ArticleItemReciver extends BaseMessageReciver {
    public ArticleItem articleItem;
    public ArrayList<ComponentItem> components = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (null == data) return;

        articleItem = JSON.parseObject(data.toString(), ArticleItem.class);
        articleItem.orginDataObject = data;
        articleItem.orginData = data.toString();

        ShowSwitch showSwitch = new ShowSwitch();
        JSONObject show_switch = data.optJSONObject("show_switch");
        if (show_switch != null) {
            showSwitch.allowShowHitCount = show_switch.optInt("show_hit_count", 0) == 1;
            showSwitch.allowShowInteractionCount = show_switch.optInt("show_interaction_count", 0) == 1;
            showSwitch.allowShowPublishDate = show_switch.optInt("show_publish_date", 0) == 1;
            showSwitch.allowShowSource = show_switch.optInt("show_source", 0) == 1;
            showSwitch.allowShowComment = show_switch.optInt("show_comment", 0) == 1;
        } else {
            showSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount;
            showSwitch.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount;
            showSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate;
            showSwitch.allowShowSource = GlobalSwitch.allowShowSource;
            showSwitch.allowShowComment = GlobalSwitch.allowShowComment;
        }

        components.clear();
        JSONArray componentArr = data.optJSONArray("components");
        for (int i = 0; componentArr != null && i < componentArr.length(); i++) {
            JSONObject jsonObject = componentArr.optJSONObject(i);
            if (jsonObject == null) continue;
            ComponentItem componentItem = new ComponentItem();
            componentItem.componentIndex = i;
            componentItem.mShowSwitch = showSwitch;
            componentItem.parse(jsonObject);
            components.add(componentItem);
        }
    }
}

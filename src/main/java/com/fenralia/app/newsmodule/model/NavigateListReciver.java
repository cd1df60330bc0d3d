/*
 * After the parent reads the common fields, readFromJson rebuilds catalogs. Fastjson maps each
 * data object to a Navigate, Nav2ParserKt.parse fills it further from the same JSON, and
 * AppModuleUtils.getNavigateArgs turns it into the CatalogItem that is appended.
 */
package com.fenralia.app.newsmodule.model;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.Nav2ParserKt;
import com.fenralia.app.reslib.enums.Navigate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 子导航（api/navigate/children）的结果：data 里的每个导航按服务端配置的解析方式读成 Navigate，
 * 再转成栏目（CatalogItem，带着它的 Navigate），按原顺序放进 catalogs。
 */
public class NavigateListReciver extends BaseMessageReciver {
    public ArrayList<CatalogItem> catalogs = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        // A new list on every call, so a reused receiver never keeps the previous answer's
        // catalogs; no data array leaves it empty.
        catalogs = new ArrayList<>();
        JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) return;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Non-object entries are skipped, so catalogs can be shorter than data.
            if (item == null) continue;
            Navigate navigate = JSON.parseObject(item.toString(), Navigate.class);
            Nav2ParserKt.parse(navigate, item);
            catalogs.add(AppModuleUtils.getNavigateArgs(navigate));
        }
    }
}

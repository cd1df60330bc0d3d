/*
 * Request event for a catalog's AFP ad. Only type is set at construction; data stays null until
 * setData gives it the catalog.
 */
package com.fenralia.app.model.eventbus.event;

import com.fenralia.app.model.news.CatalogItem;

/**
 * 请求一个栏目的 AFP 广告：type 是导航键（栏目 id 加广告位 id），data 是栏目。
 */
public class AfpCatalogEventInvoke {
    private String type;
    private CatalogItem data;

    public AfpCatalogEventInvoke(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public CatalogItem getData() { return data; }
    public void setData(CatalogItem data) { this.data = data; }
}

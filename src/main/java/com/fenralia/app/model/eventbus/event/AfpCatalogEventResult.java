/*
 * Answer to AfpCatalogEventInvoke. A subscriber matches it to its request by comparing type, and
 * must cast data, which is untyped.
 */
package com.fenralia.app.model.eventbus.event;

/**
 * 栏目 AFP 广告的结果：type 与请求的导航键相同，data 是广告结果（IAdResults）。
 */
public class AfpCatalogEventResult {
    private String type;
    private Object data;

    public AfpCatalogEventResult(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}

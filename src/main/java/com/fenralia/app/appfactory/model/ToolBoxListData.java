package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * The tools of the tool box, in the server's order.
 */
public class ToolBoxListData {
    private List<ToolBoxData> meta;

    public List<ToolBoxData> getMeta() {
        return meta;
    }

    public void setMeta(List<ToolBoxData> meta) {
        this.meta = meta;
    }
}

package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a catalog list request: state, message and data.meta, the catalogs.
 */
public class CmsCatalogListResult {
    private boolean state;
    private String message;
    private Data data = new Data();

    public static class Data {
        private List<CmsCatalog> meta = new ArrayList<>();

        public List<CmsCatalog> getMeta() { return meta; }
        public void setMeta(List<CmsCatalog> meta) { this.meta = meta == null ? new ArrayList<>() : meta; }
    }

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data == null ? new Data() : data; }
}

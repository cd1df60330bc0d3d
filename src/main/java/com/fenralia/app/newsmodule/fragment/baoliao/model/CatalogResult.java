package com.fenralia.app.newsmodule.fragment.baoliao.model;

/**
 * The server's catalog ids for user submissions; data.feedback is the catalog feedback goes to.
 */
public class CatalogResult {
    private boolean state;
    private Data data;

    public static class Data {
        private String feedback;

        public String getFeedback() { return feedback; }
        public void setFeedback(String feedback) { this.feedback = feedback; }
    }

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
}

package com.fenralia.app.newsmodule.fragment.baoliao.model;

import org.json.JSONObject;

/**
 * The tip form's settings from the page's meta: which fields must be filled, which columns are
 * offered (select_catalog_id: "0" or empty for all, else comma-separated ids) and the statement
 * the user must accept.
 */
public class BaoLiaoLayerField {
    public boolean contentIsMust;
    public boolean phoneMust;
    public boolean locationMust;
    public boolean realNameMust;
    private String select_catalog_id;
    private Statement statement = new Statement();

    /** Reads the settings from the meta object; absent keys are not required. */
    public static BaoLiaoLayerField parseMeta(JSONObject meta) {
        BaoLiaoLayerField field = new BaoLiaoLayerField();
        if (meta == null) return field;
        field.contentIsMust = meta.optBoolean("contentIsMust");
        field.phoneMust = meta.optBoolean("phoneMust");
        field.locationMust = meta.optBoolean("locationMust");
        field.realNameMust = meta.optBoolean("realNameMust");
        field.select_catalog_id = meta.optString("select_catalog_id");
        JSONObject statement = meta.optJSONObject("statement");
        if (statement != null) {
            field.statement.require = statement.optBoolean("require");
            field.statement.title = statement.optString("title");
            field.statement.content = statement.optString("content");
        }
        return field;
    }

    public String getSelect_catalog_id() {
        return select_catalog_id;
    }

    public Statement getStatement() {
        return statement;
    }

    public static class Statement {
        private boolean require;
        private String title;
        private String content;

        public boolean isRequire() {
            return require;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

// Stand-in for the Stonesun news SDK's article page base: the article JSON arrives as the
// intent extra "json".
package com.stonesun.newssdk.activity;

import android.app.Activity;

public class ContentViewActivity extends Activity {
    public static final String EXTRA_JSON = "json";
    private final String name;

    public ContentViewActivity(String name) { this.name = name; }

    public String getJson() { return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_JSON); }

    /** The article's address: the "url" field of the article JSON. */
    public String getUrl() {
        String json = getJson();
        if (json == null) return null;
        try { return new org.json.JSONObject(json).optString("url", null); } catch (org.json.JSONException e) { return null; }
    }

    /** Brings the content view forward once the subclass has filled it. */
    public void showView() {
        if (getWindow() != null) getWindow().getDecorView().setVisibility(android.view.View.VISIBLE);
    }
}

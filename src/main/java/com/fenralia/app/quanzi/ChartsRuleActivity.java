/*
 * Loads the page named by the "url" extra into the layout's WebBrowser view under a back title
 * bar.
 */
package com.fenralia.app.quanzi;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;

/**
 * The rules of a topic's rankings: the page at the "url" extra, opened from ChartsActivity.
 */
public class ChartsRuleActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_charts_rule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("榜单规则");
        String url = getIntent().getStringExtra("url");
        WebBrowser webView = findViewById(R.id.webView);
        // A missing or empty extra leaves the web view blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

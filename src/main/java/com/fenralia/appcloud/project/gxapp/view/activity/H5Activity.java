/*
 * Shows a web page whose URL, title, logo and share text come from intent extras, and offers
 * sharing when a title is present. initView reads the extras, finds the WebView and requests
 * article detail with request type 1. initData then configures and loads the WebView, so it relies
 * on initView having assigned web first. The detail response only replaces logo, which share later
 * uses as the image.
 */
package com.fenralia.appcloud.project.gxapp.view.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.SocialShareInfo;
import com.fenralia.appcloud.project.gxapp.model.beans.DetailBean;
import com.fenralia.appcloud.project.gxapp.view.base.BaseActivity;

public class H5Activity extends BaseActivity {
    WebView web;
    private int id;
    String title,
            url,
            logo,
            content;

    @Override
    protected int getLayout() {
        return R.layout.activity_h5;
    }

    @Override
    public void initData() {
        getIntent();
        setWebviewSetting(web.getSettings(), getApplicationContext().getCacheDir().getAbsolutePath());
        web.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initView() {
        title=getIntent().getStringExtra("title");

        url=getIntent().getStringExtra("data");
        logo=getIntent().getStringExtra("logo");
        content=getIntent().getStringExtra("content");
        // Falls back to 0 when the extra is missing.
        id = getIntent().getIntExtra("", 0);
        if( TextUtils.isEmpty( title ) )
        {
            setTitle( "详情内容" );
        }
        else {
            setTitle(title);
            // The share button is added only when a title was passed.
            showImageRight(R.mipmap.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupShare.showPopupWindow();
                }
            });
        }

        web = (WebView) findViewById(R.id.h5);
        httpCent.contentShow( id,this,1);

    }


    @Override
    public void dataBack(Object data, int requestType) {
        super.dataBack(data, requestType);
        if (requestType == 1) {
            // Only the logo is kept from the detail response, and it overrides any logo that came
            // in the extras before sharing.
            DetailBean detailBean = JSONObject.parseObject( (String) data, DetailBean.class );
            logo=detailBean.getMeta().getLogo();
        }
    }


    public static void setWebviewSetting(WebSettings webSettings, String path) {
        //1. 设置字体大小
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        //表示webview加载的页面优先级提到最高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存模式  不使用缓存，只从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setDatabasePath(path);
        // App cache calls are made only below API 33, where the platform removed them; on newer
        // levels the no-cache mode is set again instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // Below API 33
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(path);
        }
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);// 不显示内置缩放控件
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

    }

    @Override
    public void share(int type) {
        super.share(type);
        // Empty content falls back to the URL as share text, and an empty logo falls back to a
        // fixed default image.
        SocialShareControl.share(this, type, new
                SocialShareInfo(url,
                title,
                TextUtils.isEmpty(content)?url:content,
                TextUtils.isEmpty(logo) ? "https://static.example/image/icon_180.png" : logo));
    }
}

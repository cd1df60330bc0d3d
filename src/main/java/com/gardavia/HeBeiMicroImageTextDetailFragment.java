/*
 * Shows an article intro as HTML in a transparent web view under a title, both read from the
 * fragment arguments. onViewCreated fills in an empty article and catalog if none were set, builds
 * the WebViewInsertHandle from them, and picks the injected CSS and title colour from the integer
 * "LIVE_STYLE" in MMKV. showHTMLData joins that CSS with the HTML and loads the result.
 * updateIntro and updateTitle redraw content later, so they need onViewCreated to have run first.
 * onDestroyView releases the insert handle.
 */
package com.gardavia;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat;
import com.fenralia.app.newsmodule.model.JSImgItem;
import com.fenralia.app.newsmodule.utils.WebViewInsertHandle;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeBeiMicroImageTextDetailFragment extends BaseFragment {

    public static final String Js2GroupImage = "Js2GroupImage";
    public static final String ANDROID_IFRAME = "android_iframe";

    public ArrayList<JSImgItem> webImages = new ArrayList<>();
    public ArticleItem article;
    public CatalogItem catalogItem;
    public ArrayList<ComponentItem> components;

    public WebBrowser mWebView;
    private TextView tvIntroTitle;

    String CSS_STYLE;

    public WebViewInsertHandle webViewInsertHandle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // Empty defaults ensure the WebViewInsertHandle built below always receives a non-null
        // article and catalog item.
        if (null == catalogItem) {
            catalogItem = new CatalogItem();
        }

        if (null == article) {
            article = new ArticleItem();
        }

        mWebView = view.findViewById(R.id.mNewsContentView);
        tvIntroTitle = view.findViewById(R.id.tvIntroTitle);
        webViewInsertHandle = new WebViewInsertHandle(getActivity(), article, catalogItem, mWebView);

        // getArguments() returns null when the fragment was created without a Bundle, so this line
        // needs one to have been set.
        String title = getArguments().getString("title");
        tvIntroTitle.setText(title);
        mWebView.setIs2NewPage(true);

        // Any value other than 1 takes the else branch, which gives grey paragraph text and a
        // near-white title.
        if(MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1){
            CSS_STYLE = "<style>* {font-size:45px;}p {color:#505050;}</style>";
            tvIntroTitle.setTextColor(Color.parseColor("#222222"));
        }else {
            CSS_STYLE = "<style>* {font-size:45px;}p {color:#999999;}</style>";
            tvIntroTitle.setTextColor(Color.parseColor("#FFF8F8F8"));
        }

        // The parent background shows behind the page.
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        String intro = getArguments().getString("intro");
        // With an empty or missing intro nothing is loaded and the state view stays open until
        // updateIntro supplies content.
        if (!TextUtils.isEmpty(intro)) {
            closeStateView();
            showHTMLData(intro);
        }
    }

    public void setData(ArticleItemReciver dataItemDetail) {

        // Only removes the sticky event so it is not delivered again; no fields of this fragment
        // change.
        EventBus.getDefault().removeStickyEvent(dataItemDetail);
    }



    @Override
    public int getLayoutResID() {
        return R.layout.hebei_imagetext_detailfragment;
    }

    @Override
    public void initView() {

    }

    /**
     * Settings are reapplied on every call. For str "<p>hi</p>" the page becomes CSS_STYLE
     * followed by "<p>hi</p>", then passes through HtmlFormat before loading.
     */
    public void showHTMLData(String str) {
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.requestFocus();

        String htm = CSS_STYLE+str;

        htm = HtmlFormat.INSTANCE.getNewContent(htm);
        // With no base URL, the content loads without an origin for resolving relative links.
        mWebView.loadDataWithBaseURL(null, htm, "text/html; charset=utf-8", "utf-8", null);
    }


    /**
     * A null web view is skipped, and any exception from removing the two interface names is
     * caught and ignored.
     */
    public void clearWebView() {
        if (mWebView != null) {
            try {
                mWebView.removeJavascriptInterface(Js2GroupImage);
                mWebView.removeJavascriptInterface(ANDROID_IFRAME);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Relies on mWebView and CSS_STYLE, which are both set in onViewCreated.
     */
    public void updateIntro(String intro) {
        showHTMLData(intro);
    }

    public void updateTitle(String title) {
        tvIntroTitle.setText(title);
    }

    @Override
    public void onDestroyView() {
        // The handle is released before super tears down the view it was built around.
        if (null != webViewInsertHandle) {
            webViewInsertHandle.destory();
        }

        super.onDestroyView();
    }

}

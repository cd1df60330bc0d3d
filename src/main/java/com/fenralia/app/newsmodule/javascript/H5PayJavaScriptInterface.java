/*
 * Exposes two methods to a WebView page's JavaScript: one shows a long centered toast, and the
 * other passes a URL to PayApi.openUrl, both using the context given at construction.
 */
package com.fenralia.app.newsmodule.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.maywide.uap.api.PayApi;
import com.utils.ToastUtil;

public class H5PayJavaScriptInterface {
    private Context context;

    public H5PayJavaScriptInterface(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void alert(String str) {
        ToastUtil.showToastCenter(context,str, Toast.LENGTH_LONG);
    }

    @JavascriptInterface
    public void openUrl(String str) {
        PayApi.openUrl(context,str);
    }

}

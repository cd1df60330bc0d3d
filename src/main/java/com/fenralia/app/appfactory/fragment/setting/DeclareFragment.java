/*
 * Requests the declared statement through DataInvokeUtil.getDeclared, wraps its text with
 * buildHtml and loads the page into the inherited mWebBrowser. The loading image is hidden once
 * content is loaded, the request fails or otherData arrives.
 */
package com.fenralia.app.appfactory.fragment.setting;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

public class DeclareFragment extends WebViewFragment {
    @Override
    protected void initOther() {
        DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver data) {
                // The null check runs first, so requireActivity, which throws when there is no
                // activity, is reached only when one exists; once the host is finishing or
                // destroyed, no view is touched.
                if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                    return;
                }
                // When state is false or there is no data object, nothing is loaded and the
                // loading image stays visible.
                if(data.state){
                    JSONObject jsonObject=data.orginData.optJSONObject("data");
                    if (jsonObject!=null){
                        String  statement=jsonObject.optString("statement","");
                        String  html=buildHtml(statement);
                        mWebBrowser.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8",null);
                        setLoadImageGone();
                    }
                }
            }

            @Override
            public void Failure(Object failuredata) {
                setLoadImageGone();
            }

            @Override
            public void otherData(String otherData) {
                setLoadImageGone();
            }
        }, new BaseMessageReciver());
    }
    /**
     * Each newline becomes a <br> tag: the text a, newline, b ends up as a<br>b inside the size 13
     * font element.
     */
    protected String buildHtml(String data) {
        return "<html><title></title><body></body><font size=\"13\">" + data.replaceAll("\n","<br>") + "</font></html>";
    }
}

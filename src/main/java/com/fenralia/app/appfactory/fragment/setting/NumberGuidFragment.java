/*
 * Fetches the statement through DataInvokeUtil.getDeclared, converts it to HTML with buildHtml and
 * shows it in the inherited mWebBrowser. The loading image is hidden after a successful load, a
 * failure or an otherData reply.
 */
package com.fenralia.app.appfactory.fragment.setting;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

public class NumberGuidFragment extends WebViewFragment {
    @Override
    protected void initOther() {
        DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver data) {
                // Returns before touching any view when the fragment has no activity or the
                // activity is finishing or destroyed; getActivity is checked first so
                // requireActivity cannot throw.
                if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                    return;
                }
                // A false state or a missing data object loads nothing and leaves the loading
                // image showing.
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
     * Newlines are replaced by <br>, so two lines x and y become x<br>y inside the size 13 font
     * element.
     */
    protected String buildHtml(String data) {
        return "<html><title></title><body></body><font size=\"13\">" + data.replaceAll("\n","<br>") + "</font></html>";
    }
}

/*
 * Shows one of three HTML texts in a WebBrowser, chosen by the type argument that getInstance
 * stores: 0 fetches the declared statement through a LoadNetworkBack callback, while 1 and 2 fetch
 * the privacy policy and the account log-off text through RxJava Observers on getLanmeLorApi. The
 * callbacks in initOther write into the webBrowser and btn fields that initView looks up, and they
 * change the state view that initView sets to loading. Each callback first returns if the host
 * activity is gone. It then either loads the text and closes the state view, or shows the network
 * or noContent state. After the type 2 text loads, a button that opens UserLogoutActivity is
 * shown.
 */
package com.fenralia.app.appfactory.fragment.user.agreement;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.UserLogoutActivity;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 *用户协议 隐私政策展示页面
 */

public class UserAgreementFragment extends BaseFragment{
    /**
     * Looked up in initView; every success path loads the fetched HTML into it with an about:blank
     * base URL.
     */
    WebBrowser webBrowser;
    /**
     * Made visible, restyled and given a click handler only on the type 2 success path.
     */
    private Button btn;
    /**
     * Stores type in the arguments Bundle under the key type, which initOther reads back; an
     * instance built without this factory has no arguments, so initOther makes no request.
     */
    public static UserAgreementFragment getInstance(int type){
        UserAgreementFragment fragment=new UserAgreementFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_user_agreement_detail;
    }

    @Override
    public void initView() {
        // The state view starts in loading and stays there until a callback closes it or replaces
        // it with the network or noContent state.
        initStateView();
        showStateView("loading", false);
        webBrowser=(WebBrowser) findViewById(R.id.wb_user_agreement_content);
        btn = (Button) findViewById(R.id.logout_account);
    }
    @Override
    protected void initOther() {
        super.initOther();

        try {
            // A missing arguments Bundle throws here and is caught by the outer catch; a type
            // other than 0, 1 or 2 matches no case. In both cases no request is made and the
            // loading state remains.
            int type=getArguments().getInt("type");
            switch (type){
                case 0:
                    DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
                        @Override
                        public void Success(BaseMessageReciver data) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            // A false state or an absent data object leaves the loading state in
                            // place.
                            if (data.state) {
                                JSONObject jsonObject=data.orginData.optJSONObject("data");
                                if (jsonObject!=null){
                                    try {
                                        String  statement=jsonObject.optString("statement","");
                                        // The statement is loaded as is, without buildHtml, so its
                                        // newlines are not turned into <br>.
                                        webBrowser.loadDataWithBaseURL("about:blank",statement, "text/html", "UTF-8",null);
                                        closeStateView();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        showStateView("noContent",false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void Failure(Object failuredata) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            // A failed request replaces the loading state with the network error
                            // state.
                            showStateView("network", false);
                        }

                        @Override
                        public void otherData(String otherData) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            // otherData closes the state view without loading anything, so the web
                            // view stays empty.
                            closeStateView();
                        }
                    }, new BaseMessageReciver());
                    break;
                case 1:
                    // The request is composed with RxUtils.schedulersTransformer before
                    // subscribing; a response reaches onNext and a failure reaches onError.
                    DataInvokeUtil.getLanmeLorApi().getPrivacyPolicy().compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject data) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            Log.w(TAG, "getPrivacyPolicy success");
                            // The text is read from data.meta.privacy. If meta is absent,
                            // jsonObject becomes null and optString throws, which the catch turns
                            // into the noContent state.
                            if(data.optBoolean("state")){
                                try {
                                    JSONObject jsonObject=data.optJSONObject("data");
                                    if (jsonObject!=null){
                                        jsonObject=jsonObject.optJSONObject("meta");
                                        String  privacy=jsonObject.optString("privacy");
                                        webBrowser.loadDataWithBaseURL("about:blank", privacy, "text/html", "UTF-8",null);
                                        closeStateView();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    showStateView("noContent",false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            Log.e(TAG, "getPrivacyPolicy onError ");
                            // Any error from the observable chain shows the network state.
                            showStateView("network", false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                case 2:
                    DataInvokeUtil.getLanmeLorApi().getLogoutIllustrate().compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject data) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            Log.w(TAG, "get Logout  success");
                            // Follows the privacy case but reads data.meta.account_log_off. The
                            // button setup below runs only after that text has loaded, so a
                            // missing meta object also leaves the button untouched.
                            if(data.optBoolean("state")){
                                try {
                                    JSONObject jsonObject=data.optJSONObject("data");
                                    if (jsonObject!=null){
                                        jsonObject=jsonObject.optJSONObject("meta");
                                        String  privacy=jsonObject.optString("account_log_off");
                                        webBrowser.loadDataWithBaseURL("about:blank", privacy, "text/html", "UTF-8",null);
                                        closeStateView();
                                        AppCompatCheckBox box = (AppCompatCheckBox) findViewById(R.id.check_agree);
                                        // mutate gives this button its own drawable state, so the
                                        // setColor call below does not recolor other views that
                                        // use login_button_bg.
                                        GradientDrawable btnBg = (GradientDrawable) ContextCompat.getDrawable(btn.getContext(), R.drawable.login_button_bg).mutate();
                                        // setColor takes an ARGB int, so the leading 0x80 byte is
                                        // the alpha of the fill.
                                        btnBg.setColor(0x8035C5CE);
                                        btn.setBackground(btnBg);
                                        btn.setVisibility(View.VISIBLE);
                                        // Tapping opens UserLogoutActivity and then finishes the
                                        // host activity, so going back does not return to this
                                        // page.
                                        btn.setOnClickListener(view -> {
                                            startActivity(new Intent(getActivity(), UserLogoutActivity.class));
                                            getActivity().finish();
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    showStateView("noContent",false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()){
                                return;
                            }
                            Log.e(TAG, "getPrivacyPolicy onError ");
                            showStateView("network", false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
            }
        }catch (Exception e){
            // Anything thrown while the request is being set up is printed here and otherwise
            // ignored, which leaves the loading state showing.
            e.printStackTrace();
        }
    }
    /**
     * Wraps text in a fixed HTML shell with a size 13 font element and turns each newline into
     * <br>, so lines x and y become x<br>y.
     */
    protected String buildHtml(String data) {
        return "<html><title></title><body></body><font size=\"13\">" + data.replaceAll("\n","<br>") + "</font></html>";
    }


}

/*
 * Sets up a Tencent X5 WebView for the app's link pages and holds its two client classes. When the
 * header map has entries, each one-argument loadUrl sends them. WebClient keeps http and https
 * inside the view, sends any other scheme to a matching app through ACTION_VIEW, and routes
 * failures of the main page into pageError for subclasses. WebChrome keeps the page's upload
 * callback and chooser intent and starts the chooser from a fragment or an activity. The host has
 * to forward onActivityResult, because that is the only path by which chosen files reach the page.
 */
package com.fenralia.app.model.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.fenralia.app.reslib.R;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The link pages' browser on the X5 web view (WebViewFragment, WebViewPageActivity,
 * MJavaScriptInterfaceX), the counterpart of the system-web-view WebBrowser: scripts and storage on,
 * header sent with every loadUrl, links to other apps (tel:, weixin:, ...) handed to the system,
 * files for the page's upload fields picked through the system chooser once the camera permission is
 * settled (alllowedCameraPermissons / rejectCameraPermissons) and returned through onActivityResult.
 */
public class WebBrowserX extends WebView {

    public interface IActivityOnResult4Js {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** extra request headers sent with every page this browser loads */
    public Map<String, String> header = new HashMap<>();
    public boolean isFromImgTxtFrg = false;
    /**
     * Set only when the installed client is this class's own type. A client of another type leaves
     * the previous reference in place.
     */
    private WebClient webClient;
    /**
     * Same rule as webClient. If another chrome client is set later, onActivityResult and the
     * permission calls still go to the last WebChrome.
     */
    private WebChrome webChrome;

    public WebBrowserX(Context context) {
        super(context);
        init(context);
    }

    public WebBrowserX(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebBrowserX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Both clients go through the overrides below, so webClient and webChrome are recorded.
        setWebViewClient(new WebClient(context, this));
        setWebChromeClient(new WebChrome(context, this));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof WebClient) {
            webClient = (WebClient) client;
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof WebChrome) {
            webChrome = (WebChrome) client;
        }
    }

    public WebClient getWebBrowserClient() {
        return webClient;
    }

    @Override
    public void loadUrl(String url) {
        // With no headers the plain overload is used; otherwise the map is copied at the moment of
        // the call.
        if (header.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, new HashMap<>(header));
        }
    }

    /**
     * Hosts must pass their onActivityResult on here; otherwise the page's upload callback is
     * never answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webChrome != null) {
            webChrome.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Call once the camera permission is granted. It does nothing when no chooser is pending or it
     * has already been started.
     */
    public final void alllowedCameraPermissons() {
        if (webChrome != null) {
            webChrome.openChooser();
        }
    }

    /**
     * Call when the permission is refused: the page gets null, which means no file was chosen.
     */
    public final void rejectCameraPermissons() {
        if (webChrome != null) {
            webChrome.cancelChooser();
        }
    }

    public static class WebChrome extends WebChromeClient {
        /**
         * The code that onActivityResult matches; the host has to pass results with this code on
         * unchanged.
         */
        public static final int REQUEST_FILE = 0x5101;
        protected Context context;
        protected WebView webBrowser;
        protected Fragment fragment;
        private ValueCallback<Uri[]> filePathCallback;
        private Intent chooserIntent;

        public WebChrome(Context context, WebView webBrowser) {
            this.context = context;
            this.webBrowser = webBrowser;
        }

        public WebChrome(Context context, WebView webBrowser, Fragment fragment) {
            this(context, webBrowser);
            this.fragment = fragment;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // The origin is shown as the message. The answer is not kept (third argument false),
            // so the page asks again next time.
            new AlertDialog.Builder(context)
                    .setTitle(WebBrowser.Msg_Title)
                    .setMessage(origin)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setPositiveButton(R.string.sure, (dialog, which) -> callback.invoke(origin, true, false))
                    .show();
        }

        /** The page's upload field: the chooser opens once the camera permission is settled. */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Any earlier upload still waiting is answered with null first, so no callback is left
            // without an answer.
            cancelChooser();
            filePathCallback = callback;
            chooserIntent = params.createIntent();
            // Tries to start right away. Returning true tells the web view that this client owns
            // the callback and will answer it.
            openChooser();
            return true;
        }

        void openChooser() {
            if (filePathCallback == null || chooserIntent == null) {
                return;
            }
            try {
                // A fragment host gets the result in its own onActivityResult and an activity
                // context is the fallback; with neither, the upload is cancelled.
                if (fragment != null) {
                    fragment.startActivityForResult(chooserIntent, REQUEST_FILE);
                } else if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(chooserIntent, REQUEST_FILE);
                } else {
                    cancelChooser();
                }
            } catch (RuntimeException e) {
                // For example, when no app handles the chooser intent, the page gets null instead
                // of waiting.
                cancelChooser();
            }
            // Started once; a later permission result does not open it again.
            chooserIntent = null;
        }

        void cancelChooser() {
            if (filePathCallback != null) {
                // null tells the page that no file was chosen.
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results with other request codes, or ones arriving after the callback was answered,
            // are ignored.
            if (requestCode != REQUEST_FILE || filePathCallback == null) {
                return;
            }
            // parseResult turns the chooser's result code and data into the Uri array the page
            // expects; the callback is then dropped so it is answered only once.
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    public static class WebClient extends WebViewClient {
        protected Context context;
        protected WebView webBrowser;

        public WebClient(Context context, WebView webBrowser) {
            this.context = context;
            this.webBrowser = webBrowser;
        }

        /** Web addresses load in the page; any other scheme goes to the app that handles it, if one does. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // null and web addresses return false, so the web view loads them itself.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is started only when some app resolves it; otherwise nothing opens, but
            // the link is still claimed.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // Returning true in both cases keeps the web view from loading a scheme it cannot
            // show.
            return true;
        }

        /** A page that failed to load (network, HTTP or certificate error); subclasses show their error state. */
        protected void pageError() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This overload gives no frame information, so every error it reports counts as a page
            // error.
            pageError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored; only the page itself triggers
            // the error state.
            if (request != null && request.isForMainFrame()) {
                pageError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            if (request != null && request.isForMainFrame()) {
                pageError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is stopped rather than continued past the certificate error, and super is
            // not called, so the decision stays here.
            handler.cancel();
            pageError();
        }

        /**
         * A link no web page answers: when an installed app handles it, the user is asked whether to
         * open it there (true); false when none does.
         */
        public boolean matchDefaultUrl(String l) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(l));
            // False when no installed app matches, which leaves the caller to handle the link
            // itself.
            if (!WebBrowser.WebClient.queryIntentActivities(context, intent)) {
                return false;
            }
            // The message is filled in with this app's name and the name of the matching app.
            String msg = context.getResources().getString(R.string.webview_opennative,
                    context.getResources().getString(R.string.app_name),
                    WebBrowser.WebClient.queryIntentActivityName(context, intent));
            // The dialog cannot be dismissed by back or an outside tap; the user has to choose
            // cancel or open.
            new AlertDialog.Builder(context)
                    .setTitle(WebBrowser.Msg_Title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.sure, (dialog, which) -> context.startActivity(intent))
                    .show();
            // True means the link is taken care of by the dialog, whatever the user picks.
            return true;
        }

        /** Loads l with its own site as the Referer, as WebBrowser.WebClient does. */
        public void loadUrl(WebView webView, String l) {
            Map<String, String> extraHeaders = new HashMap<>();
            String ref = WebBrowser.WebClient.getHost(l);
            if (l.startsWith("https://")) {
                ref = "https://" + ref;
            } else if (l.startsWith("http://")) {
                ref = "http://" + ref;
            }
            extraHeaders.put("Referer", ref);
            // The two-argument loadUrl is called directly, so even on a WebBrowserX the header map
            // is not added.
            webView.loadUrl(l, extraHeaders);
        }
    }
}

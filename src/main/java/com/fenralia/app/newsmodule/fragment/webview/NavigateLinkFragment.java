package com.fenralia.app.newsmodule.fragment.webview;

/**
 * The link module (ModuleReferenceConfig 9 and 18) shown as a navigate tab: a WebViewFragment in a
 * home tab. Refusing the login keeps the tab on its page instead of closing the screen, as
 * WebViewFragment does for this class.
 */
public class NavigateLinkFragment extends WebViewFragment {
}

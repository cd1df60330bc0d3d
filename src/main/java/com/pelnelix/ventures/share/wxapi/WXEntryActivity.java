package com.pelnelix.ventures.share.wxapi;

import com.fenralia.app.share.WXCallbackActivity;

/** WeChat answers to an activity named wxapi.WXEntryActivity; the app's WXCallbackActivity handles it. */
public class WXEntryActivity extends WXCallbackActivity {
}

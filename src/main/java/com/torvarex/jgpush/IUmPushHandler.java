package com.torvarex.jgpush;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Handles a push the push module received: title and content of the message, customContent the
 * app's own payload (JSON), isFromCustom true for a custom (pass-through) message.
 */
public interface IUmPushHandler extends IProvider {
    void handle(String title, String content, String customContent, int notifyId, Context context, boolean isFromCustom);
}

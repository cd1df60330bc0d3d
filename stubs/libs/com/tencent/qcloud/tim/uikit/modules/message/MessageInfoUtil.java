// Stand-in for TUIKit's message builders.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfoUtil {
    /**
     * This sets only the message and its text, while TUIKit also sets type, time, sender and self
     * flag.
     */
    public static MessageInfo buildTextMessage(String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(m);
        info.setExtra(text);
        return info;
    }
}

// Stand-in for TUIKit's message wrapper: an imsdk TIMMessage and its text.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {
    private TIMMessage timMessage;
    private Object extra;

    public TIMMessage getTIMMessage() { return timMessage; }
    public void setTIMMessage(TIMMessage m) { timMessage = m; }
    public Object getExtra() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }

    /** Wraps a received message; its text is the message's text elements joined. */
    public static MessageInfo of(TIMMessage m) {
        MessageInfo info = new MessageInfo();
        info.timMessage = m;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; m != null && i < m.getElementCount(); i++) {
            TIMElem e = m.getElement(i);
            if (e instanceof TIMTextElem) sb.append(((TIMTextElem) e).getText());
        }
        info.extra = sb.toString();
        return info;
    }
}

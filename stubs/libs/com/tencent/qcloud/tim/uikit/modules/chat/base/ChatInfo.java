// Stand-in for TUIKit's chat description (who the chat is with).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;
import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String id, chatName;
    private TIMConversationType type = TIMConversationType.C2C;
    private boolean topChat;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    public TIMConversationType getType() { return type; }
    public void setType(TIMConversationType type) { this.type = type; }
    public boolean isTopChat() { return topChat; }
    public void setTopChat(boolean topChat) { this.topChat = topChat; }
}

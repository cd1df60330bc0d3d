// Stand-in for TUIKit's group chat manager: passes new group messages to the ChatLayout that is
// showing that group.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private ChatLayout current;

    public static GroupChatManagerKit getInstance() { return INSTANCE; }

    void setCurrent(ChatLayout layout) { current = layout; }

    void clearCurrent(ChatLayout layout) { if (current == layout) current = null; }

    /** Messages of the shown group (or messages with no conversation, such as ones just built here) go to its list. */
    public void onNewMessages(List<TIMMessage> messages) {
        if (current == null || messages == null) return;
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage m : messages) {
            if (m == null) continue;
            TIMConversation c = m.getConversation();
            if (c == null || current.isChatWith(c.getPeer())) infos.add(MessageInfo.of(m));
        }
        if (!infos.isEmpty()) current.getMessageLayout().addMessages(infos);
    }
}

// Stand-in for TUIKit's chat screen (the IM UI kit is not rebuilt): a title bar, the message list
// and the input bar. Opening a chat lists its conversation's latest messages from imsdk; sending goes
// through imsdk's conversation of the chat; messages arriving on imsdk for this chat are listed while
// the chat is open.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout implements InputLayout.Sender {
    private TextView titleBar;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private ChatInfo chatInfo;
    private final TIMMessageListener incoming = msgs -> {
        List<TIMMessage> mine = new ArrayList<>();
        for (TIMMessage m : msgs)
            if (m.getConversation() != null && chatInfo != null && isChatWith(m.getConversation().getPeer())) mine.add(m);
        if (!mine.isEmpty()) {
            List<MessageInfo> infos = new ArrayList<>();
            for (TIMMessage m : mine) infos.add(MessageInfo.of(m));
            post(() -> messageLayout.addMessages(infos));
        }
        return false;
    };

    public ChatLayout(Context context) { this(context, null); }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the title bar, list and input bar once. */
    public void initDefault() {
        if (titleBar != null) return;
        titleBar = new TextView(getContext());
        titleBar.setPadding(24, 24, 24, 24);
        messageLayout = new MessageLayout(getContext());
        inputLayout = new InputLayout(getContext());
        inputLayout.setSender(this);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChatInfo(ChatInfo info) {
        initDefault();
        chatInfo = info;
        titleBar.setText(info.getChatName() == null ? info.getId() : info.getChatName());
        GroupChatManagerKit.getInstance().setCurrent(this);
        try {
            TIMManager.getInstance().addMessageListener(incoming);
            TIMConversationType type = info.getType() == null ? TIMConversationType.C2C : info.getType();
            TIMManager.getInstance().getConversation(type, info.getId()).getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override public void onSuccess(List<TIMMessage> msgs) { // newest first
                    List<MessageInfo> infos = new ArrayList<>();
                    for (int i = msgs.size() - 1; i >= 0; i--) infos.add(MessageInfo.of(msgs.get(i)));
                    messageLayout.addMessages(infos);
                }

                @Override public void onError(int code, String desc) { }
            });
        } catch (Throwable ignored) { // imsdk not initialised: nothing arrives
        }
    }

    boolean isChatWith(String peer) { return chatInfo != null && chatInfo.getId() != null && chatInfo.getId().equals(peer); }

    /**
     * This stub's title bar is a plain TextView, whereas TUIKit's getTitleBar returns its
     * TitleBarLayout.
     */
    public TextView getTitleBar() { initDefault(); return titleBar; }

    public MessageLayout getMessageLayout() { initDefault(); return messageLayout; }

    public InputLayout getInputLayout() { initDefault(); return inputLayout; }

    public void exitChat() {
        GroupChatManagerKit.getInstance().clearCurrent(this);
        try {
            TIMManager.getInstance().removeMessageListener(incoming);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void sendText(String text) { send(MessageInfoUtil.buildTextMessage(text)); }

    @Override
    public void sendImage(String path) {
        TIMMessage m = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(path);
        m.addElement(e);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(m);
        info.setExtra("[图片]");
        send(info);
    }

    private void send(MessageInfo info) {
        if (chatInfo == null) return;
        TIMConversationType type = chatInfo.getType() == null ? TIMConversationType.C2C : chatInfo.getType();
        TIMConversation c = TIMManager.getInstance().getConversation(type, chatInfo.getId());
        c.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override public void onSuccess(TIMMessage m) { post(() -> messageLayout.addMessages(Collections.singletonList(info))); }

            @Override public void onError(int code, String desc) { }
        });
    }
}

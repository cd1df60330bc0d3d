/*
 * Audio live detail screen that adds a group chat room below the player. onCreate tints the
 * program-list button and anchor badge, shows a replay tag when the stored replay id matches this
 * article, and prepares the chat layout. If the user is logged in it does this at once; otherwise
 * it waits until the IM connection reports connected. When the detail callback delivers the chat
 * room group id, the screen joins that group, or creates it when the join fails for another reason
 * than already being a member, and then binds the chat layout to it. Comments committed elsewhere
 * arrive through EventBus and are sent as text messages to the same group.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.CommentCommitPushEvent;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.im.sdk.TXImManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频直播
 *
 */
public class NewAudioLiveActivity extends AudioLiveDetailActivityHalf {
    public ChatLayout chatLayout;
    private String chatId;
    public TIMConversation mConversation;
    /**
     * Set just before setChatView runs, from either onAudioDetailCallBack or the IM onConnected
     * listener, so whichever path comes second does not join the group again.
     */
    boolean exeJoinRoom = false;
    /**
     * Only created when the user is logged out at onCreate; otherwise it stays null.
     */
    private IMEventListener imEventListener;

    @Override
    public boolean hasChatRoom() {
        return true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.app_factory_activity_new_audio_player_chat;
    }

    TextView tvAnchorIcon;
    TextView tvAnchorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View programListButton = findViewById(R.id.programListButton);
        Drawable levelOver = ContextCompat.getDrawable(NewAudioLiveActivity.this, R.drawable.live_chat_list_shape);
        Drawable programListButtonBackgroundDrawable = Utility.tintDrawable(DefaultBgUtil.getTintColor(NewAudioLiveActivity.this), levelOver);
        programListButton.setBackground(programListButtonBackgroundDrawable);
        // Opens the program list for this article, passing the palette color and the live window
        // bounds startLong and endLong.
        programListButton.setOnClickListener(v -> {
            Intent intent = new Intent(NewAudioLiveActivity.this, ChatLiveProgressListActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("data", articleItem);
            b.putInt("COLOR", getPaletteColor());
            b.putBoolean("fullScreen", true);
            b.putLong("START_LONG", startLong);
            b.putLong("END_LONG", endLong);
            intent.putExtras(b);
            startActivity(intent);
        });
        tvAnchorIcon = findViewById(R.id.tv_author_icon);
        tvAnchorName = mRootView.findViewById(R.id.tv_anchor_name);
        Drawable drawable = ContextCompat.getDrawable(tvAnchorIcon.getContext(), R.drawable.live_author_name_shape);
        drawable = Utility.tintDrawable(DefaultBgUtil.getTintColor(tvAnchorIcon.getContext()), drawable);
        tvAnchorIcon.setBackground(drawable);

        // An AUTHOR extra, when present, overrides the author carried by the article.
        String author = getIntent().getStringExtra("AUTHOR");
        if (author != null) {
            articleItem.Author = author;
        }

        // The round badge shows only the last two characters, so "Anchor" becomes "or"; names of
        // two characters or fewer are shown whole.
        if (!TextUtils.isEmpty(articleItem.Author) && articleItem.Author.length() > 2) {
            tvAnchorIcon.setText(articleItem.Author.substring(articleItem.Author.length() - 2));
        } else {
            tvAnchorIcon.setText(articleItem.Author);
        }
        tvAnchorName.setText(articleItem.Author);

        TextView tvStatue = (TextView) Utility.findViewById(mRootView, R.id.tv_live_statue);
        // The replay tag appears only when the MMKV "REPLAY_ID" string equals the article id
        // written as a string.
        if (MMKV.defaultMMKV().getString("REPLAY_ID", "").equals("" + articleItem.getId())) {
            tvStatue.setVisibility(View.VISIBLE);
            Drawable replay_shape = ContextCompat.getDrawable(NewAudioLiveActivity.this, R.drawable.live_author_name_shape);

            // setColor exists only on GradientDrawable, so any other drawable type keeps its own
            // color.
            if (replay_shape instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) replay_shape;
                gradientDrawable.setColor(DefaultBgUtil.getTintColor(NewAudioLiveActivity.this));
            }

            tvStatue.setBackground(replay_shape);
            tvStatue.setText("回放");
        } else {
            tvStatue.setVisibility(View.GONE);
        }


        chatLayout = findViewById(R.id.chat_layout);
        // Logged in: the layout is initialized now, and the group join waits for
        // onAudioDetailCallBack, because only that callback supplies chatId.
        if (UserInfo.isLogin(NewAudioLiveActivity.this)) {
            try {
                chatLayout.initDefault();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Logged out: the listener retries once IM connects. If the user is logged in by then,
            // it initializes the layout, and it joins here only when chatId has already arrived;
            // otherwise onAudioDetailCallBack does the join.
            imEventListener = new IMEventListener() {
                @Override
                public void onConnected() {
                    super.onConnected();
                    if (UserInfo.isLogin(NewAudioLiveActivity.this)) {
                        try {
                            chatLayout.initDefault();
                            if (!exeJoinRoom && chatId != null) {
                                exeJoinRoom = true;
                                setChatView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            TXImManager.getInstance().addIMEventListener(imEventListener);
        }
        // The input bar is hidden; outgoing text reaches the group through commentCommitPush
        // instead.
        chatLayout.getInputLayout().setVisibility(View.GONE);

        broccoliLayout = findViewById(R.id.broccoliLayout4);

    }

    @Override
    protected void onAudioDetailCallBack(ArticleItemReciver resultArticleItemReciver) {
        super.onAudioDetailCallBack(resultArticleItemReciver);
        // chatId must be stored before setChatView, which reads it for the join, the group
        // creation and later sends.
        chatId = resultArticleItemReciver.chatRoom.groupId;
        if (UserInfo.isLogin(NewAudioLiveActivity.this)) {
            if (!exeJoinRoom) {
                exeJoinRoom = true;
                setChatView();
            }
        }
    }

    private void setChatView() {
        // Flow: a successful join or the already-member error leads to initChatInfo; any other
        // error falls back to creating the group with the same id.
        TIMGroupManager.getInstance().applyJoinGroup(chatId, "some reason", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "applyJoinGroup err code = " + code + ", desc = " + desc);
                if (code == 10013) {//已经在群里
                    initChatInfo();
                } else {
                    // The article title becomes the group name. If creation fails, the error is
                    // only logged and the chat layout stays unbound.
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ALChatRoom", articleItem.getTitle());//注意：ALChatRoom为直播聊天室群类型
                    param.setGroupId(chatId);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "创群 onError" + desc);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.e(TAG, "创群 onSuccess");
                            initChatInfo();
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "applyJoinGroup success");
                initChatInfo();
            }
        });
    }

    /**
     * Binds the chat layout to the group conversation; it runs only after a successful join, the
     * already-member error or a successful creation.
     */
    private void initChatInfo() {

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(chatId);
        chatInfo.setType(TIMConversationType.Group);
        // The profile lookup runs in the background and its result is only logged; it does not
        // change chatInfo.
        getImUserInfo(chatInfo);
        chatLayout.setChatInfo(chatInfo);

        chatLayout.setBackgroundColor(0xFFF4F1F4);
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.getMessageLayout().setAvatarRadius(90);
    }

    private void getImUserInfo(ChatInfo chatInfo) {
        List<String> users = new ArrayList();
        // Requests profiles for two ids: the group id and the current user's chat id.
        users.add(chatInfo.getId());
        users.add(UserInfo.getUserInfo(NewAudioLiveActivity.this).getUser_chat_id());
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.w(TAG, "TIMFriendshipManager onError  " + i + " " + s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> imUserInfoList) {
                Log.w(TAG, "TIMFriendshipManager onSuccess ");
            }
        });
    }

    @Override
    protected List<View> getPaidViews() {
        return null;
    }

    @Override
    public int getStatusBarColor() {
        // Uses the server's custom navigation color only if it is non-empty and starts with "#",
        // such as "#FF3300". A malformed value such as "#12345" makes parseColor throw; that is
        // swallowed, and the main color is used instead.
        String color = AppFactoryGlobalConfig.getAppServerConfigInfo(NewAudioLiveActivity.this).getCustomDetailNavigateBgColor();
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {

            }
        }
        return AppFactoryGlobalConfig.getAppServerConfigInfo(NewAudioLiveActivity.this).getMainColor();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent evnt) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommitPush(CommentCommitPushEvent event) {
        // Comment text posted from elsewhere in the app is relayed into the group chat.
        setMessage(event.getContent());
    }

    private void setMessage(String content) {
        MessageInfo message = MessageInfoUtil.buildTextMessage(content);
        sendGroupTips(message);
    }

    private void sendGroupTips(MessageInfo message) {
        // The conversation is looked up on the first send and reused after that, so chatId must
        // already be set by the first send.
        if (mConversation == null) {
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatId);
        }
        mConversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // After a successful send, the same message is passed to GroupChatManagerKit as a
                // new message so the chat layout can list it.
                List<TIMMessage> l = new ArrayList<>();
                l.add(message.getTIMMessage());
                GroupChatManagerKit.getInstance().onNewMessages(l);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "sendMessage onError " + i + " " + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // AudioPlayer is a shared singleton, so its volume listener is cleared here.
        AudioPlayer.getInstance().setVolumeListener(null);
        // The IM listener added while logged out is removed, so the singleton keeps no reference
        // to this screen.
        TXImManager.getInstance().removeIMEventListener(imEventListener);
        super.onDestroy();
    }
    
}

/*
 * Opens a chat screen on the Tencent IM UI kit's ChatLayout, using either a serialized ChatInfo
 * from the intent or one built from separate extras. initView reads the intent, calls
 * getImUserInfo, then configures the layout, avatars, input panel and long-press menu.
 * getImUserInfo asks for user profiles in the background and later swaps the title for the peer's
 * nickname. It also fills a grid of rotated labels that is shown only for group conversations. The
 * chat layout is released in onDestroy.
 */
package com.fenralia.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.utils.DisplayUtil;
import com.lanmelor.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoActivity extends BaseBackActivity {
    private ChatLayout chatLayout;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    /**
     * Peer or conversation id and the fallback title, both set in initView and read later by the
     * profile callback when it chooses the title.
     */
    String messageUserId;
    String title;
    private void initView() {
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();

        ChatInfo chatInfo = new ChatInfo();
        try {


            Intent intent = getIntent();
            // A ChatInfo extra takes precedence. Otherwise one is built from the "messageUserId",
            // "chatName", "type" and "isTopChat" extras, with isTopChat defaulting to false. Any
            // exception here is only printed, and the possibly half-filled chatInfo is still used
            // below.
            if(intent.getSerializableExtra("chatInfo")!=null) {
                chatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
                messageUserId = chatInfo.getId();
                setTitle(title = chatInfo.getChatName());

            }else {
                chatInfo.setId(messageUserId = intent.getStringExtra("messageUserId"));
                setTitle(title = intent.getStringExtra("chatName"));
                chatInfo.setChatName(title);
                chatInfo.setType((TIMConversationType) intent.getSerializableExtra("type"));
                chatInfo.setTopChat(intent.getBooleanExtra("isTopChat", false));
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        // The profile request is asynchronous, so the title set above stays until its callback
        // runs.
        getImUserInfo(chatInfo);
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        // The kit's own title bar is hidden; the activity title set through setTitle shows the
        // name instead.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.getMessageLayout().setAvatarRadius(90);
        // The dimen44 size in pixels is converted with px2dip, and that value is used for both
        // avatar width and height.
        int px = DisplayUtil.px2dip(this, getResources().getDimension(R.dimen.dimen44));
        chatLayout.getMessageLayout().setAvatarSize(new int[]{px, px});
        //聊天面板的相关设置
        chatLayout.getInputLayout().disableSendFileAction(true);
        // File sending is turned off, while the "more" input panel stays enabled.
        chatLayout.getInputLayout().disableMoreInput(false);
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The menu gets the clicked position minus one, so a long press at position 5
                // opens the menu for index 4.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }
        });






    }

    /**
     * Requests profiles for two ids, the chat id and the logged-in user's chat id. On success the
     * first profile whose identifier equals messageUserId supplies the nickname for the title.
     * With no match, a null list or an error, the title falls back to the stored title. It then
     * prepares the background label grid.
     */
    private void getImUserInfo(ChatInfo chatInfo) {

        final List<String> users = new ArrayList<>();
        users.add(chatInfo.getId());
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // userInfo is also captured by the grid adapter below for the user's nickname.
        users.add(userInfo.getUser_chat_id());
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.w(TAG, "TIMFriendshipManager onError  " + i + " " + s);
                setTitle(title);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.w(TAG, "TIMFriendshipManager onSuccess ");

                if (timUserProfiles != null) {
                    for(final TIMUserProfile timUserProfile:timUserProfiles){
                        if(timUserProfile.getIdentifier().equals(messageUserId)){

                            setTitle(timUserProfile.getNickName());
                            return;
                        }
                    }
                }

                setTitle(title);
            }
        });









        // The grid is built for every conversation type but is visible only for groups.
        final  RecyclerView recyclerView = findViewById(R.id.bgRecyclerView);

        if(chatInfo.getType() == TIMConversationType.Group){
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
        }


        // Four columns, which the label pattern in onBindViewHolder relies on.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(ChatInfoActivity.this).inflate(R.layout.chat_info_bg_text,recyclerView,false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                //进入程序开始，每隔四个复一次

                if(position/4%2 ==0){
                    if(position%2 ==0){
                        holder.rotateTextView.setText(userInfo.getNickname());
                    }else {
                        holder.rotateTextView.setText(getResources().getString(R.string.app_name));
                    }
                }else {
                    if(position%2 ==0){
                        holder.rotateTextView.setText(getResources().getString(R.string.app_name));
                    }else {
                        holder.rotateTextView.setText(userInfo.getNickname());
                    }
                }

            }

            @Override
            public int getItemCount() {
                // The labels are computed only from position, so no backing list is needed and the
                // grid never runs out of items in practice.
                return Integer.MAX_VALUE;
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Exits the chat before the activity is torn down. The volume listener is then cleared so
        // the shared AudioPlayer instance holds no listener from this screen.
        chatLayout.exitChat();
        AudioPlayer.getInstance().setVolumeListener(null);
        super.onDestroy();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RotateTextView rotateTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of chat_info_bg_text must be a RotateTextView, or this cast throws.
            rotateTextView = (RotateTextView) itemView;
        }
    }
}

// Stand-in for TUIKit's message list: a RecyclerView of "sender: text" rows. A long press opens a
// copy/delete menu (showItemPopMenu); avatar settings are kept (no avatars are drawn).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> items = new ArrayList<>();
    private OnItemClickListener listener;
    private int avatarRadius;
    private int[] avatarSize;

    public MessageLayout(Context context) { this(context, null); }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setPadding(16, 8, 16, 8);
                return new ViewHolder(tv) { };
            }

            @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                MessageInfo info = items.get(position);
                TIMMessage m = info.getTIMMessage();
                String sender = m == null ? null : m.getSenderNickname();
                ((TextView) holder.itemView).setText((sender == null || sender.isEmpty() ? "" : sender + ": ") + info.getExtra());
                holder.itemView.setOnLongClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos >= 0) listener.onMessageLongClick(v, pos + 1, items.get(pos));
                    return true;
                });
            }

            @Override public int getItemCount() { return items.size(); }
        });
    }

    public void setAvatarRadius(int radius) { avatarRadius = radius; }

    public void setAvatarSize(int[] size) { avatarSize = size; }

    public void setOnItemClickListener(OnItemClickListener l) { listener = l; }

    public void addMessages(List<MessageInfo> infos) {
        items.addAll(infos);
        getAdapter().notifyDataSetChanged();
        if (!items.isEmpty()) scrollToPosition(items.size() - 1);
    }

    public void showItemPopMenu(int index, MessageInfo info, View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(info.getExtra())));
            } else if (items.remove(info)) {
                getAdapter().notifyDataSetChanged();
            }
            return true;
        });
        menu.show();
    }
}

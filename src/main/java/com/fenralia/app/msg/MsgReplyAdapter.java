/*
 * Renders a list of message categories followed by one extra footer row. Each category row has an
 * icon, a title, the time of its latest message and an unread badge. getItemCount adds the footer
 * only when the list is non-empty, and getItemViewType marks the position just past the last
 * category as the footer, which onCreateViewHolder inflates from a separate layout. Row taps go to
 * OnRecyclerViewItemClickListener with the row position, and setList swaps the data and redraws
 * everything.
 */
package com.fenralia.app.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.newsmodule.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

public class MsgReplyAdapter extends RecyclerView.Adapter {
    private List<MsgReplyItem.DataBean.MetaBean> list;
    /**
     * Overwritten on every bind with that row's unread count, so it holds the last bound row's
     * count, not a total.
     */
    private int messageCount = 0;
    /**
     * View type for a category row; TWO_ITEM is the trailing footer.
     */
    public static final int ONE_ITEM = 1;
    public static final int TWO_ITEM = 2;
    private Context context;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * Leaves the click listener null; set it through setOnRecyclerViewItemClickListener before any
     * row can be tapped.
     */
    public MsgReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null. Call setContext before the adapter creates views, because
     * onCreateViewHolder and the badge sizing both use it.
     */
    public MsgReplyAdapter(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        super();
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference and redraws all rows, including the footer.
     */
    public void setList(List<MsgReplyItem.DataBean.MetaBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ONE_ITEM inflates a category row; any other view type falls through to the footer
        // layout.
        switch (viewType) {
            case ONE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.reply_item, parent, false);
                return new MsgReplyAdapter.ViewHoldermessage(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.reply_lastly_item, parent, false);
        return new MsgReplyAdapter.ViewHolderlastly(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ONE_ITEM) {
            MsgReplyItem.DataBean.MetaBean metaBean = list.get(position);
            MsgReplyItem.DataBean.MetaBean.LastMsgBean lastMsgBean = metaBean.getLast_msg();
            ViewHoldermessage viewHoldermessage = (ViewHoldermessage) holder;
            viewHoldermessage.mTe_reoly_notice.setText(metaBean.getClass_title());
            // create_time is taken as seconds and scaled to milliseconds, so 1500 becomes 1500000.
            // Otherwise a single space is written, so a recycled row never keeps the previous
            // row's time.
            if (lastMsgBean!=null&&lastMsgBean.getCreate_time()>0){
                long createTime=lastMsgBean.getCreate_time()*1000;
                // Formats in the device's default time zone and locale.
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time=simpleDateFormat.format(new Date(createTime));
                viewHoldermessage.mTe_time.setText(time+"");
            }else {
                viewHoldermessage.mTe_time.setText(" ");
            }
            ImageKitKt.loadX(((ViewHoldermessage) holder).mIm_reply, list.get(position).getClass_icon(), 1, 0, false, null);
            viewHoldermessage.mConst_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the position bound here; the footer row gets no click handler.
                    onRecyclerViewItemClickListener.onItemClick(position);

                }
            });

            TextView messageCountTv = viewHoldermessage.tvMessageCount;
            String messageCount=String.valueOf(list.get(position).getUnreader_count());
            if (!TextUtils.isEmpty(messageCount)){
                this.messageCount = list.get(position).getUnreader_count();
                // Badge height is fixed at dimen16 for every count; only the width varies with the
                // number of digits shown.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) messageCountTv.getLayoutParams();
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen16);
                // A count from 1 to 9 gets a dimen16-wide badge and 10 to 99 a dimen23 one.
                // Anything above 99 gets a dimen30 badge reading 99+, so 150 shows 99+. Zero or a
                // negative count hides the badge.
                if (messageCount != null && this.messageCount >= 1 && this.messageCount <= 9) {
                    messageCountTv.setVisibility(View.VISIBLE);
                    layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen16);
                    messageCountTv.setText(String.valueOf(this.messageCount));
                } else if (messageCount != null && this.messageCount >= 10) {
                    messageCountTv.setVisibility(View.VISIBLE);
                    if (messageCount != null && this.messageCount > 99) {
                        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen30);
                        messageCountTv.setText("99+");
                    } else {
                        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen23);
                        messageCountTv.setText(String.valueOf(this.messageCount));
                    }
                } else {
                    messageCountTv.setVisibility(View.GONE);
                }
                // Reapplies the changed params so the new width and height take effect.
                messageCountTv.setLayoutParams(layoutParams);
            }

        } else {
           // The footer has nothing to bind; its layout is shown as inflated.
           ViewHolderlastly holderlastly = (ViewHolderlastly) holder;


        }

    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to list.size() is the footer. With a list of 3, positions 0 to 2 are
        // rows and 3 is the footer.
        if ((list != null && list.size()>0 ) && (position == list.size())) {
            return TWO_ITEM;
        }

        return ONE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the footer.
        if ((list != null && list.size()>0 )) {
            return list.size() + 1;
        }
        return 0;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * 正常布局的条目的点击事件
         */
        void onItemClick(int position);
    }

    private class ViewHoldermessage extends RecyclerView.ViewHolder {
        private final ImageView mIm_reply;
        private final TextView mTe_reoly_notice;
        private final TextView mTe_time;
        private final ConstraintLayout mConst_reply;
        private final TextView tvMessageCount;
        public ViewHoldermessage(View view) {
            super(view);
            mIm_reply = view.findViewById(R.id.Im_reply);
            mTe_reoly_notice = view.findViewById(R.id.Te_reoly_notice);
            mTe_time = view.findViewById(R.id.Te_reoly_Time);
            mConst_reply=view.findViewById(R.id.Const_reply);
            tvMessageCount=view.findViewById(R.id.tv_message_count);

        }
    }

//创建最后一条item的ViewHolder
    private class ViewHolderlastly extends RecyclerView.ViewHolder {
        private final TextView mTe_reoly_lastly;

        public ViewHolderlastly(View view) {
            super(view);
            mTe_reoly_lastly = view.findViewById(R.id.Te_reoly_lastly);

        }
    }
}

/*
 * Lists scoring tasks, each row showing the task icon, its name, a growth-value reward, a progress
 * line with a coloured count and a task-status label. Rows with action 1 build their progress from
 * a finished count and take their claimed state from the adapter-wide isSign flag set by setSign.
 * Every other row compares completed against limit counts from its StatusDetail. Some actions hide
 * the status label, and action 43 does so depending on the stored user's spider type. Taps on a
 * row's jump area go to the registered listener together with the item and task_type.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.views.NetImageViewE;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.nortanix.mod.ScoreMod;
import com.nortanix.mod.StatusDetail;

import java.util.List;

public class IntehrallistAdapter extends RecyclerView.Adapter<IntehrallistAdapter.ViewHoldermessage> {

    private final List<ScoreMod> mContentListData;
    private final Context mContext;
    /**
     * Claimed state for action 1 rows only; other rows work it out from their own counts.
     */
    private boolean isSign = false;
    private IntehrallistAdapter.OnViewItemAndChildClickListener onViewItemAndChildClickListener;


    /**
     * Task type label ("daily task") handed to the listener on every tap; it is public, so callers
     * can change it before rows are bound.
     */
    public String task_type = "每日任务";

    public IntehrallistAdapter(Context context, List<ScoreMod> data) {
        this.mContext = context;
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // appear after a notify call.
        this.mContentListData = data;

    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
        // Redraws every row because isSign affects each action 1 row.
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(IntehrallistAdapter.OnViewItemAndChildClickListener listener) {
        this.onViewItemAndChildClickListener = listener;

    }

    @NonNull
    @Override

    public ViewHoldermessage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_integral_list, null);
        return new ViewHoldermessage(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoldermessage holder, final int position) {

        final ScoreMod item = mContentListData.get(position);
        holder.itemImage.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
        holder.itemImage.setDefaultRes();
        holder.itemImage.load(item.getIcon());
        holder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.item_integral_text.setText(item.getName());
        // Reward label; a score of 10 reads "成长值+10" (growth value +10).
        holder.item_integral_text1.setText("成长值+" + item.getScore());
        StatusDetail statusDetail = item.getStatus_detail();
        SpannableString msp;
        // Action 1 rows read only the finished count, so their StatusDetail is not used here.
        if (item.getAction() == 1) {
            int complete_rules = item.getFinished_count();
            String complete_rules_progress = String.format(mContext.getResources().getString(R.string.sign_progress), complete_rules);
            // The highlight runs from the first occurrence of the count's digits up to the first
            // 天, so the formatted text needs that character after the number; with a count of 5,
            // start is the index of the first "5".
            int start = complete_rules_progress.indexOf(complete_rules + "");
            msp = new SpannableString(complete_rules_progress);
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#35C5CE")), start, complete_rules_progress.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_task_status.setVisibility(View.VISIBLE);
            holder.layoutJump.setEnabled(true);
            // The label text and its enabled state follow isSign, while the jump area stays
            // enabled either way.
            if (isSign) {
                holder.tv_task_status.setText("已领取");
                holder.tv_task_status.setEnabled(false);
            } else {
                holder.tv_task_status.setText("做任务");
                holder.tv_task_status.setEnabled(true);
            }
        } else {
            // statusDetail must be non-null for rows whose action is not 1.
            int complete_rules = statusDetail.getComplete_rules();

            String complete_rules_progress = String.format(mContext.getResources().getString(R.string.jifen_progress), complete_rules, statusDetail.getLimit_count());
            int start = complete_rules_progress.indexOf(complete_rules + "");
            msp = new SpannableString(complete_rules_progress);
            // Reaching or passing the limit, e.g. 3 of 3, marks the task claimed: the label reads
            // "已领取" (claimed) and is disabled, the jump area is disabled so taps stop, and the
            // count is coloured teal up to the "/".
            if (complete_rules >= statusDetail.getLimit_count()) { //已领取
                holder.tv_task_status.setVisibility(View.VISIBLE);
                holder.tv_task_status.setText("已领取");
                holder.tv_task_status.setEnabled(false);
                holder.layoutJump.setEnabled(false);
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#35C5CE")), start, complete_rules_progress.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {//去完成
                // For action 43, a null spider user type still shows the label; only a non-null
                // value other than "1" hides it.
                if (item.getAction() == 43) {
                    //爬虫用户类型不为 1 时隐藏
                    UserInfo userInfo = UserInfo.getUserInfo(mContext);
                    if (userInfo.getSpider_user_type() != null && !userInfo.getSpider_user_type().equals("1")) {
                        holder.tv_task_status.setVisibility(View.GONE);
                    } else {
                        holder.tv_task_status.setVisibility(View.VISIBLE);
                    }
                } else if (item.getAction() == 5 || item.getAction() == 40) {
                    // Actions 5 and 40 never show the label while they are unfinished.
                    holder.tv_task_status.setVisibility(View.GONE);
                } else {
                    holder.tv_task_status.setVisibility(View.VISIBLE);
                }
                holder.tv_task_status.setText("做任务");
                holder.tv_task_status.setEnabled(true);
                holder.layoutJump.setEnabled(true);
                // Unfinished counts are coloured grey up to the "/".
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), start, complete_rules_progress.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }
        holder.tv_process.setText(msp);

        // A new listener is made on each bind and captures this row's position and item.
        holder.layoutJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewItemAndChildClickListener != null) {
                    onViewItemAndChildClickListener.onItemDataClick(v, position, item, task_type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can hold null without failing here.
        if (mContentListData != null && mContentListData.size() > 0)
            return mContentListData.size();
        return 0;
    }

    protected class ViewHoldermessage extends RecyclerView.ViewHolder {
        private final NetImageViewE itemImage;
        private final TextView item_integral_text;
        private final TextView item_integral_text1;
        private final TextView tv_process;
        private final ImageButtonX item_integral_gold;
        private final View layoutJump;
        private final LinearLayout meiriqiandao;
        private final TextView tv_task_status;

        public ViewHoldermessage(View itemView) {
            super(itemView);
            tv_task_status = itemView.findViewById(R.id.tv_task_status);
            itemImage = itemView.findViewById(R.id.item_integral_view);
            item_integral_text = itemView.findViewById(R.id.item_integral_text);
            item_integral_text1 = itemView.findViewById(R.id.item_integral_text1);
            tv_process = itemView.findViewById(R.id.tv_process);
            item_integral_gold = itemView.findViewById(R.id.item_integral_gold);
            meiriqiandao = itemView.findViewById(R.id.meiriqiandao);
            layoutJump = itemView.findViewById(R.id.layout_jump);
        }
    }

    public interface OnViewItemAndChildClickListener {
        void onItemClick(final int position);

        /**
         * By default forwards to onItemChildClick and drops the item and type, so implementers
         * need not override it.
         */
        default void onItemDataClick(View v, final int position, ScoreMod rule, String type) {
            onItemChildClick(v, position);
        }

        void onItemChildClick(View v, final int position);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }


}

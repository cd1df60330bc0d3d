/*
 * Shows voice options from a list of image resource ids and marks the selected one. The starting
 * selection is read from the stored "voice_type" value when the adapter is built. A tap on a
 * different row moves the mark, stores the matching voice code and reports the change. Positions
 * map to stored codes as 0↔4, 1↔1, 2↔0 and 3↔3.
 */
package com.fenralia.app.newsmodule.adaptor.ai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.quaroTo.TXReportManager;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;

import java.util.List;

public class AiSettingAdapter extends BaseRecyclerAdapter<Integer> {

    // Each position's voice, as the click handler below names it; its picture is a plain shape.
    private static final String[] VOICE_NAMES = {"童声", "男生", "女生", "男生"};

    /**
     * Stays 0 when the stored value matches none of the four codes.
     */
    private int currPosition = 0;

    public AiSettingAdapter(Context mContext, List<Integer> list) {
        super(list, mContext);

        // For example, a stored 0 selects position 2, and a stored 3 selects position 3.
        if (SPUtils.getInstance().getInt("voice_type") == 4) {
            currPosition = 0;
        } else if (SPUtils.getInstance().getInt("voice_type") == 1) {
            currPosition = 1;
        } else if (SPUtils.getInstance().getInt("voice_type") == 0) {
            //女生
            currPosition = 2;
        } else if (SPUtils.getInstance().getInt("voice_type") == 3) {
            currPosition = 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_setting, parent, false);
        return new ViewHolderBase(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((ImageView) holder.itemView.findViewById(R.id.img_bg)).setImageResource(getData().get(position));
        ((TextView) holder.itemView.findViewById(R.id.text_voice)).setText(position < VOICE_NAMES.length ? VOICE_NAMES[position] : "");
        holder.itemView.setOnClickListener(v -> {
            // A repeated tap on the selected row stores and reports nothing.
            if (currPosition == position) {
                return;
            }
            currPosition = position;
            notifyDataSetChanged();
            // A tap on a position above 3 still moves the mark but stores nothing and reports an
            // empty voice name.
            String voiceType = "";
            if (position == 0) {
                SPUtils.getInstance().put("voice_type", 4);
                voiceType = "童声";
            } else if (position == 1) {
                SPUtils.getInstance().put("voice_type", 1);
                voiceType = "男生";
            } else if (position == 2) {
                SPUtils.getInstance().put("voice_type", 0);
                voiceType = "女生";
            } else if (position == 3) {
                SPUtils.getInstance().put("voice_type", 3);
                voiceType = "男生";
            }
            // The change is reported as successful right after the value is written.
            TXReportManager.getInstance().app_jhapp_my_settings_manage("修改AI助手声音",
                    voiceType, "成功", "");
        });
        // Only the check image changes with the selection; the picture from img_bg is the same
        // whether or not the row is selected.
        if (currPosition == position) {
            ((ImageView) holder.itemView.findViewById(R.id.img_btn)).setImageResource(R.mipmap.ai_voice_check);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.img_btn)).setImageResource(R.mipmap.ai_voice_uncheck);
        }
    }

}

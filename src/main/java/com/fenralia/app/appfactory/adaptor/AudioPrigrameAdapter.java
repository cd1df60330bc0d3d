/*
 * Shows a list of audio programme items with one highlighted row tracked by currPosition, which
 * both the row click handler and setCurrPosition write before redrawing every row. Each item's
 * play status drives its badge, its text colour and whether it can be chosen: status 0 rows only
 * show a waiting toast, while status 1 and 2 rows get the live or look-back badge. A tap on a
 * playable row that is not highlighted informs the registered ItemClickListener and then moves the
 * highlight.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;
import com.fenralia.app.newsmodule.model.AudioProgrameBean;
import com.fenralia.app.newsmodule.utils.ToastUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AudioPrigrameAdapter extends BaseRecyclerAdapter<AudioProgrameBean.DataBean> {

    /**
     * Index of the highlighted row; -1 means no row is highlighted, since no adapter position is
     * negative.
     */
    private int currPosition =-1;

    public AudioPrigrameAdapter(Context mContext, List<AudioProgrameBean.DataBean> datas) {
        super(datas, mContext);
    }
    /**
     * Stores one less than the argument, so callers give a one-based position: setCurrPosition(3)
     * highlights index 2, and setCurrPosition(0) clears the highlight.
     */
    public void setCurrPosition(int position) {
        this.currPosition = position -1;
        // notifyDataSetChanged rebinds every row, so the old highlight is redrawn as well as the
        // new one.
        notifyDataSetChanged();
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_programe, parent, false);
        return new ViewHolderBase(v);
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        TextView nameView = holder.itemView.findViewById(R.id.tv_content);
        nameView.setText(getData().get(position).getTitle());
        GifImageView gifView = holder.itemView.findViewById(R.id.icon_flag);
        ImageView iconCheck = holder.itemView.findViewById(R.id.icon_check);
        // Uses the same id as nameView, so both names refer to one view.
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        holder.itemView.setOnClickListener(v -> {
            // Status 0 rows cannot be selected; the toast says the programme has not started yet
            // and asks the user to wait.
            if(getData().get(position).getPlayStatus() == 0){
                ToastUtil.showCustomView(holder.itemView.getContext(),
                        "节目暂未开始\n请耐心等待");
                return;
            }
            // Tapping the row that is already highlighted does nothing, so the listener is not
            // told twice.
            if (currPosition == position) {
                return;
            }
            // The listener runs before currPosition changes.
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(position);
            }
            currPosition = position;
            notifyDataSetChanged();

        });

        if(getData().get(position).getPlayStatus() == 1){
            iconCheck.setImageResource(R.drawable.icon_audio_programe_live);
            iconCheck.setVisibility(View.VISIBLE);
        }else if(getData().get(position).getPlayStatus() == 2){
            iconCheck.setVisibility(View.VISIBLE);
            iconCheck.setImageResource(R.drawable.icon_audio_programe_look_back);
        }else{
            iconCheck.setVisibility(View.GONE);
        }

        // Red text and the animated gif mark the highlighted row only while its status is 1 or 2.
        if(currPosition == position){
            if(getData().get(position).getPlayStatus() == 1 || getData().get(position).getPlayStatus() == 2 ){
                gifView.setVisibility(View.VISIBLE);
                tvContent.setTextColor(Color.parseColor("#D43D3D"));
            }
        }else {
            // Rows that are not highlighted hide the gif; playable ones get dark text and status 0
            // rows get grey text.
            gifView.setVisibility(View.GONE);
            if(getData().get(position).getPlayStatus() == 1){
                tvContent.setTextColor(Color.parseColor("#222222"));
            }else if(getData().get(position).getPlayStatus() == 2){
                tvContent.setTextColor(Color.parseColor("#222222"));
            }else {
                tvContent.setTextColor(Color.parseColor("#999999"));
            }
        }

    }

    /**
     * Set through setCheckItemClickListener and may stay null, in which case a tap only moves the
     * highlight.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void itemClick(int position);
    }

    public void setCheckItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}

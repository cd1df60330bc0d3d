/*
 * Shows report reasons as a single-choice list where currPosition marks the chosen row, starting
 * at -1 with nothing chosen. A tap on another row moves the choice, redraws every row so the old
 * choice loses its red text and check icon, and then tells the registered ItemClickListener.
 * Tapping the chosen row again does nothing.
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
import com.fenralia.app.quanzi.model.ReportReasonData;

import java.util.List;

public class ReportReasonAdapter extends BaseRecyclerAdapter<ReportReasonData> {

    private int currPosition =-1;

    public ReportReasonAdapter(Context mContext, List<ReportReasonData> datas) {
        super(datas, mContext);
    }


    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        return new ViewHolderBase(v);
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        TextView nameView = holder.itemView.findViewById(R.id.tv_content);
        nameView.setText(getData().get(position).getName());
        holder.itemView.setOnClickListener(v -> {

            // Repeat taps on the chosen row are ignored, so a choice cannot be undone by tapping
            // it.
            if (currPosition == position) {
                return;
            }
            currPosition = position;
            // Rebinding every row clears the previous choice's styling.
            notifyDataSetChanged();
            // The listener runs after currPosition is set, so the adapter already shows the new
            // choice when it is called.
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(position);
            }

        });

        // The chosen row gets red text and a visible check icon; every other row gets dark text
        // and a hidden check.
        if(currPosition == position){
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#D43D3D"));
            ((ImageView)holder.itemView.findViewById(R.id.icon_check)).setVisibility(View.VISIBLE);
        }else {
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#222222"));
            ((ImageView)holder.itemView.findViewById(R.id.icon_check)).setVisibility(View.GONE);
        }

    }

    /**
     * Optional; with none set, a tap still changes the choice.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void itemClick(int position);
    }

    public void setCheckItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}

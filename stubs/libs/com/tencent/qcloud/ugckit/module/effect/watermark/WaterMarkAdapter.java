// Stand-in for UGCKit's watermark list adapter: one image per recent watermark file, then the
// footer ("add") view at position == list size.
package com.tencent.qcloud.ugckit.module.effect.watermark;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import java.io.File;
import java.util.List;

public class WaterMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener { void onItemClick(View view, int position); }

    private static final int TYPE_ITEM = 0, TYPE_FOOTER = 1;
    private final List<TCVideoFileInfo> items;
    private final Context context;
    private View footer;
    private OnItemClickListener listener;
    private int coverIcon, textSize, textColor;

    public WaterMarkAdapter(List<TCVideoFileInfo> items, Context context) { this.items = items; this.context = context; }

    public List<TCVideoFileInfo> getmPasterInfoList() { return items; }

    public void setCoverIconResouce(int res) { coverIcon = res; }
    public void setPasterTextSize(int size) { textSize = size; }
    public void setPasterTextColor(int color) { textColor = color; }
    public void setFooterView(View v) { footer = v; notifyDataSetChanged(); }
    public void setOnItemClickListener(OnItemClickListener l) { listener = l; }

    @Override public int getItemCount() { return items.size() + (footer == null ? 0 : 1); }

    @Override public int getItemViewType(int position) { return position == items.size() ? TYPE_FOOTER : TYPE_ITEM; }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_FOOTER) {
            if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
            v = footer;
        } else {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, parent.getResources().getDisplayMetrics());
            LinearLayout l = new LinearLayout(parent.getContext());
            l.setOrientation(LinearLayout.VERTICAL);
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            l.addView(iv, new LinearLayout.LayoutParams(px, px));
            TextView tv = new TextView(parent.getContext());
            if (textSize > 0) tv.setTextSize(textSize);
            if (textColor != 0) tv.setTextColor(textColor);
            l.addView(tv);
            v = l;
        }
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            LinearLayout l = (LinearLayout) holder.itemView;
            TCVideoFileInfo info = items.get(position);
            ImageView iv = (ImageView) l.getChildAt(0);
            if (info.getFilePath() != null) Glide.with(iv).load(new File(info.getFilePath())).into(iv);
            else if (coverIcon != 0) iv.setImageResource(coverIcon);
            ((TextView) l.getChildAt(1)).setText(info.getFileName());
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos >= 0) listener.onItemClick(v, pos);
        });
    }
}

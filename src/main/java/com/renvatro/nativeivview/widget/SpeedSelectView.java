/*
 * Presents playback speed choices as one row, reusing the resolution selector's layouts and view
 * ids but setting no title. Each float in speeds is labelled "x" plus its value, the entry equal
 * to speed is highlighted, and taps on other values go to the SpeedListener. The highlight stays
 * where it is until setSpeed is called.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.ivview.R;

import java.util.List;

public class SpeedSelectView extends LinearLayout {

    private RecyclerView speedList;
    private SpeedListener listener;
    private SpeedAdapter adapter;
    private List<Float> speeds;
    /**
     * Matched with exact float equality. A value of 1.5f highlights an entry of 1.5f, but a
     * separately computed value that differs in its last bit does not.
     */
    private float speed;

    public SpeedSelectView(Context context, List<Float> speeds, float speed) {
        super(context);
        this.speeds = speeds;
        this.speed = speed;

        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_1001_resolution_select, this);
        speedList = findViewById(R.id.I00I_resolution_list_view);

        // One column per speed, with at least 1 column for a null or empty list.
        speedList.setLayoutManager(new GridLayoutManager(getContext(), speeds == null ? 1 : Math.max(1, speeds.size())));
        adapter = new SpeedAdapter();
        speedList.setAdapter(adapter);
    }

    private class SpeedViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.I00I_resolution_list_item_tv_text);
        }
    }

    private class SpeedAdapter extends RecyclerView.Adapter<SpeedViewHolder> {

        protected SpeedViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_iooi_resolution, viewGroup, false);
            return new SpeedViewHolder(itemView);
        }

        protected void bindItemViewHolder(SpeedViewHolder viewHolder, int position) {
            final float speedValue = speeds.get(position);
            // Float-to-string concatenation gives labels such as "x1.0" and "x1.5"; whole numbers
            // keep their ".0".
            viewHolder.titleText.setText("x" + speedValue);
            viewHolder.titleText.setTextColor(Color.parseColor(speed == speedValue ? "#FFAE03" : "#FFFFFF"));
            viewHolder.titleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current speed is read when the tap happens, so tapping the highlighted
                    // value sends nothing.
                    if (listener != null && speed != speedValue) {
                        listener.onSpeedSelected(speedValue);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // speeds must be non-null once speedList exists, because its size is read here.
            return speedList == null ? 0 : speeds.size();
        }

        @Override
        public void onBindViewHolder(SpeedViewHolder viewHolder, int position) {
            bindItemViewHolder(viewHolder, position);
        }

        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Rebinds every row so the highlight moves to the new value.
        adapter.notifyDataSetChanged();
    }

    public interface SpeedListener{
        void onSpeedSelected(float speed);
    }
}

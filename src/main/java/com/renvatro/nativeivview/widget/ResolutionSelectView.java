/*
 * Presents a row of video resolution choices under a title, with one grid column per entry so all
 * of them fit on one line. The adapter shows each VideoResolution's name, highlights the entry
 * equal to selectedResolution and reports taps on other entries to the ResolutionListener. A tap
 * does not change the selection by itself; the owner must call setResolution, which rebinds every
 * row.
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

import com.renvatro.comment.model.VideoResolution;
import com.renvatro.ivview.R;

import java.util.List;

public class ResolutionSelectView extends LinearLayout {

    private RecyclerView resolutionList;
    private TextView title;
    private ResolutionListener listener;
    private ResolutionAdapter adapter;
    private List<VideoResolution> resolutions;
    /**
     * Compared with each VideoResolution's resolution field to decide which row is highlighted.
     */
    private int selectedResolution;

    public ResolutionSelectView(Context context, List<VideoResolution> resolutions, int selectedResolution) {
        super(context);
        this.resolutions = resolutions;
        this.selectedResolution = selectedResolution;

        // setupViews runs after both fields are stored, because the layout manager and the adapter
        // read them.
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_1001_resolution_select, this);
        resolutionList = findViewById(R.id.I00I_resolution_list_view);
        title = findViewById(R.id.I00I_resolution_tv_text);
        title.setText("清晰度");

        // The span count is the list size, floored at 1 so a null or empty list still gives a
        // valid layout manager.
        resolutionList.setLayoutManager(new GridLayoutManager(getContext(), resolutions == null ? 1 : Math.max(1, resolutions.size())));
        adapter = new ResolutionAdapter();
        resolutionList.setAdapter(adapter);
    }

    private class ResolutionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public ResolutionViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.I00I_resolution_list_item_tv_text);
        }
    }

    private class ResolutionAdapter extends RecyclerView.Adapter<ResolutionViewHolder> {

        protected ResolutionViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_iooi_resolution, viewGroup, false);
            return new ResolutionViewHolder(itemView);
        }

        /**
         * Runs for each row as it is bound. The entry is captured as final so the click handler
         * reports that row's own resolution.
         */
        protected void bindItemViewHolder(ResolutionViewHolder viewHolder, int position) {
            final VideoResolution resolution = resolutions.get(position);
            viewHolder.titleText.setText(resolution.name);
            // Orange marks the selected entry and white marks the rest.
            viewHolder.titleText.setTextColor(Color.parseColor(resolution.resolution == selectedResolution ? "#FFAE03" : "#FFFFFF"));
            viewHolder.titleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedResolution is read when the tap happens, so a tap after
                    // setResolution compares against the new selection. Tapping the entry that is
                    // already selected does nothing.
                    if (listener != null && resolution.resolution != selectedResolution) {
                        listener.onResolutionSelected(resolution.resolution);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // resolutions must be non-null once the list view exists, because its size is read
            // here.
            return resolutionList == null ? 0 : resolutions.size();
        }

        @Override
        public void onBindViewHolder(ResolutionViewHolder viewHolder, int position) {
            bindItemViewHolder(viewHolder, position);
        }

        @Override
        public ResolutionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    public void setResolution(int resolution) {
        this.selectedResolution = resolution;
        // Rebinds every row so that only the new selection is shown in orange.
        adapter.notifyDataSetChanged();
    }

    public interface ResolutionListener{
        void onResolutionSelected(int resolution);
    }
}

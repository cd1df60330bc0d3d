/*
 * Shows a vertical, dark-backed list of playback speed choices, each labelled "x" followed by the
 * speed, with the current choice in blue and the others in white. The constructor takes the speed
 * list and the starting selection. The inner adapter reads both fields directly, so a tap updates
 * selectedIndex, rebinds every row to move the highlight, and then reports the chosen speed to the
 * listener if one is set.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpeedSelectView2 extends FrameLayout {

    private RecyclerView recyclerView;
    private SpeedAdapter adapter;
    private SpeedListener speedListener;
    /**
     * Replaced by the constructor's list, which the adapter reads by reference, so later changes
     * to that list show up on the next rebind.
     */
    private List<Float> speeds = new ArrayList<>();
    /**
     * Position of the blue row; a value outside the list's range highlights no row.
     */
    private int selectedIndex;

    public SpeedSelectView2(@NonNull Context context, List<Float> speeds, int selectedIndex) {
        super(context);
        this.speeds = speeds;
        this.selectedIndex = selectedIndex;
        setupViews();
    }

    /**
     * Rounds dp to whole pixels using density; for example, 48 dp at density 2 gives 96 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setupViews() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#FF363333"));
        // Wrap-content lets the list size itself to its 48 dp wide rows.
        addView(recyclerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setupAdapter();
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpeedAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Optional; with no listener set, taps still move the highlight.
     */
    public void setOnSpeedListener(SpeedListener listener) {
        this.speedListener = listener;
    }

    private class SpeedViewHolder extends RecyclerView.ViewHolder {

        public SpeedViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class SpeedAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return speeds.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            final float speed = speeds.get(position);
            textView.setText("x" + speed);
            // Only the row at selectedIndex is blue, so rebinding after a tap moves the highlight.
            textView.setTextColor(position == selectedIndex ? Color.BLUE : Color.WHITE);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // Rebinds every row so the old selection turns white and the new one blue;
                    // this runs before the listener hears about the new speed.
                    adapter.notifyDataSetChanged();
                    if (speedListener != null) {
                        speedListener.onSpeedSelected(speed);
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(0, dpToPx(6), 0, dpToPx(6));
            // Each row is 48 dp wide with 6 dp of vertical padding. The TextView itself is the
            // holder's itemView, which onBindViewHolder casts back.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(48), LayoutParams.WRAP_CONTENT));
            return new SpeedViewHolder(itemView);
        }
    }

    public interface SpeedListener {

        void onSpeedSelected(float speed);
    }
}

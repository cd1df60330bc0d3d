package com.torvarex.project.shanshipin.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CenterLayoutManager of the audio channel/program strips: moves the centre on from the item now
 * in the middle (currentPosition) to targetPosition, which ends up centred.
 */
public class AudioCenterLayoutManager extends CenterLayoutManager {

    public AudioCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int currentPosition, int targetPosition) {
        if (currentPosition == targetPosition || targetPosition < 0 || recyclerView.getAdapter() == null
                || targetPosition >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        smoothScrollToPosition(recyclerView, state, targetPosition);
    }
}

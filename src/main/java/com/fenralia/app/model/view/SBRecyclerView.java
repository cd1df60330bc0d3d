package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base RecyclerView of the project's lists (RecyclerViewHF), the RecyclerView counterpart of SBListView.
 */
public class SBRecyclerView extends RecyclerView {
    public SBRecyclerView(Context context) {
        super(context);
    }

    public SBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

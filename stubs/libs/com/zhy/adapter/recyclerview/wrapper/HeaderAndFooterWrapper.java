// Stand-in for baseAdapter (com.zhy.adapter.recyclerview.wrapper): wraps a RecyclerView adapter, adding header views
// before its items and footer views after them, each taking a grid's whole row. The caller notifies the wrapper of changes (offset by the header count).
package com.zhy.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_HEADER = 100000, BASE_FOOTER = 200000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final RecyclerView.Adapter inner;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    public void removeHeaderView(View view) {
        headers.remove(view);
    }

    public void removeFooterView(View view) {
        footers.remove(view);
    }

    public void removeHeaderView(int position) {
        headers.remove(position);
    }

    public void removeFooterView(int position) {
        footers.remove(position);
    }

    /** Removes every header view. */
    public void removeHeaderView() {
        headers.clear();
    }

    /** Removes every footer view. */
    public void removeFooterView() {
        footers.clear();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }

    private int innerCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return BASE_HEADER + position;
        if (position >= headers.size() + innerCount()) return BASE_FOOTER + position - headers.size() - innerCount();
        return inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View fixed = viewType >= BASE_FOOTER && viewType - BASE_FOOTER < footers.size() ? footers.get(viewType - BASE_FOOTER)
                : viewType >= BASE_HEADER && viewType - BASE_HEADER < headers.size() ? headers.get(viewType - BASE_HEADER) : null;
        if (fixed != null) {
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        if (index >= 0 && index < innerCount()) inner.onBindViewHolder(holder, index);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (inner != null) inner.onAttachedToRecyclerView(recyclerView);
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        final GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int index = position - headers.size();
                return index < 0 || index >= innerCount() ? grid.getSpanCount() : items.getSpanSize(index);
            }
        });
    }
}

/*
 * Lists feedback problem types by name in a RecyclerView, one row per FeedBackItem, each row
 * inflated from item_problem. A row's click starts SuggesstionActivity with that item's name as an
 * extra, so the same context both inflates the rows and starts the form.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.FeedBackItem;
import com.fenralia.app.appfactory.activity.setting.SuggesstionActivity;

import java.util.List;

/**
 * The feedback problem types; tapping one opens the feedback form for it (FeedBackItemName).
 */
public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, not copied: later changes to the caller's list show only after the
     * adapter is notified.
     */
    private final List<FeedBackItem> list;

    public ProblemAdapter(Context context, List<FeedBackItem> list) {
        this.context = context;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_problem_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_problem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FeedBackItem item = list.get(position);
        holder.name.setText(item.getName());
        // The listener is set again on every bind, so a recycled row always opens the item it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SuggesstionActivity.class);
            intent.putExtra("FeedBackItemName", item.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

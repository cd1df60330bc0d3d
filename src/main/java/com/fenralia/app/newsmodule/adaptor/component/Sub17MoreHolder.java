package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

/**
 * The "more" tile at the end of the subscribe-17 row: an icon that opens the full list.
 */
public class Sub17MoreHolder extends RecyclerView.ViewHolder {
    private final ImageView itemIcon;

    public Sub17MoreHolder(View itemView) {
        super(itemView);
        itemIcon = itemView.findViewById(R.id.itemIcon);
    }

    public ImageView getItemIcon() {
        return itemIcon;
    }
}

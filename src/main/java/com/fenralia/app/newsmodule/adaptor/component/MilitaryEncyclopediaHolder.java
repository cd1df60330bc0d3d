/*
 * Holds one banner page view and the nested rank list found under id rvJSBK, which
 * MilitaryEncyclopediaAdapter fills on each bind.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

public class MilitaryEncyclopediaHolder extends RecyclerView.ViewHolder {

    public RecyclerView rvMilitary;

    public MilitaryEncyclopediaHolder(View itemView) {
        super(itemView);
        rvMilitary = itemView.findViewById(R.id.rvJSBK);
    }
}

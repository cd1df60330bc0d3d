/*
 * Caches the views of one military encyclopedia row, so the adapter can bind the title, short
 * title and guide image and move the image and text blocks without repeated lookups. All lookups
 * happen once, in the constructor.
 */
package com.fenralia.app.newsmodule.adaptor.military_encyclopedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;

public class MilitaryEncyclopediaHolder extends BaseViewHolder {
    LinearLayout txtLayout;
    RelativeLayout imgLayout;
    ImageView guideImg;
    TextView newsTitle, newsDescription;

    public MilitaryEncyclopediaHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        guideImg = itemView.findViewById(R.id.guideImg);
        imgLayout = itemView.findViewById(R.id.imgLayout);
        txtLayout = itemView.findViewById(R.id.txtLayout);
        newsTitle = itemView.findViewById(R.id.newsTitle);
        newsDescription = itemView.findViewById(R.id.newsDescription);
    }

}

/*
 * Adapter for a horizontal topic strip: it inflates HorionalTopicItemHolder rows, sizes each logo
 * so that two cards fit across the screen, and opens the tapped article through
 * NewsItemClickUtils. The adapter itself is the click listener of every row, and it gets the
 * article back from the view tag set at bind time.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import java.util.List;

public class HorzionalTopicAdapter extends BaseRecyclerAdapter<ArticleItem> implements View.OnClickListener {
    /**
     * Card width in pixels, computed on the first bind and then cached; a non-zero value assigned
     * from outside skips the calculation.
     */
    public int singleWidth = 0;
    /**
     * Passed to NewsItemClickUtils on click, and null unless the owner assigns it.
     */
    public CatalogItem catalogItem;

    public HorzionalTopicAdapter(Context context) {
        super(context);
    }

    public HorzionalTopicAdapter(List<ArticleItem> data, Context context) {
        super(data, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HorionalTopicItemHolder holder = new HorionalTopicItemHolder(LayoutInflater.from(context).inflate(R.layout.horizonaltopicstyleitem, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HorionalTopicItemHolder horionalTopicItemHolder = (HorionalTopicItemHolder) holder;
        if (singleWidth == 0) {
            int screenWidth = Utility.getScreenSize(context)[0];
            // Screen width minus two dimen8, two dimen14 and one dimen15, then halved. Example: a
            // 1080 px screen with those at 24, 42 and 45 px gives (1080-48-84-45)/2 = 451, and the
            // height below is 451*107/160 = 301 after integer division.
            singleWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dimen8) * 2 -
                    context.getResources().getDimensionPixelSize(R.dimen.dimen14) * 2 -
                    context.getResources().getDimensionPixelSize(R.dimen.dimen15)) / 2;
        }
        ViewGroup.LayoutParams layoutParams = horionalTopicItemHolder.itemLogo.getLayoutParams();
        layoutParams.width = singleWidth;
        layoutParams.height = (singleWidth * 107) / 160;
        horionalTopicItemHolder.itemLogo.setLayoutParams(layoutParams);
        // The tag must be set here because onClick reads the article back from the clicked view.
        holder.itemView.setTag(getItem(position));
        horionalTopicItemHolder.setData(getItem(position));
    }

    @Override
    public void onClick(View v) {
        ArticleItem n = (ArticleItem) v.getTag();
        NewsItemClickUtils.OpenItemNewsHandle(context, n.getType(), n, catalogItem);
    }
}

package com.fenralia.app.newsmodule.adaptor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * A row of the activity list in style 1 (the picture large above the title). The other styles
 * (ActivityStyle2..4ViewHolder) bind the same fields in their own layouts; a style without a
 * picture or a time simply has no such view.
 */
public class ActivityStyle1ViewHolder {
    protected final ImageView image;
    protected final TextView title;
    protected final TextView time;

    public ActivityStyle1ViewHolder(View itemView) {
        image = itemView.findViewById(R.id.activityImage);
        title = itemView.findViewById(R.id.activityTitle);
        time = itemView.findViewById(R.id.activityTime);
    }

    public void setData(ArticleItem item) {
        title.setText(item.getTitle());
        if (time != null) {
            time.setText(item.getPublishdate_format());
        }
        if (image != null) {
            FunKt.load(image, item.getLogo());
        }
    }
}

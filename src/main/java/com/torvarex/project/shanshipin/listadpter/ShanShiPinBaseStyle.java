package com.torvarex.project.shanshipin.listadpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

/**
 * The short-video look of a news row (the list style "3"): the picture large, the title under it,
 * then the time and, where comments are allowed, the comment count. A tap opens the item in the
 * row's catalogue. It lays itself into the row's short-video container.
 */
public class ShanShiPinBaseStyle {
    private final CatalogItem catalogItem;
    private final View root;
    private final ImageView cover;
    private final TextView title;
    private final TextView time;
    private final TextView comment;

    public ShanShiPinBaseStyle(View view, CatalogItem catalogItem) {
        this.catalogItem = catalogItem;
        if (view.findViewById(R.id.shanShiPinCover) == null && view instanceof ViewGroup) {
            LayoutInflater.from(view.getContext()).inflate(R.layout.shanshipin_base_style, (ViewGroup) view, true);
        }
        root = view;
        cover = view.findViewById(R.id.shanShiPinCover);
        title = view.findViewById(R.id.shanShiPinTitle);
        time = view.findViewById(R.id.shanShiPinTime);
        comment = view.findViewById(R.id.shanShiPinComment);
    }

    /** isLeftImgMode belongs to the picture-beside-text look; the short-video look always shows the picture on top. */
    public void setBaseNewsItemData(ArticleItem item, boolean showComment, boolean isLeftImgMode) {
        title.setText(item.getTitle());
        time.setText(item.getPublishdate_format());
        comment.setVisibility(showComment ? View.VISIBLE : View.GONE);
        comment.setText(item.getCommentCount() + "评");
        FunKt.load(cover, item.getLogo());
        root.setOnClickListener(v -> NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), item.getType(), item,
                catalogItem == null ? new CatalogItem() : catalogItem));
    }
}

/*
 * Binds one IAdResultItem to a row and opens its landing page on tap. setItemAdvData keeps the
 * item for open() and hides the whole row when it is null; the listener set in the constructor
 * reads whichever item was bound last. open() reports the click before starting
 * WebViewPageActivity with the ad wrapped in an ArticleItem.
 */
package com.fenralia.app.newsmodule.adaptor.adv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;

/**
 * 广告行的默认样式（类型 10001）：大图与标题，点击打开广告链接并上报点击。没有广告时整行隐藏。
 */
public class AdvDefaultStyleHolder {
    protected final View view;
    protected final ImageView image;
    protected final TextView title;
    protected IAdResultItem item;

    public AdvDefaultStyleHolder(View view) {
        this.view = view;
        image = view.findViewById(R.id.advImage);
        title = view.findViewById(R.id.advTitle);
        // Registered once; open() checks item itself, so a tap before any bind or on a hidden row
        // does nothing.
        view.setOnClickListener(v -> open());
    }

    public void setItemAdvData(IAdResultItem item) {
        this.item = item;
        if (item == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A style's layout may lack the title or image view, so each is guarded.
        if (title != null) title.setText(item.getAdTitle());
        if (image != null) Glide.with(view.getContext()).load(item.getSrcUrl()).into(image);
    }

    protected void open() {
        if (item == null || TextUtils.isEmpty(item.getClickJumpUrl())) return;
        AfpStaticsUtils.clickStatics(item);
        ArticleItem article = new ArticleItem();
        article.setType(100861);
        article.setTitle(item.getAdTitle());
        article.setUrl(item.getClickJumpUrl());
        Intent intent = new Intent(view.getContext(), WebViewPageActivity.class);
        intent.putExtra("data", article);
        intent.putExtra("catalog", new CatalogItem());
        intent.putExtra("url", item.getClickJumpUrl());
        intent.putExtra("tag", 2);
        intent.putExtra("title", "");
        intent.putExtra("share", true);
        intent.putExtra("newsType", "100861");
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(view.getContext() instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}

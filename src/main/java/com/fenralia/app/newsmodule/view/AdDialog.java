/*
 * Builds its view tree in code: an image of fixed width with a close label beneath it, on a
 * transparent window. setAfpAdvResult stores the ad item and loads its picture. show reports an
 * impression for it. A tap on the image reports a click, opens the item's jump url in the in-app
 * web page, then closes the dialog.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;

import java.util.Collections;

/**
 * 栏目广告弹窗：显示广告图，点图打开广告链接（并上报点击），点“关闭”收起；显示时上报展示。
 */
public class AdDialog extends Dialog {
    private final Activity activity;
    private final ImageView imageView;
    private IAdResultItem item;

    public AdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setBackgroundColor(Color.LTGRAY);
        // The image width is 280 dp in pixels, and the close label's vertical padding is a twelfth
        // of it. At density 3 that is 840 px wide with 70 px of padding.
        int size = (int) (280 * activity.getResources().getDisplayMetrics().density);
        root.addView(imageView, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, size / 12, 0, size / 12);
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        close.setOnClickListener(v -> dismiss());
        imageView.setOnClickListener(v -> openAd());
        setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background replaces the window's default one, so only the image and
        // the label show.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAfpAdvResult(IAdResultItem item) {
        this.item = item;
        // A null item clears the stored ad but leaves the last loaded picture in place. After
        // that, show reports nothing and a tap opens nothing.
        if (item != null) Glide.with(activity).load(item.getSrcUrl()).into(imageView);
    }

    @Override
    public void show() {
        super.show();
        // The impression is reported after the dialog appears, once per call to show, so showing
        // the same dialog twice reports it twice.
        if (item != null) AfpStaticsUtils.showStatics(Collections.singletonList(item));
    }

    private void openAd() {
        // Without an item or a jump url the tap is ignored: no click is reported and nothing
        // opens.
        if (item == null || TextUtils.isEmpty(item.getClickJumpUrl())) return;
        AfpStaticsUtils.clickStatics(item);
        // 与启动广告的落地页相同的参数（类型 100861 为广告页）
        ArticleItem article = new ArticleItem();
        article.setType(100861);
        article.setTitle(item.getAdTitle());
        article.setUrl(item.getClickJumpUrl());
        Intent intent = new Intent(activity, WebViewPageActivity.class);
        intent.putExtra("data", article);
        intent.putExtra("catalog", new CatalogItem());
        intent.putExtra("url", item.getClickJumpUrl());
        intent.putExtra("tag", 2);
        intent.putExtra("title", "");
        intent.putExtra("share", true);
        intent.putExtra("newsType", "100861");
        activity.startActivity(intent);
        // The dialog is dismissed after the page is started, so it is gone when the user comes
        // back.
        dismiss();
    }
}

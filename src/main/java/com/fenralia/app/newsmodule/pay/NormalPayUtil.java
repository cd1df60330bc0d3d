/*
 * Switches a detail page's pay area between the buy views and the content views that the page
 * supplies through Others. judgeShowPayView decides from the article. No goods id takes the free
 * path through showPaidView. A goods id hides the content, labels the buy button with the
 * operation text and price, and shows the member price when the article has one. The buy button
 * only shows a toast.
 */
package com.fenralia.app.newsmodule.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

import java.util.List;

/**
 * 详情页的付费区：付费文章（有商品 id）显示购买区和价格，免费或已购显示正文区。
 * Stand-in for the payment channel (not rebuilt here): every purchase answers "unpaid", so paid
 * content stays locked and the pay button only says that payment is unavailable.
 */
public class NormalPayUtil {

    /** 页面提供的付费区视图 */
    public interface Others {
        /** 购买按钮上的动作文字，如“购买文章” */
        String operation();

        /** 未购买时显示的视图 */
        List<View> payView();

        /** 显示价格、点了去购买的视图 */
        TextView openView();

        /** 已购买（或免费）时显示的视图，可为 null */
        List<View> paidView();

        /** 显示会员价的视图 */
        TextView getVipPayView();
    }

    private final Activity activity;
    private final CatalogItem catalogItem;
    private final Others others;
    private final PaidContentListener paidContentListener;
    private final boolean isMedia;
    private final PayContentResultRefreshListener refreshListener;

    public NormalPayUtil(Activity activity, CatalogItem catalogItem, Others others, PaidContentListener paidContentListener, boolean isMedia) {
        this(activity, catalogItem, others, paidContentListener, isMedia, null);
    }

    public NormalPayUtil(Activity activity, CatalogItem catalogItem, Others others, PaidContentListener paidContentListener,
                         boolean isMedia, PayContentResultRefreshListener refreshListener) {
        this.activity = activity;
        this.catalogItem = catalogItem;
        this.others = others;
        this.paidContentListener = paidContentListener;
        this.isMedia = isMedia;
        this.refreshListener = refreshListener;
    }

    /** 免费或已购：收起购买区，显示正文区 */
    public void showPaidView() {
        // The list that is shown is set last, so a view that appears in both lists ends up
        // visible.
        setVisible(others.payView(), View.GONE);
        setVisible(others.paidView(), View.VISIBLE);
    }

    /** 付费文章：显示购买区（价格、会员价），收起正文区；购买未开通，点购买只提示不可用 */
    public void judgeShowPayView(ArticleItem articleItem) {
        // A null article is treated like one with no goods id and gets the content views.
        if (articleItem == null || TextUtils.isEmpty(articleItem.getGoodsID())) {
            showPaidView();
            return;
        }
        setVisible(others.paidView(), View.GONE);
        setVisible(others.payView(), View.VISIBLE);
        TextView open = others.openView();
        if (open != null) {
            String price = articleItem.getPrice();
            // Example: operation "购买文章" with price "9.9" gives "购买文章 ¥9.9". An empty price leaves
            // only the operation text.
            open.setText(TextUtils.isEmpty(price) ? others.operation() : others.operation() + " ¥" + price);
            open.setOnClickListener(v -> Toast.makeText(activity, "支付暂不可用", Toast.LENGTH_SHORT).show());
        }
        TextView vip = others.getVipPayView();
        // Skipped when the page returns the same TextView for both, so the member price cannot
        // overwrite the button label.
        if (vip != null && vip != open) {
            // The member price shows only when the article flags it and gives a non-empty value;
            // otherwise the view is hidden.
            boolean hasVip = articleItem.getIs_vip_price() && !TextUtils.isEmpty(articleItem.getVip_price());
            vip.setVisibility(hasVip ? View.VISIBLE : View.GONE);
            if (hasVip) vip.setText("会员价 ¥" + articleItem.getVip_price());
        }
    }

    private static void setVisible(List<View> views, int visibility) {
        // A null list (paidView may return null) and null entries are both skipped.
        if (views == null) return;
        for (View v : views) {
            if (v != null) v.setVisibility(visibility);
        }
    }
}

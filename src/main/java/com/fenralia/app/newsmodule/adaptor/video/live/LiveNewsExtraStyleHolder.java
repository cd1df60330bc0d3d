/*
 * Keeps the views of a live row's extra style area so a recycled row can reuse them. The
 * constructor looks up both style areas, each init method wraps one area's views in an ItemHolder,
 * and ItemHolder fills title, publish time and cover from an article.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * 直播新闻列表行的扩展样式区（栏目样式 > 0 时才用）：持有该区的根布局，行被复用时随 tag 一起取回。
 * 区里有两种样式（1 大图在上，2 左文右图），各是一个 ViewStub，第一次用时展开并建它的 ItemHolder。
 */
public class LiveNewsExtraStyleHolder {

    public View rootView;
    public View extraLiveStyle1Layout;
    public View extraLiveStyle2Layout;
    public ItemHolder extraStyle1LayoutHolder;
    public ItemHolder extraStyle2LayoutHolder;

    public LiveNewsExtraStyleHolder(View rootView) {
        this.rootView = rootView;
        extraLiveStyle1Layout = rootView.findViewById(R.id.extraLiveStyle1Layout);
        extraLiveStyle2Layout = rootView.findViewById(R.id.extraLiveStyle2Layout);
    }

    /** After extraLiveStyle1Layout was inflated. */
    public void initExtraStyle1LayoutHolder() {
        // Until this runs, extraStyle1LayoutHolder is null; calling it again replaces the holder
        // with a fresh lookup of the same area.
        extraStyle1LayoutHolder = new ItemHolder(extraLiveStyle1Layout);
    }

    /** After extraLiveStyle2Layout was inflated. */
    public void initExtraStyle2LayoutHolder() {
        extraStyle2LayoutHolder = new ItemHolder(extraLiveStyle2Layout);
    }

    /** One extra style's views: cover, title and publish time of the live item. */
    public static class ItemHolder {
        private final ImageView logo;
        private final TextView title, time;

        public ItemHolder(View view) {
            logo = view.findViewById(R.id.extraLiveLogo);
            title = view.findViewById(R.id.extraLiveTitle);
            time = view.findViewById(R.id.extraLiveTime);
        }

        /**
         * The cover is loaded through FunKt.load with the item's logo, while title and time are
         * set as plain text, so a null title leaves the view empty.
         */
        public void setExtraLiveStyleItemData(ArticleItem item) {
            title.setText(item.getTitle());
            time.setText(item.getPublishdate_format());
            FunKt.load(logo, item.getLogo());
        }
    }
}

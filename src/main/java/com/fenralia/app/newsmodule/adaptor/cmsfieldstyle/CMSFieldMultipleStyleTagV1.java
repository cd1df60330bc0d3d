/*
 * Binds a three-image CMS list item: getView() resolves the views on each call, setBaseInfo fills
 * the shared fields, and each of the three CornerBlurView slots gets an image. No spider info is
 * set, and the title layouts keep the visibility the layout defines. Each slot is passed to
 * resizeItemImage once it has a measured width, either at once or on its first pre-draw pass.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;

public class CMSFieldMultipleStyleTagV1 extends BaseCMSStyleTag implements CMSStyleItemHandle {

    CornerBlurView img1;
    CornerBlurView img2;
    CornerBlurView img3;

    public CMSFieldMultipleStyleTagV1(View view, CatalogItem catalog) {
        super(view, catalog);
    }


    @Override
    public void setCMSStyleItemData(ArticleItem article) {
        // getView must run first because it assigns img1 to img3 and the base fields that the rest
        // of this method reads; a layout lacking any of the three image ids makes the loop below
        // throw.
        getView();
        setBaseInfo(article);
        CornerBlurView[] views = new CornerBlurView[]{
                img1, img2, img3
        };
        float defaultRadiu = itemView.getResources().getDimension(R.dimen.defaultloading_roundradius);

        int i = 0;
        for (; i < 3; i++) {
            final CornerBlurView itemImageView = views[i];
            if (itemImageView.getMeasuredWidth() > 0) {
                resizeItemImage(itemImageView);
            } else {
                itemImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself keeps the callback one-shot; returning true lets the
                        // pending frame draw.
                        itemImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (itemImageView.getMeasuredWidth() > 0) {
                            resizeItemImage(itemImageView);
                        }
                        return true;
                    }
                });
            }

            // Slot i uses imgPath[i] if present and the article logo URL otherwise, so an empty
            // list gives all three slots the logo.
            boolean haveCorrespondingItem = i < article.getCmsCustomStyle().getImgPath().size();
            if (haveCorrespondingItem) {
                String imgURL = article.getCmsCustomStyle().getImgPath().get(i);
                ImageKitKt.loadX(views[i], imgURL, 1, 0, false, null);
            } else {
                ImageKitKt.loadX(views[i], ImageKitKt.getArticleLogoUrl(4, 3, article), 1, 0, false, null);
            }
        }

    }

    //实现该处允许在总体布局后微调子内容大小
    protected void resizeItemImage(View imageView){}

    @Override
    public void getView() {
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        iv_play_tag = view.findViewById(R.id.iv_play_tag);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        text_voice = view.findViewById(R.id.text_voice);
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        infoView = view.findViewById(R.id.infoView);

        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        newsTitle = view.findViewById(R.id.newsTitle);
    }
}

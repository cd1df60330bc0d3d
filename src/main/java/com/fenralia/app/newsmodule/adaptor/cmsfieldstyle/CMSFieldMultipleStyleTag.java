/*
 * Binds a three-image CMS list item: it resolves its views, fills the shared base info, and loads
 * one image into each of three CornerBlurView slots. setCMSStyleItemData first runs the base
 * inflate(), then setBaseInfo, then spider info unless the title's context is a
 * MediaAuthorDetailActivity. Each slot is passed to resizeItemImage once its width is known,
 * either at once if it is already measured or after its first pre-draw pass. getView also forces
 * the first title layout visible and hides the second.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.lanmelor.details.MediaAuthorDetailActivity;

public class CMSFieldMultipleStyleTag extends BaseCMSStyleTag implements CMSStyleItemHandle {

    CornerBlurView img1;
    CornerBlurView img2;
    CornerBlurView img3;

    public CMSFieldMultipleStyleTag(View view, CatalogItem catalog) {
        super(view, catalog);
    }


    @Override
    public void setCMSStyleItemData(ArticleItem article) {
        inflate();
        setBaseInfo(article);
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(article);
        }
        CornerBlurView[] views = new CornerBlurView[]{
                img1, img2, img3
        };
        float defaultRadiu = itemView.getResources().getDimension(R.dimen.defaultloading_roundradius);

        int i = 0;
        for (; i < 3; i++) {
            final CornerBlurView itemImageView = views[i];
            // A slot with a measured width of 0 has not been laid out yet, so resizing waits for
            // the view tree's next pre-draw callback.
            if (itemImageView.getMeasuredWidth() > 0) {
                resizeItemImage(itemImageView);
            } else {
                itemImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it runs once per registration;
                        // returning true lets that frame draw as normal.
                        itemImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (itemImageView.getMeasuredWidth() > 0) {
                            resizeItemImage(itemImageView);
                        }
                        return true;
                    }
                });
            }

            // Slot i takes imgPath[i] when it exists and the article logo URL otherwise: with two
            // paths, slots 0 and 1 get them and slot 2 gets the logo. The style and its list must
            // be non-null.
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
    protected void resizeItemImage(View imageView) {
    }

    @Override
    public void getView() {
        initSpiderView();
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

        view.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
    }
}

/*
 * Binds a single wide-image CMS item. After inflate() and setBaseInfo, it sizes the image to a
 * fixed fraction of the screen width and loads the first style image path, or the article logo URL
 * when the list is empty. getView also forces the first title layout visible and hides the second.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;

//仅图样式(单大图显示)
public class CMSFieldOnlyImgTag extends BaseCMSStyleTag implements CMSStyleItemHandle {
    @Override
    public void setCMSStyleItemData(ArticleItem articleItem) {
        inflate();
        setBaseInfo(articleItem);

        float width = view.getResources().getDisplayMetrics().widthPixels ;
        // mImageView is null when the layout has no onlyImageView, and the item then shows no
        // image.
        if(mImageView != null) {
            // Height is the screen width divided by 4.5, truncated: a 1080 px wide screen gives
            // 240 px. requestLayout makes the new height take effect.
            mImageView.getLayoutParams().height =  (int) (width/ 4.5f);
            mImageView.requestLayout();
            if (articleItem.getCmsCustomStyle().getImgPath().size() > 0) {
                String url = articleItem.getCmsCustomStyle().getImgPath().get(0);

                mImageView.load(url,true);
            } else {
                mImageView.load(ImageKitKt.getArticleLogoUrl(9, 2, articleItem),true);
            }
        }
    }

    public CornerBlurView mImageView;

    public CMSFieldOnlyImgTag(View view, CatalogItem catalog) {
        super(view,catalog);
    }

    @Override
    public void getView(){
        initSpiderView();
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        mImageView = Utility.findViewById(view, R.id.onlyImageView);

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

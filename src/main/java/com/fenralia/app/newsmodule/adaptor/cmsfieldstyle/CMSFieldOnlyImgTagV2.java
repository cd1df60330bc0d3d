/*
 * Binds a single-image CMS item that can carry a play overlay and a rounded card.
 * setCMSStyleItemData runs the base inflate(), then setBaseInfo, then spider info unless the
 * title's context is a MediaAuthorDetailActivity, then toggles the overlay and loads one image.
 * getView picks one of two sets of state and title views from the server config's getBig() value,
 * so newsTitle and its companions come from whichever title layout is shown. The PlayClickListener
 * passed to the constructor is kept in a field.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.view.RatioFrameLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.details.MediaAuthorDetailActivity;

/**
 * 单图
 */
public class CMSFieldOnlyImgTagV2 extends BaseCMSStyleTag implements CMSStyleItemHandle {
    protected ImageView videoPlayView;
    protected CornerBlurView itemIcon;
    protected RatioFrameLayout iconLayout;
    public final float DEFAULT_SIZE = 4.5f;//ImageView的长宽比
    private PlayClickListener playerListener;
    private CardView cardView;

    public CMSFieldOnlyImgTagV2(View view, PlayClickListener playerListener, CatalogItem catalog) {
        super(view,catalog);
        this.playerListener = playerListener;
    }
    @Override
    public void setCMSStyleItemData(ArticleItem articleItem) {

        inflate();
        setBaseInfo(articleItem);
        // newsTitle must already be bound at this point, because its context decides whether
        // spider info is filled.
        if (!(newsTitle.getContext() instanceof MediaAuthorDetailActivity)) {
            setSpiderInfo(articleItem);
        }
        // Type 5 shows the overlay and any other type hides it; setting visibility in both
        // branches keeps an earlier call's state from carrying over when the same view is bound
        // again.
        if (articleItem.getType() == 5) {
            videoPlayView.setVisibility(View.VISIBLE);
        } else {
            videoPlayView.setVisibility(View.GONE);
        }
        // Image work runs only when the layout has an itemIcon. Inside this block, iconLayout must
        // also exist, since setRatio is called on it without a check.
        if (itemIcon != null) {
            iconLayout.setRatio(DEFAULT_SIZE);
            // The first style image path wins; an empty list falls back to the article logo URL
            // built with arguments 9 and 2.
            if (articleItem.getCmsCustomStyle().getImgPath().size() > 0) {
                String url = articleItem.getCmsCustomStyle().getImgPath().get(0);
                itemIcon.load(url,true);
            } else {
                itemIcon.load(ImageKitKt.getArticleLogoUrl(9, 2, articleItem),true);
            }
            // cardView is optional; when the layout has one, its corner radius is set from
            // R.dimen.dimen2.
            if(cardView!=null) {
                if(AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext())!=null&&AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()){
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));

                }else {
                    cardView.setRadius(getContext().getResources().getDimension(R.dimen.dimen2));

                }
            }

        }

    }
    @Override
    public void getView(){
        initSpiderView();
        cardView=view.findViewById(R.id.cardView);

        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        itemIcon = Utility.findViewById(view, R.id.itemIcon);
        // videoPlayView is required, because setCMSStyleItemData sets its visibility without a
        // null check.
        videoPlayView = view.findViewById(R.id.videoPlayView);
        iconLayout = view.findViewById(R.id.iconLayout);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        infoView = view.findViewById(R.id.infoView);
        //大标题 小标题
        if(AppFactoryGlobalConfig.getAppServerConfigInfo(view.getContext()).getBig()==1){
            // getBig() == 1 binds the unsuffixed state and title views, any other value binds the
            // ids ending in 2; the layout holding the bound views is shown and the other hidden.
            stateLayout = view.findViewById(R.id.stateLayout);
            readPlayView = view.findViewById(R.id.readPlayView);
            stateText = view.findViewById(R.id.stateText);
            newsTitle = view.findViewById(R.id.newsTitle);
            view.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
        }else {
            stateLayout = view.findViewById(R.id.stateLayout2);
            readPlayView = view.findViewById(R.id.readPlayView2);
            stateText = view.findViewById(R.id.stateText2);
            newsTitle = view.findViewById(R.id.newsTitle2);
            view.findViewById(R.id.titleLayout2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);

        }
    }
}

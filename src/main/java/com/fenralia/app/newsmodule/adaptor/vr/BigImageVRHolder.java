/*
 * Holds the views of one large-image row and fills them from an article: a title with a pay label,
 * the logo image, and a play icon whose tap goes to the listener given at construction. When the
 * global config requires login before playback and the user is not logged in, the tap opens login
 * instead of playing.
 */
package com.fenralia.app.newsmodule.adaptor.vr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CCTV7ImageView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

public class BigImageVRHolder extends BaseViewHolder {
    public CCTV7ImageView image;// 图片
    public ImageView mediaIcon;
    public TextView itemTitle;//标题
    private ViewGroup imageLayout;
    private PlayClickListener playClickListener;

    /**
     * Looks up the four child views once by id; the casts assume the row layout has these ids with
     * these view types.
     */
    public BigImageVRHolder(View itemView, PlayClickListener playClickListener) {
        super(itemView);
        this.playClickListener = playClickListener;
        image = (CCTV7ImageView) Utility.findViewById(itemView, R.id.image);
        mediaIcon = (ImageView) Utility.findViewById(itemView, R.id.mediaIcon);
        itemTitle = (TextView) Utility.findViewById(itemView, R.id.itemTitle);
        imageLayout = (ViewGroup) Utility.findViewById(itemView, R.id.imageLayout);

    }

    public void setViewHolderData(final ArticleItem article, boolean isLast, CatalogItem cataloateItem) {

        // payTips writes the title into itemTitle with a pay label whose text, size and corner
        // radius all come from resources.
        PayTipsUtilsKt.payTips(itemTitle, itemView.getResources().getText(R.string.pay_a_pei), article
                , itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size)
                , itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        ImageKitKt.loadX(image, article.getLogo(), 3, 1, true, null);
        // A new listener is set on each bind so the tap always carries the article of the latest
        // bind, not one left from a recycled row.
        mediaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no play listener the tap does nothing at all, and the login check is
                // skipped too.
                if (playClickListener != null) {
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1) {
                        //视频播放需要登录
                        if (!UserInfo.isLogin(itemView.getContext())) {
                            // Records a source tag for the login flow before opening it; the
                            // return keeps playback from starting, so after logging in the user
                            // must tap again.
                            LoginUtils.request_source = "\u89c6\u9891\u64ad\u653e\u914d\u7f6e";
                            LoginUtils.invokeLogin(itemView.getContext());
                            return;
                        }
                    }
                    playClickListener.onPlayIcoClick(rootView, imageLayout, mediaIcon, article);
                }
            }
        });
    }
}

/*
 * Binds article items to military encyclopedia rows. The row's holder is taken from the view tag,
 * or created and stored there. The item is fetched again by position, and its title, short title
 * and logo image are set. The server content_list setting then decides placement: "1" puts the
 * image at the start with the text after it, and any other value puts the image at the end with
 * the text before it. setImageDirection rewrites the RelativeLayout rules on both blocks, so
 * either placement can be reached from the other on a recycled row.
 */
package com.fenralia.app.newsmodule.adaptor.military_encyclopedia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class MilitaryEncyclopediaListAdapter extends BaseNewsListStyleItemAdaptor {
    public MilitaryEncyclopediaListAdapter(Context mContext, CatalogItem catalogItem) {
        super(mContext, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup itemView, ArticleItem newsEntity, int position) {
        MilitaryEncyclopediaHolder holder = (itemView.getTag() != null && itemView.getTag() instanceof MilitaryEncyclopediaHolder) ? (MilitaryEncyclopediaHolder) itemView.getTag() : null;
        if (holder == null) {
            holder = new MilitaryEncyclopediaHolder(itemView, catalogItem);
            itemView.setTag(holder);
        }
        setViewHolderData(itemView, holder, position);
    }

    public void setViewHolderData(View v, MilitaryEncyclopediaHolder holder, int position) {
        // Looks the item up by position; the entity that setNewsTypeViewHolderData received is not
        // used here.
        ArticleItem newsEntity = getItem(position);
        holder.newsTitle.setText(newsEntity.getTitle());
        holder.newsDescription.setText(newsEntity.getShortTitle());
        ImageKitKt.loadX(holder.guideImg, ImageKitKt.getArticleLogoUrl(4, 3, newsEntity), 1, 1, true, null);
        String navigation_auxiliary = AppFactoryGlobalConfig.getAppServerConfigInfo(v.getContext()).getContent_list();
        // Only the exact string "1" selects image-left. A null setting falls through to
        // image-right, because equals is called on the literal.
        setImageDirection(holder.imgLayout, holder.txtLayout, "1".equals(navigation_auxiliary));
    }

    protected final void setImageDirection(RelativeLayout imgLayout, LinearLayout txtLayout, boolean isleftimg) {
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imgLayout.getLayoutParams();
        RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
        int padding = imgLayout.getResources().getDimensionPixelSize(R.dimen.dimen16);
        // 图片左边
        if (isleftimg) {
            imgLayoutParams.alignWithParent = true;
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // The opposite rules must be removed because a recycled row may still carry the other
            // placement's rules, and RelativeLayout would apply both.
            imgLayoutParams.removeRule(RelativeLayout.END_OF);
            imgLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            // 文字右边
            txtLayoutParams.removeRule(RelativeLayout.START_OF);
            // A zero entry in the rules array means the rule is absent, so END_OF is added only
            // when it is unset.
            if (txtLayoutParams.getRules()[RelativeLayout.END_OF] == 0) {
                txtLayoutParams.addRule(RelativeLayout.END_OF, R.id.imgLayout);
            }
            // 增加图片和文字之间的距离
            txtLayoutParams.setMarginStart(padding);
            // The dimen16 gap goes on the block that comes second: the text when the image is
            // first, and the image when the text is first.
            imgLayoutParams.setMarginStart(0);
        } else {// 图片右边
            imgLayoutParams.alignWithParent = true;
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            imgLayoutParams.removeRule(RelativeLayout.END_OF);
            imgLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            // 文字
            txtLayoutParams.removeRule(RelativeLayout.END_OF);
            if (txtLayoutParams.getRules()[RelativeLayout.START_OF] == 0) {
                txtLayoutParams.addRule(RelativeLayout.START_OF, R.id.imgLayout);
            }
            txtLayoutParams.setMarginStart(0);
            // 增加图片和文字之间的距离
            imgLayoutParams.setMarginStart(padding);
        }
        // Setting the params back makes each view request a new layout, so the changed rules take
        // effect.
        txtLayout.setLayoutParams(txtLayoutParams);
        imgLayout.setLayoutParams(imgLayoutParams);
    }


    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_military_encyclopedia;
    }
}

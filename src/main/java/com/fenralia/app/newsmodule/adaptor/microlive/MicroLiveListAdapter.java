/*
 * Binds article items to micro-live rows and chooses one of four presentations for each row.
 * setNewsTypeViewHolderData reuses the MicroLiveHolder stored in the row's tag, or creates and
 * stores one. setViewHolderData then decides what to show. A CMS custom style wins unless
 * isMicroLiveList is set. Otherwise the server value content_list_micro_live picks the layout: 3
 * gives the micro-live list style in recommend lists and the big-image style elsewhere, 4 gives
 * the vertical video style, and any other value gives the default image-text layout. The inherited
 * isEssenceList flag always forces the default layout.
 */
package com.fenralia.app.newsmodule.adaptor.microlive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class MicroLiveListAdapter extends BaseNewsListStyleItemAdaptor {
    public boolean isMicroLiveList = false;
    public boolean isRecommendList = false;

    public MicroLiveListAdapter() {
    }

    public MicroLiveListAdapter(Context context) {
        super(context);
    }

    public MicroLiveListAdapter(Context mContext, CatalogItem catalogItem) {
        super(mContext, catalogItem);
    }

    public MicroLiveListAdapter(Context context, CatalogItem catalogItem, boolean isMicroLiveList) {
        super(context, catalogItem);
        this.isMicroLiveList = isMicroLiveList;
    }

    @Override
    public void setNewsTypeViewHolderData(ViewGroup itemView, ArticleItem newsEntity, int position) {
        // Any tag that is not a MicroLiveHolder is treated as absent and is overwritten with a new
        // holder.
        MicroLiveHolder holder = (itemView.getTag() != null && itemView.getTag() instanceof MicroLiveHolder) ? (MicroLiveHolder) itemView.getTag() : null;
        if (holder == null) {
            holder = new MicroLiveHolder(itemView, catalogItem);
            itemView.setTag(holder);
        }
        setViewHolderData(itemView, holder, newsEntity);
    }

    public void setViewHolderData(View v, MicroLiveHolder holder, ArticleItem newsEntity) {
        // Hidden on every bind, before any branch, so a recycled row does not keep the CMS style
        // when a later branch is taken.
        holder.cmsFieldStyleHolder.hide();
        if (!isMicroLiveList) {
            // When the CMS style applies, the base layout is hidden and binding stops here; the
            // other layouts are left as they were.
            if (newsEntity.hasCmsCustomStyle() && holder.cmsFieldStyleHolder.setCMSFieldStyle(newsEntity)) {
                holder.baseImgTxtLayout.setVisibility(View.GONE);
                return;
            }
        }
        // The server setting is read again on every bind, once for each condition that is reached.
        if (!isEssenceList && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_micro_live() == 3) {
            if (isEssenceList || isRecommendList) {
                // A GONE list layout marks the first switch to this style. Only then is the base
                // layout hidden and a new MicroLiveStyleHolder created; later binds reuse the
                // existing helper.
                if (holder.microLiveListLayout.getVisibility() == View.GONE) {
                    holder.baseImgTxtLayout.setVisibility(View.GONE);
                    holder.microLiveListLayout.setVisibility(View.VISIBLE);
                    holder.initMicroLiveStyleHolder();
                    holder.microLiveStyleHolder.setBaseNewsItemData((ViewGroup) holder.microLiveListLayout, newsEntity, showComment, isLeftImgMode);
                } else {
                    holder.microLiveListLayout.setVisibility(View.VISIBLE);
                    holder.microLiveStyleHolder.setBaseNewsItemData((ViewGroup) holder.microLiveListLayout, newsEntity, showComment, isLeftImgMode);
                }
            } else {
                // 大图
                holder.initBigStyleHolder();
                holder.microLiveBigImageStyleHolder.setData(newsEntity);
            }
        } else if (!isEssenceList && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_micro_live() == 4) {
            //视频 竖屏
            holder.initShanShiPinStyle();
            holder.shanShiPinVideoStyle.setBaseNewsItemData(newsEntity,showComment,isLeftImgMode);
        } else {
            // This mirrors the list branch: the default helper is rebuilt only when the base
            // layout was GONE, that is, when the row last showed another style.
            if (holder.baseImgTxtLayout.getVisibility() == View.GONE) {
                holder.microLiveListLayout.setVisibility(View.GONE);
                holder.baseImgTxtLayout.setVisibility(View.VISIBLE);
                holder.initBaseStyleHolder();
            }
            holder.baseImgTxtLayout.setVisibility(View.VISIBLE);
            setBaseNewsItemData((ViewGroup) holder.baseImgTxtLayout, holder.defaultStyleHolder, newsEntity);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_microlive_collection;
    }
}

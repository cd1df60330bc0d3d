/*
 * Binds an ArticleItem into one image-text news list row on behalf of the base news list adaptor.
 * Each call to setNewsTypeViewHolderData wraps the parent view in a new ImageTextNewsViewHolderV3
 * and hands it to setViewHolderData. That method reads getContent_list_img_text from the server
 * config and chooses between the shanShiPinStyle layout and the default style. In the default
 * style, rows of a catalog whose type is "47" also get a rank flag image chosen by list position,
 * before the base class's setBaseNewsItemData fills the layout. getLayoutResID names the row
 * layout in which the holder looks up its view ids.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * describe:图文新闻列表新样式适配器
 */
public class ImageTextNewsListItemStyleAdaptorV1 extends BaseNewsListStyleItemAdaptor {
    /**
     * Replaced on every setNewsTypeViewHolderData call, so it only ever refers to the most
     * recently bound row.
     */
    ImageTextNewsViewHolderV3 holder;

    public ImageTextNewsListItemStyleAdaptorV1() {
    }

    public ImageTextNewsListItemStyleAdaptorV1(Context context) {
        super(context);
    }

    public ImageTextNewsListItemStyleAdaptorV1(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    public void setNewsTypeViewHolderData(ViewGroup parentView, ArticleItem entity, int position) {
        // A new holder is built per bind, but it takes the extra and default sub-holders from view
        // tags, so binding the same parent view again reuses them instead of rebuilding them.
        holder = new ImageTextNewsViewHolderV3(parentView, catalogItem);
        setViewHolderData(parentView, holder,entity,position);
    }

    /**
     * describe: 设置样式布局及其数据
     * @param parentView
     * @param holder
     * @param item
     * @param position
     */
    public void setViewHolderData(View parentView, ImageTextNewsViewHolderV3 holder, ArticleItem item, int position) {
        // The config is read on every bind, and only the exact string "3" selects the
        // shanShiPinStyle branch; any other value, including null, falls through to the default
        // style.
        if ("3".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_img_text())) {
            //短视频样式展示
            holder.initShanShiPinStyle();
            // initShanShiPinStyle has to run first because it creates the shanShiPinBaseStyle that
            // is filled with data a few lines below.
            holder.shanShiPinStyle.setVisibility(View.VISIBLE);
            //是否显示评论
            showComment = item.mShowSwitch == null ? true : item.mShowSwitch.allowShowComment;
            //设置数据
            holder.shanShiPinBaseStyle.setBaseNewsItemData(item, showComment, isLeftImgMode);
        } else {
            //默认样式展示
            holder.defaultImgTxtStyle.setVisibility(View.VISIBLE);
            // initBaseStyleHolder must come before any use of defaultStyleHolder, since it is the
            // only place that field gets set.
            holder.initBaseStyleHolder();
            // The null check comes first, so a holder without a catalog skips the rank flags
            // entirely; for example position 1 shows top2, while position 3 and later hide the
            // flag.
            if(catalogItem!=null&& "47".equals(catalogItem.getCatalog_type())){
                switch (position){
                    case 0:{
                        holder.defaultStyleHolder.baoliaoRankFlag.setVisibility(View.VISIBLE);
                        holder.defaultStyleHolder.baoliaoRankFlag.setImageResource(R.mipmap.top1);
                        break;
                    }
                    case 1:{
                        holder.defaultStyleHolder.baoliaoRankFlag.setVisibility(View.VISIBLE);
                        holder.defaultStyleHolder.baoliaoRankFlag.setImageResource(R.mipmap.top2);
                        break;
                    }
                    case 2:{
                        holder.defaultStyleHolder.baoliaoRankFlag.setVisibility(View.VISIBLE);
                        holder.defaultStyleHolder.baoliaoRankFlag.setImageResource(R.mipmap.top3);
                        break;
                    }
                    default:{
                        // The flag is hidden explicitly so that a flag made visible by an earlier
                        // bind of the same view does not carry over to a lower-ranked row.
                        holder.defaultStyleHolder.baoliaoRankFlag.setVisibility(View.GONE);
                        break;
                    }
                }

            }
            // The cast requires baseImgTxtLayout to be a ViewGroup in the inflated layout.
            setBaseNewsItemData((ViewGroup) holder.baseImgTxtLayout, holder.defaultStyleHolder, item);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_imgtxtcollection;
    }
}

/*
 * Holds the views of one topic-news list cell and the sub-holders that fill them. The constructor
 * looks up the default, base, extra and CMS containers, builds the horizontal pull-more and CMS
 * holders, and takes the extra-style holder from the extra container's view tag. The default-style
 * holder is only created when initDefaultStyleHolder is called. Callers use the two hide methods
 * to clear a container's children before showing one of them, and destroy releases the CMS holder.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * <p>
 * 话题新闻列表中cell 使用的ViewHolder
 */
public class TopicNewsViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {

    /**
     * cell item 的根布局
     */
    public View  defaultTopicStyle;
    /**
     * 普通新闻样式根布局（默认base 样式）
     */
    public View baseTopicStyleLayout;
    /**
     * 横轴 全屏滑动 全屏滑动样式
     */
    public TopicHorionalPullMoreHolder topicHorionalPullMoreHolder;
    /**
     * cms 自定义行
     */
    public CMSFieldStyleHolder cmsFieldStyleHolder;
    /**
     * 新闻普通样式ViewHolder
     */
    public TopicNewsDefaultStyleHolderTag defaultStyleHolder;
    /**
     * 特殊(一些扩展样式) 样式根布局
     */
    public View extraTopicStyle;
    /**
     * 特殊(一些扩展样式)样式ViewHolder
     */
    public TopicNewsExtraStyleHolder extraStyleHolder;

    /**
     * Kept so that initDefaultStyleHolder, which takes no arguments, can hand the catalog to the
     * default-style holder it creates later.
     */
    private CatalogItem catalogItem;

    public TopicNewsViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        this.catalogItem = catalogItem;
        defaultTopicStyle = itemView.findViewById(R.id.defaultTopicStyle);
        baseTopicStyleLayout = itemView.findViewById(R.id.baseTopicStyleLayout);
        topicHorionalPullMoreHolder = new TopicHorionalPullMoreHolder(itemView.findViewById(R.id.topicPullMoreStyle), catalogItem);

        extraTopicStyle = itemView.findViewById(R.id.extraTopicStyle);
        // The holder is cached in the view's tag, so a reused view keeps its first extra-style
        // holder instead of getting a new one for each cell.
        if (extraTopicStyle.getTag() == null) {
            extraStyleHolder = new TopicNewsExtraStyleHolder(extraTopicStyle);
            extraTopicStyle.setTag(extraStyleHolder);
        }
        // Read back from the tag in both cases, so the field points at the cached holder even when
        // it was not created here.
        extraStyleHolder = (TopicNewsExtraStyleHolder) extraTopicStyle.getTag();
        //CMSFieldStyleHolder 不依赖外部itemView
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), null, catalogItem );
    }
    /**
     * Must run before defaultStyleHolder is used, because the field stays null until this method
     * runs. It uses the same tag cache as the extra holder: the first call builds the holder, and
     * later calls reuse it.
     */
    public void initDefaultStyleHolder() {
        if (baseTopicStyleLayout.getTag() == null) {
            defaultStyleHolder = new TopicNewsDefaultStyleHolderTag(baseTopicStyleLayout, catalogItem);
            baseTopicStyleLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (TopicNewsDefaultStyleHolderTag) baseTopicStyleLayout.getTag();
    }

    /**
     * 隐藏全部默认样式子控件
     */
    public void hideDefaultStyleAllChildView() {
        // Assumes the default container is a ViewGroup. Only its children are set to GONE, and the
        // container's own visibility is left unchanged.
        for (int i = 0; i < ((ViewGroup)defaultTopicStyle).getChildCount(); i++) {
            ((ViewGroup)defaultTopicStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏全部扩展样式子控件
     */
    public void hideExtraStyleAllChildView() {
        for (int i = 0; i < ((ViewGroup)extraTopicStyle).getChildCount(); i++) {
            ((ViewGroup)extraTopicStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }
    /**
     * Only the CMS holder is released here. The null check allows destroy to run whatever state
     * the holder is in.
     */
    @Override
    public void destroy() {
        if (cmsFieldStyleHolder != null){
            cmsFieldStyleHolder.destroy();
        }
    }
}

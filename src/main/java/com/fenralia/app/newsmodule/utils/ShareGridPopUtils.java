/*
 * Builds and shows a SharePopGridWindow of share cells for one article and routes taps on share
 * cells to ShareGridClickUtil. show fills a fresh SBShareUtils grid whose collect cell is built
 * from the item's current collection state. showPosterShare uses a poster grid and ignores taps on
 * the poster cell. The function-item callback is empty in both windows.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.share.view.SharePopGridWindow;

public class ShareGridPopUtils {

    /**
     * Keeps the copy-link cell.
     */
    public static void show(final Context context, final ArticleItem item,
                            final CatalogItem catalog, final boolean isShowProgre,final boolean isShowCollect,
                            View inflateParent) {
        show(context,item,catalog,isShowProgre,isShowCollect,true,inflateParent);
    }
    public static void show(final Context context, final ArticleItem item,
                            final CatalogItem catalog, final boolean isShowProgre,final boolean isShowCollect,
                            boolean shoeCopyLinkItem, View inflateParent) {

        final SBShareUtils shareGridDataUtil = new SBShareUtils();
        SharePopGridWindow m = new SharePopGridWindow(context);
        m.setonFuncItemClick(new SharePopGridWindow.OnGridItemClickListener() {
            @Override
            public void setFuncOnitemClick(int index) {

            }

            @Override
            public void setShareOnItemClick(int index) {
                // The item's type is overwritten with 0 on every tap, and the change stays on the
                // caller's item. share() therefore takes its general branch, and shared or copied
                // URLs carry type=0. Dispatch passes a null collector.
                item.setType(0);
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil,index,item, catalog,(Activity) context, null);
            }
        });
        // Collection state is read first so initBaseShareGridData can build the collect cell for
        // the current state.
        boolean isCollect = CollectionController.isCollect(context, catalog, item);
        shareGridDataUtil.initBaseShareGridData(context,isCollect);
        m.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);
        //隐藏复制链接
        if (!shoeCopyLinkItem){
            shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink);
        }
        m.show((Activity) context);
    }


    public static void showPosterShare(final Context context, final ArticleItem item,
                            final CatalogItem catalog, final boolean isShowProgre,final boolean isShowCollect,
                            final SBShareUtils shareDataUtil,
                            View inflateParent) {


        SharePopGridWindow m = new SharePopGridWindow(context);
        m.setonFuncItemClick(new SharePopGridWindow.OnGridItemClickListener() {
            @Override
            public void setFuncOnitemClick(int index) {

            }

            @Override
            public void setShareOnItemClick(int index) {
                //分享海报项不在此处理
                if (!SBShareUtils.SharePoster.equals(shareDataUtil.BaseShareGridData.get(index).label)) {
                    // Taps on any cell other than the poster go through the collector-taking
                    // overload with a null collector.
                    ShareGridClickUtil.ShareGridClickHandle(shareDataUtil, index, item, catalog, (Activity) context, null);
                }
            }
        });

        m.setShareGridAdaptorData(shareDataUtil.BaseShareGridData);
        m.show((Activity) context);
    }
    public static void showPosterShare(final Context context, final ArticleItem item,
                                       final CatalogItem catalog, final boolean isShowProgre, final boolean isShowCollect,
                                       View inflateParent) {
        // Builds the poster grid with initPostShareGrid and delegates to the overload that takes
        // prepared data.
        SBShareUtils postshareDataUtil = new SBShareUtils();
        postshareDataUtil.initPostShareGrid(context);
        showPosterShare(context,item,catalog,isShowProgre,isShowCollect,postshareDataUtil,inflateParent);
    }
}

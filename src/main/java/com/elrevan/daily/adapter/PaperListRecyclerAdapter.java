/*
 * Shows a paper's table of contents as one flat list in which page headers (XLayout items, type 0)
 * and article rows (XArea items, type 1) are interleaved. Each header shows its one-based page
 * number and title. Tapping a row builds an ArticleItem marked as e-paper and opens it through
 * NewsItemClickUtils. It also stores the title in MMKV under "PAPER_TITLE" and sends an
 * interaction report when the home tab is showing.
 */
package com.elrevan.daily.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quaroTo.TXReportManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.util.HomeTab;
import com.elrevan.daily.R;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XArticle;
import com.elrevan.daily.bean.XLayout;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.List;

public class PaperListRecyclerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * View type for page headers; it must equal the getItemType of the XLayout items in the list.
     */
    public static final int NEWS_TYPE_TITLE = 0;

    /**
     * View type for article rows; it must equal the getItemType of the XArea items.
     */
    public static final int NEWS_TYPE_COMMON = 1;

    private Context mContext;

    private String newsPaperName;

    public PaperListRecyclerAdapter(Context context, List<MultiItemEntity> data) {
        super(data);

        mContext = context;
        // Registers a layout for each view type; the base adapter inflates the layout whose type
        // matches the item's type.
        addItemType(NEWS_TYPE_TITLE, R.layout.item_paper_text_group_title2);
        addItemType(NEWS_TYPE_COMMON, R.layout.item_paper_text_group_sub_title2);
    }

    /**
     * Pads to at least two digits, e.g. page index 0 formats as "01" and index 11 as "12".
     */
    DecimalFormat twoDigitFormat = new DecimalFormat("00");

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        int itemType = item.getItemType();
        switch (itemType) {
            case NEWS_TYPE_TITLE:
                // The cast depends on the type check above, so an item reporting type 0 must be an
                // XLayout.
                XLayout group = (XLayout) item;
                // Index is zero-based, so the shown number is index + 1.
                String idx000 = twoDigitFormat.format(group.getIndex() + 1);
                holder.setText(R.id.itemPaperTextGroupTitleTV, idx000 + "版 " + group.getTitle());
                break;
            case NEWS_TYPE_COMMON:
                XArea areasBean = (XArea) item;
                holder.setText(R.id.itemPaperTextGroupSubTitleTV, areasBean.getArticle_title());
                // The listener is set again on every bind, so a recycled row always opens the
                // article of the item it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XArticle article = areasBean.getArticle();

                        // An id of 0 means the area has no linked article, so the tap does
                        // nothing.
                        if(article.getId() == 0) return;

                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setId(article.getId());
                        articleItem.setType(article.getType());
                        articleItem.setTitle(article.getTitle());
                        // Marks the item as coming from the e-paper so the opening code can tell
                        // it apart from other news items.
                        articleItem.isEPaper = true;

                        // Opens the article by its type; an empty CatalogItem is passed because
                        // these rows belong to no catalog.
                        NewsItemClickUtils.OpenItemNewsHandle(mContext, article.getType(),
                                articleItem, new CatalogItem());

                        //记录当前打开的文章标题
                        MMKV.defaultMMKV().putString("PAPER_TITLE", article.getTitle());

                        // Reports only when the home tab is showing and the first tab's name
                        // equals "首页"; the page number is sent one-based, e.g. group index 2 is
                        // sent as "3".
                        if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                            TXReportManager.getInstance()
                                    .app_jhapp_home_subtab_content_interact(
                                            "点击查看详情",
                                            "轮播",
                                            "",
                                            "",
                                            "",
                                            article.getTitle(),
                                            areasBean.getGroupTitle(),
                                            String.valueOf(areasBean.getGroupIndex() + 1),
                                            articleItem
                                    );
                        }
                    }
                });
                // Each case ends with break, so any other item type leaves the row unbound.
                break;
        }
    }
}

/*
 * Binds a component's article list to a NetImageBannerX carousel and reports its clicks, page
 * changes and exposure. The constructor finds the banner and styles it once. setData then sizes
 * the banner from the component's width and height and copies loop, autoplay, interval and
 * title-position settings from other_field into fields. It also adds one banner page per parsed
 * article and installs the click and scroll callbacks. The article list built in setData is kept
 * in bannerData, so getExposureArticles can map the banner's current index, which counts one
 * padding page at each end, back to an article.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.banner.BannerScrolledCallback;
import com.fenralia.app.assembly.banner.NetImageBannerX;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA;
import com.fenralia.app.model.news.rebuilt.ComponentItemNew;
import com.fenralia.app.model.news.rebuilt.ComponentOtherField;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomeTab;
import com.utils.BannerHelp;

import java.util.ArrayList;
import java.util.List;

public class Component8Holder extends ComponentHolder implements IExposure {

    /**
     * Carousel settings copied from other_field on each setData call. They keep their previous
     * values when other_field is null.
     */
    int is_loop;
    int is_auto = 1;
    int keep_time;
    int title_position = 0;
    private BannerHelp bannerHelp = new BannerHelp();

    /**
     * Gives the banner its fixed look: dots in the server theme color, centred at the bottom, with
     * the caption, label background and current-image view hidden. Color.parseColor throws
     * IllegalArgumentException on a malformed color string, so a bad configured color aborts the
     * constructor.
     */
    protected void initBannerConfig() {
        int tabColor = Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(rootView.getContext()).getColor());
        banner.isFromComponent8 = true;
        banner.currentFocusItemColor = tabColor;
        banner.dotContainer.setVisibility(View.VISIBLE);
        banner.bottomLabelLayout.setBackgroundColor(Color.TRANSPARENT);
        banner.textDesc.setVisibility(View.GONE);
        banner.currentImage.setVisibility(View.GONE);
        // Both casts assume dotContainer is a LinearLayout that sits inside a LinearLayout,
        // because its layout params are cast to LinearLayout.LayoutParams.
        LinearLayout dotlayout = (LinearLayout) banner.dotContainer;
        LinearLayout.LayoutParams homedotlayoutparams =
                (LinearLayout.LayoutParams) dotlayout.getLayoutParams();
        homedotlayoutparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        homedotlayoutparams.weight = 1;
        // Converts 5 dp to pixels, so at density 3.0 the margin is 15 px.
        homedotlayoutparams.bottomMargin = (int) (5 * getContext().getResources().getDisplayMetrics().density);
        dotlayout.setLayoutParams(homedotlayoutparams);
        dotlayout.setGravity(Gravity.CENTER);
    }
    NetImageBannerX banner;


    /**
     * Articles from the latest setData, in page order. getExposureArticles reads this list.
     */
    private List<ArticleItem> bannerData = new ArrayList<>();
    /**
     * Set from the first article only while it is still null, so it keeps that article across
     * later binds of this holder.
     */
    private ArticleItem currentArticleItem = null;

    public Component8Holder(View mRootView) {
        super(mRootView);
        banner = Utility.findViewById(rootView, R.id.banner);
        initBannerConfig();
    }

    @Override
    public void setData(ComponentItem componentItem) {
        // The holder can be rebound to another component, so the banner is reset before new pages
        // are added.
        banner.cleanAll();
        ComponentItemNew newItem = componentItem.getComponentItemNew();
        int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Height follows the component's width-to-height ratio and falls back to 16:9 when either
        // value is 0. On a 1080 px wide screen, width 750 and height 300 give ratio 2.5 and height
        // 432 px; the fallback gives 1080 / 1.777… = 607 px after truncation.
        float radio = 16f / 9;
        if (newItem.getHeight() != 0 && newItem.getWidth() != 0) {
            radio = newItem.getWidth() / (newItem.getHeight() * 1.0f);
        }
        banner.defaultHeight = (int) (windowWidth / radio);
        // A component whose page value is 1 hides the dot indicator.
        if (newItem.getPage() == 1) {
            banner.dotContainer.setVisibility(View.GONE);
        }
        List<ArticleItem> bannerData = new ArrayList<>();
        ComponentOtherField componentOtherField = newItem.getOther_field();
        if (componentOtherField != null) {
            componentOtherField.getTitle_line();
            is_loop = componentOtherField.getIs_loop();
            is_auto = componentOtherField.getIs_auto();
            keep_time = componentOtherField.getKeep_time();
            title_position = componentOtherField.getTitle_position();
        }
        bannerHelp.setData(componentItem.orginDataObject);
        banner.setTitlePosition(title_position);
        ArrayList<ArticleItemTypeA> dataArray = newItem.getElementTypeAs();
        if (!bannerData.isEmpty()) {
            bannerData.clear();
        }

        // Each element adds one article in server order, so list position matches the order in
        // which pages are added below.
        for (ArticleItemTypeA item : dataArray) {
            if (currentArticleItem == null) {
                currentArticleItem = item.getAutoParseArticle();
            }
            bannerData.add(item.getAutoParseArticle());
        }
        this.bannerData = bannerData;
        AdapterPreInflateHelper adapterPreInflateHelper = AdapterPreInflateHelper.getInstance(getContext());
        for (ArticleItem aitem : bannerData) {
            // Each page gets the article logo, a caption carrying the pay label, the default
            // placeholder drawable and a pre-inflated item_net_image_banner view from the shared
            // helper.
            banner.addItemV2(aitem.getLogo(), PayTipsUtilsKt.payTips(aitem, itemView.getContext(), itemView.getResources().getString(R.string.pay_a_pei), itemView.getResources().getDimension(R.dimen.pay_label_size), (int) itemView.getResources().getDimension(R.dimen.pay_label_bgradius)), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), aitem.getType(), aitem, adapterPreInflateHelper.getView(R.layout.item_net_image_banner,666661,0));
        }
        bannerHelp.setBannerPlayAble(bannerData.size(), banner);
        banner.setOnItemClickListener((banner, position, object) -> {
            if (!FunKt.isFastClick()) {
                return;
            }
            // position indexes bannerData directly here, while the scroll callback subtracts 1.
            // The catalog is built from the component's navigation fields, and its title prefers
            // sname and falls back to name.
            ArticleItem item = bannerData.get(position);
            item.setPositionInList(position);
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatid(newItem.getNavigate_id() + "");
            catalogItem.setCatalog_type(newItem.getCategory() + "");
            catalogItem.setCatalogStyle(newItem.getStyle());
            String title = TextUtils.isEmpty(newItem.getSname()) ? newItem.getName() : newItem.getSname();
            catalogItem.setCatname(title);
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, catalogItem, item.getTag(), false);
            // The hit count is raised locally, and the banner's status UI is refreshed with the
            // same article one second later.
            item.setHitCount(item.getHitCount() + 1);

            banner.postDelayed(() -> {
                banner.updateStatusUI(banner, item);
            }, 1 * 1000);
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, false, componentItem, position, bannerData, catalogItem);



            // The extra interaction event fires only at home and only when the first tab's name
            // equals the fixed home label.
            if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                        "轮播", catalogItem.getName(), "", "", "", "", "", item);
            }
        });
        // With no articles the default height becomes 0, so an empty component takes no space.
        if (bannerData.size() == 0) {
            banner.defaultHeight = 0;
        }



        banner.setBannerScrolledCallback(new BannerScrolledCallback() {
            @Override
            public void onScrolled(int index) {
                try {
                    // index 0 and size + 1 are the loop padding pages
                    if (bannerData == null || bannerData.size() <= 0 || index == 0 || index == bannerData.size() + 1) {
                        return;
                    }
                    // catalogItem here is the inherited holder field, not the local built in the
                    // click handler. With 3 articles, pages 1, 2 and 3 report positions 0, 1 and
                    // 2.
                    TXReportManager.getInstance().bannerView_app_jhapp_carousels(Component8Holder.this.banner, true, componentItem, index - 1, bannerData, catalogItem);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Titles may use any number of lines, both below and above the image.
        banner.textDesc.setMaxLines(Integer.MAX_VALUE);
        banner.textDesc_top.setMaxLines(Integer.MAX_VALUE);
        banner.updateLayout();

        // Reports the first page once, at position 0, after setup.
        bannerHelp.sendTxAfterInit(banner, true, componentItem, 0, bannerData, catalogItem);

    }

    private void setviewstyel(ComponentItem componentItem) {

        banner.autoSwitch = is_auto == 1;
        banner.allowLoopTouch = is_loop == 1;
        if (keep_time > 0) {
            banner.switchInterval = keep_time * 1000;
        }

    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Returns null while the banner is hidden. Otherwise it returns at most the one article on
        // the current page. Index 0 maps to the last article and size + 1 to the first; with 3
        // articles, index 0 gives 2, index 2 gives 1 and index 4 gives 0. An empty list makes get
        // throw, which is caught, so an empty list comes back.
        if (TXReportManager.getVisibility(banner)) {
            List<ArticleItem> exposureArticles = new ArrayList<>();
            try {
                ArticleItem bi = bannerData.get(banner.currentIndex - 1 == -1 ?
                        banner.currentIndex == 0 ? bannerData.size() - 1 : bannerData.size() - 1 :
                        banner.currentIndex == bannerData.size() + 1 ? 0 : banner.currentIndex - 1);
                exposureArticles.add(bi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return exposureArticles;
        }
        return null;
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return this.componentItem;
    }
}

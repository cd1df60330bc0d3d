/*
 * Shows a component's articles as an image carousel with a title, page dots and an optional "more"
 * button, and reports views and clicks to TXReportManager. The constructor wires the adapter, the
 * click handler and two page listeners once per holder. setData then sets the aspect ratio,
 * autoplay and title and dot placement on each bind, and refills bannerData. The adapter, the
 * listeners and the exposure lookup all read that one list. setData must run before a page is
 * selected, because the selection listener uses the dot view that setData creates.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.lihang.ShadowLayout;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA;
import com.fenralia.app.model.news.rebuilt.ComponentItemNew;
import com.fenralia.app.model.news.rebuilt.ComponentOtherField;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.ImageOnlyAdapter;
import com.fenralia.app.newsmodule.adaptor.ImageOnlyHolder;
import com.fenralia.app.newsmodule.model.BannerBean;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.IndicatorView;
import com.fenralia.app.util.DataUtils;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.utils.BannerHelp;
import com.utils.ClickUtils;
import com.utils.LiveStatusToolKt;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单组件
 *
 * 轮播图
 */
public class Component7Holder extends ComponentHolder implements IExposure {
    private Banner banner;
    /**
     * Used at the end of setData to send the first carousel report after the data is set.
     */
    BannerHelp bannerHelp = new BannerHelp();
    /**
     * Shared list that the adapter, the click handler, the title fade and getExposureArticles all
     * index into. setData clears and refills it in place.
     */
    private List<ArticleItem> bannerData = new ArrayList<>();

    private List<BannerBean> BannerList = new ArrayList<>();
    private TextView titleTv;
    /**
     * Aspect ratio passed to the image URL builder. It defaults to 16:9 and is overwritten only
     * when the bound component has rebuilt data. Otherwise the last bound values stay.
     */
    private int width = 16;
    private int height = 9;
    private IndicatorView indicatorViews;
    /**
     * Only compared with 1 in onPageSelected. Any other value makes autoplay stop on the last
     * page.
     */
    private int is_loop;
    /**
     * Autoplay as setData configured it (1 on) and its interval in seconds; onPageSelected turns
     * autoplay back on only when it is on, at this interval.
     */
    private int is_auto = 1;
    private int keep_time = 5;
    private View backView;//标题背景
    private ShadowLayout shadowLayout;
    private LinearLayout indicatorContainer;

    public Component7Holder(View view) {
        super(view);

        banner = Utility.findViewById(rootView, R.id.banner);

        titleTv = Utility.findViewById(rootView, R.id.titleTv);
        backView = Utility.findViewById(rootView, R.id.backView);
        shadowLayout = Utility.findViewById(rootView, R.id.shadowLayout);
        indicatorContainer = Utility.findViewById(rootView, R.id.indicatorContainer);

        // The adapter is built over bannerData once, so later binds only need to refill that list
        // and call setDatas.
        banner.setAdapter(new ImageOnlyAdapter<ArticleItem>(bannerData) {
            @Override
            public void onBindView(ImageOnlyHolder holder, ArticleItem data, int position, int size) {
                Glide.with((holder.imageView).getContext()).load(ImageKitKt.getArticleLogoUrl(width, height, data))
                        .into((holder.imageView));

                    // Sets the status badge and title row from the item's type and status before
                    // the "more" button is configured.
                    updateStatusUI(holder, data);
                    if (componentItem != null) {
                        // A show_more of 0 hides the button. Any other value shows it with the
                        // component's more_name, or with "更多" when the rebuilt data or its
                        // other_field is missing.
                        if (componentItem.getShow_more() == 0) {
                            holder.scanMore.setVisibility(View.GONE);
                        } else {
                            holder.scanMore.setVisibility(View.VISIBLE);
                            if (componentItem.getComponentItemNew() != null && componentItem.getComponentItemNew().getOther_field() != null) {
                                holder.scanMore.setText(componentItem.getComponentItemNew().getOther_field().getMore_name());
                            } else {
                                holder.scanMore.setText("更多");
                            }
                            // The button opens the whole component, not the tapped article.
                            // delayClickable is applied to the clicked view first.
                            holder.scanMore.setOnClickListener(v -> {
                                ClickUtils.delayClickable(v);
                                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, null);
                            });
                        }
                    }
            }
        });

        // Runs only when FunKt.isFastClick() returns true. It builds a CatalogItem from the bound
        // component: the id comes from navigate_id, and the name is sname unless it is empty, in
        // which case it is name. It then sends the reports and opens the article by its type.
        banner.setOnBannerListener((data, position) -> {
            if (FunKt.isFastClick()) {
                ArticleItem articleItem = bannerData.get(position);
                ArticleItem item = articleItem;
                CatalogItem catalogItem = new CatalogItem();
                catalogItem.setCatid(componentItem.getNavigate_id() + "");
                catalogItem.setCatalog_type(componentItem.getCategory() + "");
                catalogItem.setCatalogStyle(componentItem.getStyle());
                catalogItem.setCatname(TextUtils.isEmpty(componentItem.sname) ? componentItem.name : componentItem.sname);
                // Stored on the article before the reports run, because the explore report reads
                // the position back from it.
                articleItem.setPositionInList(position);
                TXReportManager.getInstance().app_jhapp_radio_content_interact(articleItem, "点击查看", componentItem, catalogItem);
                TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看详情", articleItem, articleItem.getPositionInList(), catalogItem.getName());
                // The home subtab report is sent only when the first tab is named "首页".
                if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", "轮播", catalogItem.getName(), "", "", "", "", "", articleItem);
                }
                NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, catalogItem);
                // The click sends the carousel report with false; the selection listener sends the
                // same report with true.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, false, componentItem, position, bannerData, catalogItem);
            }
        });
        banner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Wraps an index into the data range. For example, with 3 items, index 3 gives 0. A
            // count of 0 or less gives 0 instead of dividing by zero.
            private int getRealPosition(int i) {
                if (banner.getRealCount() <= 0) {
                    return 0;
                }
                return i % banner.getRealCount();
            }
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                super.onPageScrolled(position, offset, offsetPixels);
                // Converts the pager position, which depends on whether infinite loop is on, into
                // an index into bannerData.
                final int realPosition = BannerUtils.getRealPosition(banner.isInfiniteLoop(), position, banner.getRealCount());
                // When the items carry banner titles, the title fades out over the first half of a
                // swipe and the next title fades in over the second half.
                if (titleTv != null && bannerData != null && bannerData.size() != 0 && bannerData.get(0) instanceof BaseBannerInfo) {
                    if (offset > 0.5F) {
                        float alpha;
                        if (!DataUtils.isFloatEquals(offset, 1.0F)) {
                            // For example, offset 0.75 gives alpha 0.5 for the next item's title.
                            // At offset 1 the alpha is 1.
                            alpha = (offset - 0.5F) * 2.0F;
                        } else {
                            alpha = 1.0F;
                        }
                        // realPosition + 1 wraps through getRealPosition. With 3 items, leaving
                        // index 2 shows the title of index 0.
                        titleTv.setText(((BaseBannerInfo) bannerData.get(getRealPosition(realPosition + 1))).getXBannerTitle());
                        titleTv.setAlpha(alpha);
                    } else {
                        float alpha;
                        if (!DataUtils.isFloatEquals(offset, 0.0F)) {
                            // For example, offset 0.25 gives alpha 0.5 for the current title. At
                            // 0.5 the title is fully transparent.
                            alpha = 1.0F - 2.0F * offset;
                        } else {
                            alpha = 1.0F;
                        }
                        titleTv.setText(((BaseBannerInfo) bannerData.get(getRealPosition(realPosition))).getXBannerTitle());
                        titleTv.setAlpha(alpha);
                    }
                } else if (titleTv != null && bannerData != null && !bannerData.isEmpty()) {
                    if (offset > 0.5) {
                        titleTv.setText(bannerData.get(getRealPosition(realPosition + 1)).getTitle());
                        titleTv.setAlpha(offset);
                    } else {
                        titleTv.setText(bannerData.get(getRealPosition(realPosition)).getTitle());
                        titleTv.setAlpha(1 - offset);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        this.banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // indicatorViews is only created in setData, so this call depends on a prior bind.
                indicatorViews.changeIndicator(position);
                // When looping is off, autoplay stops on the last index. On every other page it is
                // turned back on and restarted at the keep_time interval, if the component
                // autoplays.
                if (is_loop != 1) {
                    if (position == bannerData.size() - 1) {
                        banner.isAutoLoop(false);
                    } else if (is_auto == 1) {
                        banner.setLoopTime(keep_time * 1000);
                        banner.isAutoLoop(true);
                        banner.start();
                    }
                }

                // Reports every selected page with the bound component and the full data list.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, true, componentItem, position, bannerData, catalogItem);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Returns without changes for a null holder. A null article or a type other than 12, 3, 10 or
     * 15 hides both the hit count and the title row.
     */
    private void updateStatusUI(ImageOnlyHolder holder, ArticleItem articleItem) {
        if (holder == null) {
            return;
        }
        if (articleItem != null && (articleItem.getType() == 12 || articleItem.getType() == 3 || articleItem.getType() == 10 || articleItem.getType() == 15)) {
            String liveStatus = LiveStatusToolKt.getLiveStatus(articleItem);
            // Statuses "0", "1" and "3" each set their own badge drawable and show the title row.
            // Any other status hides the title row. The hit count is hidden in every case.
            switch (liveStatus) {
                case "0":
                    holder.tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                    holder.tvHitCount.setVisibility(View.GONE);
                    holder.llTitle.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    holder.tvState.setImageResource(R.drawable.icon_live_small_playing);
                    holder.tvHitCount.setVisibility(View.GONE);
                    holder.llTitle.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.tvState.setImageResource(R.drawable.icon_back_state_right_zhi);
                    holder.tvHitCount.setVisibility(View.GONE);
                    holder.llTitle.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.tvHitCount.setVisibility(View.GONE);
                    holder.llTitle.setVisibility(View.GONE);
                    break;

            }

        } else {
            holder.tvHitCount.setVisibility(View.GONE);
            holder.llTitle.setVisibility(View.GONE);
        }


    }

    @Override
    public void setData(ComponentItem data) {
        // componentItemNew may be null. The ratio and size then keep their previous values, and
        // the call inside the try below throws. The catch logs it and bannerData stays empty, so
        // the component is hidden.
        ComponentItemNew componentItemNew = data.getComponentItemNew();

        ConstraintLayout.LayoutParams bannerLayoutParams = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        if (componentItemNew != null) {
            width = componentItemNew.getWidth();
            height = componentItemNew.getHeight();
            // The "H," prefix makes ConstraintLayout derive the height from the width. For
            // example, 750 and 300 give "H,750:300", so a 750-pixel-wide banner is 300 pixels
            // tall.
            bannerLayoutParams.dimensionRatio = "H," + componentItemNew.getWidth() + ":" + componentItemNew.getHeight();
        }

        // Cleared before the try, so a failure part-way through leaves an empty list rather than
        // the previous bind's items.
        bannerData.clear();
        try {

            ComponentOtherField other_field = componentItemNew.getOther_field();
            if (other_field != null) {
                is_loop = other_field.getIs_loop();
                is_auto = other_field.getIs_auto();
                keep_time = other_field.getKeep_time();
                // 标题位置
                int title_position = other_field.getTitle_position();
                // 小圆点位置
                int page_position = other_field.getPage_position();
                // Autoplay is on only when is_auto is 1, and keep_time is in seconds. For example,
                // 5 gives a 5000 ms interval.
                banner.isAutoLoop(is_auto == 1);
                banner.setLoopTime(keep_time * 1000);


                ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) titleTv.getLayoutParams();
                ConstraintLayout.LayoutParams indicatorLayoutParams = (ConstraintLayout.LayoutParams) indicatorContainer.getLayoutParams();
                ConstraintLayout.LayoutParams backViewLayoutParams = (ConstraintLayout.LayoutParams) backView.getLayoutParams();
                // The holder is recycled, so the title, dot and background anchors from the last
                // bind are cleared before the new positions are applied.
                backView.setVisibility(View.GONE);

                titleLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                titleLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                titleLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                titleLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                titleLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                titleLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                titleLayoutParams.bottomMargin = 0;
                titleLayoutParams.topMargin = 0;

                indicatorLayoutParams.topMargin = 0;
                indicatorLayoutParams.bottomMargin = 0;
                indicatorLayoutParams.setMarginEnd(0);
                indicatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                indicatorLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                indicatorLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                indicatorLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                indicatorLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                indicatorLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

                // Dot placement: 0 centres them at the banner's bottom edge, and 1 puts them at
                // the bottom end corner. 2 puts them below the title when the title sits below the
                // banner, otherwise directly below the banner. Other values leave them without a
                // vertical anchor.
                switch (page_position) {
                    case 0:
                        indicatorLayoutParams.bottomToBottom = R.id.banner;
                        indicatorLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        indicatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        indicatorLayoutParams.bottomMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen8);
                        break;
                    case 1:
                        indicatorLayoutParams.bottomToBottom = R.id.banner;
                        indicatorLayoutParams.endToEnd = R.id.banner;
                        indicatorLayoutParams.setMarginEnd(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10));
                        indicatorLayoutParams.bottomMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen8);
                        break;
                    case 2:
                        if (title_position == 3) {
                            indicatorLayoutParams.topToBottom = R.id.titleTv;
                            indicatorLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                            indicatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                            indicatorLayoutParams.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        } else {
                            indicatorLayoutParams.topToBottom = R.id.banner;
                            indicatorLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                            indicatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                            indicatorLayoutParams.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        }
                        break;
                }


                // Title placement: 0 hides it, and 1 puts white text at the top of the banner over
                // a background. 2 puts white text at the bottom of the banner, above or beside the
                // dots depending on their placement. 3 puts dark text below the banner with no
                // background.
                switch (title_position) {
                    case 0:
                        titleTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setTextColor(Color.WHITE);
                        titleLayoutParams.topToTop = R.id.banner;
                        titleLayoutParams.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        backView.setVisibility(View.VISIBLE);
                        backViewLayoutParams.topToTop = R.id.banner;
                        backView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.component_7_title_bg_0));
                        break;
                    case 2:
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setTextColor(Color.WHITE);
                        if (page_position == 0) {
                            titleLayoutParams.bottomToTop = R.id.indicatorContainer;
                            titleLayoutParams.bottomMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen4);
                        } else if (page_position == 1) {
                            // A match-constraint width makes the title fill the space up to the
                            // indicators instead of running under them.
                            titleLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                            titleLayoutParams.endToStart = R.id.indicatorContainer;
                            titleLayoutParams.bottomToBottom = R.id.banner;
                            titleLayoutParams.bottomMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        } else {
                            titleLayoutParams.bottomToBottom = R.id.banner;
                            titleLayoutParams.bottomMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        }
                        backView.setVisibility(View.VISIBLE);
                        backViewLayoutParams.bottomToBottom = R.id.banner;
                        backView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.component_7_title_bg_1));
                        break;
                    case 3:
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setTextColor(Color.parseColor("#222222"));
                        titleLayoutParams.topToBottom = R.id.banner;
                        titleLayoutParams.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        break;
                }
                // The LayoutParams were edited in place, which does not trigger layout by itself.
                // This schedules a pass so the new constraints apply.
                titleTv.requestLayout();
            } else {
                // Without other_field, autoplay falls back to on with a 5-second interval. The
                // title and dot layout keep whatever the last bind set.
                is_auto = 1;
                keep_time = 5;
                banner.isAutoLoop(true);
                banner.setLoopTime(5 * 1000);
            }
            indicatorContainer.removeAllViews();
            bannerData.clear();
            ArrayList<ArticleItemTypeA> elementTypeAs = componentItemNew.getElementTypeAs();
            // A new dot view is built on each bind, with one dot per element (0 when the list is
            // null) and the first dot selected.
            indicatorViews = new IndicatorView(getContext())
                    .init(elementTypeAs == null ? 0 : elementTypeAs.size(), 0, ContextCompat.getDrawable(itemView.getContext(), R.drawable.banner_indicator_selected),
                            ContextCompat.getDrawable(itemView.getContext(), R.drawable.banner_indicator_unselect), 0.6f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            indicatorViews.setLayoutParams(layoutParams);
            indicatorContainer.addView(indicatorViews);
            // Each element's parsed article is appended in order, so bannerData indices match the
            // dot indices.
            for (int i = 0; elementTypeAs != null && i < elementTypeAs.size(); i++) {
                ArticleItem autoParseArticle = elementTypeAs.get(i).getAutoParseArticle();
                bannerData.add(autoParseArticle);
            }
            // Dots are shown only when there are at least two items.
            if (bannerData.size() > 1) {
                indicatorContainer.setVisibility(View.VISIBLE);
            } else {
                indicatorContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guarded because setOffscreenPageLimit does not accept 0. A limit equal to the item count
        // keeps every page attached.
        if (bannerData.size() > 0) {
            banner.setDatas(bannerData);
            banner.getViewPager2().setOffscreenPageLimit(bannerData.size());
        }
        if (!bannerData.isEmpty()) {
            // The first title is set directly, since the scroll callback only updates it while a
            // page is moving.
            titleTv.setText(bannerData.get(0).getTitle());
        }

        // An empty carousel hides the whole component, including after a caught failure above.
        if (bannerData.size() == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        // Sends the first carousel report for position 0 once the data is in place.
        bannerHelp.sendTxAfterInit(banner, true, data, 0, bannerData, catalogItem);
    }
    @Override
    public List<ArticleItem> getExposureArticles() {
        // Returns null when the banner is not visible or the index is out of range. Otherwise it
        // returns a one-item list with the item on screen. For example, with 3 items and real
        // index 1, it returns bannerData.get(1).
        boolean visibility = TXReportManager.getVisibility(banner);
        if (visibility) {
            int currentItem = BannerUtils.getRealPosition(banner.isInfiniteLoop(), banner.getCurrentItem(), banner.getRealCount());
            if (currentItem < bannerData.size()) {
                List<ArticleItem> list = new ArrayList<>();
                list.add(bannerData.get(currentItem));
                return list;
            }
        }
        return null;
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return componentItem;
    }
}

/*
 * Binds a horizontal carousel component. setData clears the shared lists and sizes contentLayout
 * from the configured width-to-height ratio, or 16:9 when either is zero. It then turns each
 * non-null JSON "element" entry into an ArticleItem whose logo is the entry's "icon", and hands
 * the list to the XBanner. The page adapter and the page-change and click listeners set up earlier
 * read those same ArticleItems and the bannerData list. They report selections and clicks through
 * TXReportManager. An empty element list hides the banner, contentLayout and rootView.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.view.CustomScalePageTransformer;
import com.stx.xhb.androidx.XBanner;
import com.utils.BannerHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//横向轮播
public class Component25Holder extends ComponentHolder {
    /**
     * Receives the raw component JSON on each bind and decides from the item count whether the
     * banner plays automatically. It also sends the initial exposure report.
     */
    private BannerHelp bannerHelp = new BannerHelp();
    /**
     * Taken from other_field.title_line, 1 when the key is absent. When other_field is missing,
     * the value from the previous bind is kept.
     */
    private int title_line = 1;
    /**
     * Taken from other_field.title_position, 0 when the key is absent. Like title_line, it keeps
     * the previous value when other_field is missing.
     */
    private int title_position;
    View contentLayout;
    LinearLayout indicatorContainer;
    private XBanner banner;
    /**
     * Rebuilt on every setData call. The page-change and click listeners read it at report time,
     * so they always see the current bind's items.
     */
    private List<ArticleItem> bannerData = new ArrayList<>();
    private int titleGravity = Gravity.BOTTOM;
    /**
     * Floor for the page scale in PageTransform, so side pages shrink to no less than 85%.
     */
    final float MIN_SCALE = 0.85f;  //最小缩放比例
    /**
     * Filled in parallel with bannerImages, one entry per non-null element.
     */
    List<CharSequence> bannerTitles;
    List<String> bannerImages;
    public Component25Holder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        indicatorContainer = itemView.findViewById(R.id.indicatorContainer);
        bannerTitles = new ArrayList();
        bannerImages = new ArrayList();

        this.banner = itemView.findViewById(R.id.banner);
        // Each page model is one ArticleItem from bannerData, so the cast holds. The logo loaded
        // here is the element's "icon", copied in setData.
        this.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                CornerBlurView itemImage = view.findViewById(R.id.image_banner);
                TextView textView = view.findViewById(R.id.tv_banner_title);
                ArticleItem articleItem = (ArticleItem) model;
                itemImage.load(articleItem.getLogo());
                textView.setText(articleItem.getTitle());
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The second argument is true for a page that becomes selected. The click listener
                // reports with false.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, true, componentItem, position, bannerData, catalogItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class Data {
        CharSequence title;
        String url;
    }

    @Override
    public void setData(ComponentItem componentItem) {
        // A recycled holder would otherwise append this bind's items to the previous bind's lists.
        indicatorContainer.removeAllViews();
        bannerTitles.clear();
        bannerImages.clear();
        bannerData.clear();
        // 未配置宽高时按 16:9 计算
        float width = 16;
        // Example: on a 1080 px wide screen, 16:9 gives 1080 / (16 / 9) = 607 px. A configured 750
        // x 300 gives 1080 / 2.5 = 432 px.
        float height = 9;
        // Both dimensions must be non-zero for the configured ratio to replace 16:9.
        if (componentItem.getHeight() != 0 && componentItem.getWidth() != 0) {
            width = componentItem.getWidth();
            height = componentItem.getHeight();
        }
        final int bannerHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels / (width / (height * 1.0f)));
        // Without layout params the height cannot be set yet. The change waits until the next
        // pre-draw pass. The listener removes itself so it runs once.
        if (contentLayout.getLayoutParams() == null) {
            contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = bannerHeight;
                    contentLayout.setLayoutParams(layoutParams);
                    return true;
                }
            });
        } else {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = bannerHeight;
            contentLayout.setLayoutParams(layoutParams);
        }

        try {
            bannerHelp.setData(componentItem.orginDataObject);
            JSONObject component = componentItem.orginDataObject;
            JSONObject config = component.optJSONObject("other_field");
            if (config != null) {
                title_line = config.optInt("title_line", 1);
                title_position = config.optInt("title_position");
            }

            JSONArray elements = component.optJSONArray("element");
            // A missing "element" array gives zero iterations, and null entries are skipped.
            for (int i = 0; elements != null && i < elements.length(); i++) {
                JSONObject itemJobj = elements.optJSONObject(i);
                if (itemJobj != null) {
                    ArticleItem articleItem = ArticleItem.parse(itemJobj);
                    // The title text comes from payTips, which gets the pay label string, its text
                    // size and its background radius. It is added at the same index as the image
                    // below.
                    bannerTitles.add(PayTipsUtilsKt.payTips(itemJobj,
                            itemView.getContext(),
                            itemView.getContext().getResources().getString(R.string.pay_a_pei),
                            itemView.getResources().getDimension(R.dimen.pay_label_size),
                            (int) itemView.getResources().getDimension(R.dimen.pay_label_bgradius)));
                    bannerImages.add(itemJobj.optString("icon"));
                    Data data = new Data();
                    data.title = bannerTitles.get(bannerTitles.size() - 1);
                    data.url = bannerImages.get(bannerImages.size() - 1);
                    // Replaces the parsed logo with "icon", which the page adapter loads.
                    articleItem.setLogo(itemJobj.optString("icon"));
                    bannerData.add(articleItem);
                }
            }


            // Taps on the partly visible side pages do not trigger a click.
            banner.setCanClickSide(false);
            bannerHelp.setBannerPlayAble(bannerData.size(), banner);
            if (bannerData.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                banner.setIsClipChildrenMode(true);
                banner.setBannerData(R.layout.cpt25_banner_item, bannerData);
                banner.setCustomPageTransformer(new CustomScalePageTransformer());
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
            // Set again on each bind so it uses the current componentItem. The position indexes
            // the raw element array directly.
            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    try {
                        JSONObject itemTag = componentItem.orginDataObject.optJSONArray("element").optJSONObject(position);
                        ComponentClickUtils.OpenItemComponent(itemView.getContext(), componentItem, itemTag);
                        //tx上报
                        TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, false, componentItem, position, bannerData, catalogItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });
            // The whole row collapses when no element could be parsed.
            if (bannerData.size() == 0) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            // Any parse or view error is only logged. The lists may stay partly filled.
            ex.printStackTrace();
        }

        // Runs for position 0 even after an error or with an empty list.
        bannerHelp.sendTxAfterInit(banner, true, componentItem, 0, bannerData, catalogItem);

    }

    /**
     * Shrinks each page with its distance from the centre, down to MIN_SCALE, and slides it back
     * toward the centre.
     */
    class PageTransform implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            float pageHeight = page.getHeight();
            float pageWidth = page.getWidth();

            // Example: position 0 gives 1.0, position 0.1 gives 0.9, and position 0.5 or beyond
            // gives 0.85.
            float y = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // For a 1000 x 500 page at scale 0.85, dx = 75 and dy = 37.5.
            float dy = (1 - y) * pageHeight / 2;
            float dx = (1 - y) * pageWidth / 2;

            page.setPivotY(pageHeight * 0.5f);
            page.setPivotX(pageWidth * 0.5f);

            page.setScaleY(y);
            page.setScaleX(y);

            // Pages to the left (negative position) move right by dx - dy/2, which is 56.25 in the
            // example. Pages to the right move left by the same amount.
            if (position < 0) {

                page.setTranslationX(dx - dy / 2);

            } else {

                page.setTranslationX(-dx + dy / 2);

            }

            Log.w("APPTAG","position:"+position);
        }
    }
}

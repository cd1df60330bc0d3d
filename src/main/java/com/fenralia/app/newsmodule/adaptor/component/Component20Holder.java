/*
 * Binds a component item to a carousel banner and sizes the banner from the item's width and
 * height and the screen width. setData reads display options from the "other_field" JSON and
 * parses each "element" into an ArticleItem. It then calls setViewStyle, which installs the
 * adapter and the page and click listeners through initBannerConfig, and fills the title, image
 * and BannerBean lists from the parsed articles. Finally it hands the bean list to the banner and
 * sends the first exposure report through bannerHelp. Page and click positions index straight into
 * bannerData, so bannerData must stay in the same order as bannerBeanList.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quaroTo.TXReportManager;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.ImageTitleAdapter;
import com.fenralia.app.newsmodule.model.BannerBean;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.utils.BannerHelp;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Component20Holder extends ComponentHolder {
    private Banner banner;
    BannerHelp bannerHelp = new BannerHelp();
    private int title_line = 1;
    private int titleGravity = Gravity.BOTTOM;
    /**
     * Flags from other_field. is_loop and is_auto count as on only when equal to 1, and keep_time
     * is in seconds. When a bind has no other_field, these keep the values from the previous bind.
     */
    private int is_loop;
    private int is_auto;
    private int keep_time;
    private int title_position;
    /**
     * Parsed articles in element order. Banner positions from the listeners index into this list.
     */
    final List<ArticleItem> bannerData = new ArrayList<>();
    List<CharSequence> bannerTitles = new ArrayList<>();
    List<String> bannerImages = new ArrayList<>();
    List<BannerBean> bannerBeanList = new ArrayList<>();

    public Component20Holder(View itemView) {
        super(itemView);

        banner = (Banner) findViewById(R.id.banner);


    }


    @Override
    public void setData(ComponentItem componentItem) {
        // The holder is reused across binds, so all four lists are emptied before they are
        // refilled.
        bannerTitles.clear();
        bannerImages.clear();
        bannerData.clear();
        bannerBeanList.clear();

        final int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // Despite its name, h_w is width divided by height; the 1.0f forces float division. For
        // example, width 750 and height 300 give 2.5, so on a 1080 px screen the banner is 432 px
        // tall. If either value is 0, the ratio falls back to 16/9, which gives 607 px on the same
        // screen.
        float h_w = (componentItem.height == 0 || componentItem.width == 0) ? 16f / 9 : componentItem.width / (componentItem.height * 1.0f);
        int componentHeight = (int) (widthPixels / h_w);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = componentHeight;
        banner.setLayoutParams(params);
        banner.setBannerGalleryEffect(20, 8, 0.88f);

        // Any exception, including a null orginDataObject, stops parsing but keeps the articles
        // already added. The bind still goes on, and with no articles the banner is hidden.
        try {
            JSONObject jsonObject = componentItem.orginDataObject;
            JSONObject other_field = jsonObject.optJSONObject("other_field");
            if (other_field != null) {
                title_line = other_field.optInt("title_line", 1);
                is_loop = other_field.optInt("is_loop");
                is_auto = other_field.optInt("is_auto");
                keep_time = other_field.optInt("keep_time");
                title_position = other_field.optInt("title_position");
            }
            JSONArray array = jsonObject.optJSONArray("element");

            // A missing "element" array gives no articles, and entries that are not JSON objects
            // are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ArticleItem articleItem = ArticleItem.parse(item);

                    bannerData.add(articleItem);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Styling runs after parsing because the adapter's type is taken from the first parsed
        // article.
        setViewStyle();

        for (ArticleItem articleItem : bannerData) {
            // Each title includes the pay-tips label, sized by the pay_label dimensions.
            bannerTitles.add(PayTipsUtilsKt.payTips(articleItem, itemView.getContext(), itemView.getContext().getResources().getString(R.string.pay_a_pei),
                    itemView.getResources().getDimension(R.dimen.pay_label_size), (int) itemView.getResources().getDimension(R.dimen.pay_label_bgradius)));

            bannerImages.add(articleItem.getLogo());
            bannerBeanList.add(new BannerBean(articleItem.getTitle(), articleItem.getLogo()));
        }
        // With no elements the banner is hidden. Otherwise it is made visible again.
        if (bannerData.size() == 0) banner.setVisibility(View.GONE);
        else banner.setVisibility(View.VISIBLE);
        // title_line is clamped to the range 0 to 2.
        if (title_line < 0) title_line = 0;
        else if (title_line > 2) title_line = 2;
        banner.setDatas(bannerBeanList);
        // Sends the exposure report for position 0 once the data is set.
        bannerHelp.sendTxAfterInit(banner, true, componentItem, 0, bannerData, catalogItem);
    }

    protected void initBannerConfig() {
        banner.setBannerGalleryEffect(10, 10, 1);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports carousel exposure each time a page becomes selected.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, true, componentItem, position, bannerData, catalogItem);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A click reports the interaction, opens the article with an empty CatalogItem and then
        // reports the click as a carousel event.
        banner.setOnBannerListener((data, position) -> {
            ArticleItem articleItem = bannerData.get(position);
            CatalogItem clickCatalog = new CatalogItem();
            //点击查看事项
            try {
                // The reported name prefers sname and falls back to name when sname is empty.
                String name = TextUtils.isEmpty(componentItem.sname) ? componentItem.name : componentItem.sname;
                TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", articleItem, position, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), articleItem.getType(), articleItem, clickCatalog);
            //广告运营位报送
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(banner, false, componentItem, position, articleItem, clickCatalog);
        });
    }

    private void setViewStyle() {
        banner.isAutoLoop(is_auto == 1);
        ImageTitleAdapter imageTitleAdapter = new ImageTitleAdapter(bannerBeanList);
        imageTitleAdapter.title_position = title_position;
        if (bannerData.size() > 0) {
            imageTitleAdapter.type = bannerData.get(0).getType();
        }
        // Infinite looping in the adapter is on only when is_loop is 1.
        banner.setAdapter(imageTitleAdapter, is_loop == 1);

        initBannerConfig();
        // keep_time is converted from seconds to milliseconds, so 3 becomes 3000. A zero or
        // negative value leaves the banner's loop time unchanged.
        if (keep_time > 0) {
            //设置轮播时间
            banner.setLoopTime(keep_time * 1000);
        }

    }
}

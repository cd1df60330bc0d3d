/*
 * Fills grid cells with article covers, titles and live-status badges, reusing each inflated cell
 * through a holder kept in the view's tag. getView caches views only for a fresh cell. On every
 * call it loads the cover, rounded only when the server config exists and asks for it. It then
 * writes a one-based counter label, hands the title to PayTipsUtilsKt.payTips and finishes in
 * updateStatusUI. setSize sizes a cover for a two-column row.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class JinghuaItemGridViewAdapter extends BaseAdaptor<ArticleItem> {

    public JinghuaItemGridViewAdapter() {
    }

    public JinghuaItemGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a cell is first inflated; a recycled convertView already
        // carries its Viewhoder as tag, which is read back just below.
        if (convertView == null) {
            Viewhoder viewhoder = new Viewhoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jinghua_item_twopic, parent, false);
            viewhoder.farming_list_item_headpic2 = (CornerBlurView) convertView.findViewById(R.id.farming_list_item_headpic2);
            viewhoder.farming_list_item_title2 = (TextView) convertView.findViewById(R.id.farming_list_item_title2);
            viewhoder.tvNewsTipV2 = (TextView) convertView.findViewById(R.id.tvNewsTipV2);
            viewhoder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(viewhoder);
        }
        final ArticleItem item = mContentListData.get(position);
        Viewhoder hoder = (Viewhoder) convertView.getTag();
        // A null server config falls through to the non-rounded load, so the cover loads in both
        // branches and only the rounding flag differs.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext) != null && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound()) {
            hoder.farming_list_item_headpic2.load(item.getLogo(), true);
        } else {
            hoder.farming_list_item_headpic2.load(item.getLogo(), false);
        }
        // The label counts from one: position 0 shows "1个视频", position 4 shows "5个视频".
        hoder.tvNewsTipV2.setText((position + 1) + "个视频");
        // payTips receives the title view, the pay label text and the item, plus the label text
        // size and corner radius read from dimension resources.
        PayTipsUtilsKt.payTips(hoder.farming_list_item_title2, mContext.getResources().getText(R.string.pay_a_pei), item, mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size), mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        updateStatusUI(hoder.iv_status, item);
        return convertView;
    }

    public String getNewsTypeListStyle() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_video();
    }

    protected void setSize(View hodeView) {
        // two covers per row at a 16:9 ratio
        int needWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDimensionPixelSize(R.dimen.item_jinghua_gridhorzialgap)
                - mContext.getResources().getDimensionPixelSize(R.dimen.appfactory_liststyle_marginlr) * 2;
        // Worked example: a 1080 px screen, a 20 px gap and 30 px side margins give needWidth 1080
        // - 20 - 60 = 1000, and 1000 / 2 / 1.7777778 is about 281.25, cast to 281 px.
        hodeView.getLayoutParams().height = (int) (needWidth / 2.0 / 1.7777778F);
        // The height is written straight into the existing LayoutParams, so requestLayout is
        // needed for the view to be measured again with it.
        hodeView.requestLayout();
    }

    class Viewhoder {
        CornerBlurView farming_list_item_headpic2;
        TextView farming_list_item_title2, tvNewsTipV2, videoDurationTxt;
        ImageView iv_status;
    }

    /**
     * 设置直播状态
     */
    public void updateStatusUI(ImageView iv_status, ArticleItem item) {
        if (iv_status != null) {

            // Only article types 12, 3, 10 and 15 can show a badge; any other type, or a null
            // item, hides the icon and stops here.
            if (item == null || !(item.getType() == 12 || item.getType() == 3 || item.getType() == 10 || item.getType() == 15)) {
                iv_status.setVisibility(View.GONE);
                return;
            }

            int live_status = -1;
            // Maps the strings "0" to "3" onto the same numbers; any other string leaves -1, which
            // the second switch turns into a hidden icon.
            switch (item.getLivetype()) {
                case "0":
                    live_status = 0;
                    break;
                case "1":
                    live_status = 1;
                    break;
                case "2":
                    live_status = 2;
                    break;
                case "3":
                    live_status = 3;
                    break;
                default:
                    break;
            }
            // Cancels any Glide request still bound to this recycled view, so an earlier animated
            // load cannot land later over the resource set below.
            Glide.with(mContext).clear(iv_status);
            switch (live_status) {
                case 0:
                    iv_status.setImageResource(R.drawable.icon_live_small_pre);
                    iv_status.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Only the playing state goes through Glide as an animated GIF; the other
                    // states set a static drawable directly.
                    Glide.with(mContext).asGif().load(R.drawable.icon_live_small_playing).into(iv_status);
                    iv_status.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_status.setImageResource(R.drawable.icon_live_small_end);
                    iv_status.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_status.setImageResource(R.drawable.icon_live_small_look_back);
                    iv_status.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_status.setVisibility(View.GONE);
                    break;
            }

        }
    }
}

/*
 * Binds search-result items into rows of a single layout, filling each row's title, summary, logo,
 * media badge and counters. For each row, convert first stores the row's image, text and content
 * containers in fields, then calls setImageDirection, which reads those fields to place the image
 * left or right. The side depends on the server list setting. Which meta labels show depends on
 * static GlobalSwitch flags that are read again on every bind.
 */
package com.fenralia.app.appfactory.adaptor;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.GlobalSwitch;

import java.util.List;

public class SearchAllAdapter extends BaseQuickAdapter<SearchByesitem, BaseViewHolder> {

    /**
     * Search term passed to parseSearchKwData so matches in the title can be marked; set it before
     * rows are bound.
     */
    public String keyWord;
    public String type;
    /**
     * Containers of the row currently being bound; convert overwrites them per row and
     * setImageDirection reads them, so setImageDirection is only valid right after convert assigns
     * them.
     */
    private View txtLayout;
    private View logoLayout;
    private View contentView;

    private final int mainColor= DefaultBgUtil.getTintColor(mContext);

    public SearchAllAdapter(int layoutResId, List<SearchByesitem> data) {
        super(layoutResId, data);
    }

    public SearchAllAdapter(List<SearchByesitem> data) {
        super(data);
    }

    public SearchAllAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Runs once per bound row; rows are recycled, so every branch sets visibility both ways to
     * clear state left by the previous item.
     */
    @Override
    protected void convert(BaseViewHolder helper, SearchByesitem item) {
        CornerBlurView logo = helper.getView(R.id.guideImg);
        TextView title = helper.getView(R.id.newsTitle);
        TextView newsDescription = helper.getView(R.id.newsDescription);
        TextView tvNewsTip = helper.getView(R.id.tvNewsTip);
        ImageView ivPlayTag = helper.getView(R.id.iv_play_tag);
        // These assignments must precede setImageDirection below, which reads the fields.
        logoLayout = helper.getView(R.id.imgLayout);
        txtLayout = helper.getView(R.id.txtLayout);
        contentView = helper.getView(R.id.contentView);

        TextView typeTV = helper.getView(R.id.typeTV);
        TextView textView = helper.getView(R.id.text_date);
        TextView newsHitCountLabel = helper.getView(R.id.newsHitCountLabel);
        TextView text_hudong = helper.getView(R.id.text_hudong);
        ImageView vrTag = helper.getView(R.id.vrTag);

        // Only a content_list of exactly "1" puts the image on the left; any other value,
        // including null, puts it on the right, since the literal is the receiver of equals.
        String pattern = "1";
        AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(title.getContext());
        String listType = appInfo.getContent_list();
        boolean isLogoToLeft = pattern.equals(listType);
        setImageDirection(isLogoToLeft);

        boolean isRound = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound();
        newsDescription.setText(item.summary);

        // Badge per item type: type 2 shows the image count with an image icon (image_counts 6
        // gives "6图"); types 5, 11 and 13 show prop4 as a duration, or "0:00" when it is empty; 5
        // adds the play tag, 11 an audio icon, 13 the VR tag; every other type hides all three.
        switch (item.type) {
            case 2:
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(item.image_counts + "图");
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(title.getContext(), R.drawable.icon_image_model_img), null, null, null);
                vrTag.setVisibility(View.GONE);
                ivPlayTag.setVisibility(View.GONE);
                break;
            case 5:
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ivPlayTag.setVisibility(View.VISIBLE);
                vrTag.setVisibility(View.GONE);
                break;
            case 11:
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(title.getContext(), R.drawable.icon_image_model_audio), null, null, null);
                vrTag.setVisibility(View.GONE);
                ivPlayTag.setVisibility(View.GONE);
                break;
            case 13:
                tvNewsTip.setVisibility(View.VISIBLE);
                tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vrTag.setVisibility(View.VISIBLE);
                ivPlayTag.setVisibility(View.GONE);
                break;
            default:
                tvNewsTip.setVisibility(View.GONE);
                vrTag.setVisibility(View.GONE);
                ivPlayTag.setVisibility(View.GONE);
                break;
        }
        // parseSearchKwData builds markup from the title and keyword, and Html.fromHtml turns it
        // into styled text.
        title.setText(Html.fromHtml(FunKtKt.parseSearchKwData(item.title, keyWord, title.getContext())));
        logo.load(item.logo, isRound);
        if (GlobalSwitch.allowShowPublishDate) {
            textView.setText(item.publishdate_format);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The source label needs both the global switch and a non-empty referName.
        if (GlobalSwitch.allowShowSource && !TextUtils.isEmpty(item.referName)) {
            typeTV.setVisibility(View.VISIBLE);
            typeTV.setText(item.referName);
        } else {
            typeTV.setVisibility(View.GONE);
        }
        if (GlobalSwitch.allowShowHitCount) {
            newsHitCountLabel.setVisibility(View.VISIBLE);
            // Long.valueOf needs hitCount_format to be plain digits; null or other text throws
            // NumberFormatException out of convert.
            newsHitCountLabel.setText(StringUtils.toTenThousand(Long.valueOf(item.hitCount_format)) + "浏览");
        } else {
            newsHitCountLabel.setVisibility(View.GONE);
        }
        //互动还是评论 互动优先
        if (GlobalSwitch.allowShowComment|| GlobalSwitch.allowShowInteractionCount) {
            if (GlobalSwitch.allowShowInteractionCount) {
                text_hudong.setVisibility(View.VISIBLE);
                text_hudong.setText(StringUtils.toTenThousand(Long.valueOf(item.interactionCount)) + "互动");
            } else {
                text_hudong.setVisibility(View.VISIBLE);
                text_hudong.setText(StringUtils.toTenThousand(Long.valueOf(item.commentCount)) + "评");
            }
        } else {
            text_hudong.setVisibility(View.GONE);
        }

    }

    /**
     * Moves the image and text containers by rewriting their RelativeLayout rules. When the server
     * gives a logo size, the image width follows its ratio: for 4 by 3 and a height of 90 px, the
     * width becomes 120 px. Both sizes must be positive, which keeps the division away from zero.
     */
    protected final void setImageDirection(boolean isLeft) {
        //设置位置
        RelativeLayout.LayoutParams MyLayoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        RelativeLayout.LayoutParams txtLinLayParam = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
        AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(contentView.getContext());
        if (appInfo.listlogoHeight > 0 && appInfo.listlogoWidth > 0) {
            float percentage = appInfo.listlogoWidth * 1f / appInfo.listlogoHeight;
            MyLayoutParams.height = MyLayoutParams.height;
            MyLayoutParams.width = (int) (percentage * MyLayoutParams.height);
        }
        // Gap between image and text; it goes on whichever side faces the other container.
        int marginStart = contentView.getResources().getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dime_eight);
        //图片靠左侧
        if (isLeft) {
            // Rules from the opposite side are removed so a recycled right-image row does not keep
            // conflicting anchors.
            MyLayoutParams.alignWithParent = true;
            MyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            MyLayoutParams.removeRule(RelativeLayout.END_OF);
            MyLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);


            txtLinLayParam.removeRule(RelativeLayout.START_OF);
            // An entry of 0 in getRules means no anchor is set, so END_OF is added only when
            // absent.
            if (txtLinLayParam.getRules()[RelativeLayout.END_OF] == 0) {
                txtLinLayParam.addRule(RelativeLayout.END_OF, com.fenralia.app.newsmodule.R.id.imgLayout);
            }
            txtLinLayParam.setMarginStart(marginStart);

            MyLayoutParams.setMarginStart(0);

        } else {
            // Mirror of the left case: image at parent end, text anchored before it, gap moved
            // onto the image.
            MyLayoutParams.alignWithParent = true;
            MyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            MyLayoutParams.removeRule(RelativeLayout.END_OF);
            MyLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

            txtLinLayParam.removeRule(RelativeLayout.END_OF);

            if (txtLinLayParam.getRules()[RelativeLayout.START_OF] == 0) {
                txtLinLayParam.addRule(RelativeLayout.START_OF, com.fenralia.app.newsmodule.R.id.imgLayout);
            }
            txtLinLayParam.setMarginStart(0);

            MyLayoutParams.setMarginStart(marginStart);
        }
        // Reassigning the params makes the views request a new layout with the changed rules.
        txtLayout.setLayoutParams(txtLinLayParam);
        logoLayout.setLayoutParams(MyLayoutParams);
    }




}

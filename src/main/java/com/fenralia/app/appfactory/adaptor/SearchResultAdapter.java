/*
 * Binds search results into two row layouts chosen by each item's item type: a full layout
 * (TYPE_ALL) and a title-only layout (TYPE_ONLY_TITLE). convert loads the logo at a square crop
 * when the adapter's type is "35" and at 4:3 otherwise. In full rows it places the image via
 * setImageDirection, which reads the containers convert just stored in fields, or uses a separate
 * title-only rule for item type 35. Views that may be absent from a layout are null-checked. After
 * the title text is set, a posted task waits for layout so the title's line count can decide where
 * the date or info row sits.
 */
package com.fenralia.app.appfactory.adaptor;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.DisplayUtil;

import java.util.List;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SearchByesitem, BaseViewHolder> {

    /**
     * Keys passed to addItemType; item.getItemType() is compared with these to pick the layout and
     * to decide which positioning steps run.
     */
    int TYPE_ALL = 1;
    int TYPE_ONLY_TITLE = 2;
    /**
     * Search term used to mark matches in the title; type is compared with "35" to choose the
     * square logo crop.
     */
    public String keyWord;
    public String type;
    public String listType;
    /**
     * Containers of the row being bound; convert writes logoLayout and txtLayout before
     * setImageDirection reads them.
     */
    private View txtLayout;
    private View logoLayout;
    private View contentView;
    private final int mainColor = DefaultBgUtil.getTintColor(mContext);

    /**
     * Both constructors register the two layouts through initLayout before any row can be bound.
     */
    public SearchResultAdapter(int allLayoutResId, int titleLayoutResId) {
        super(null);
        initLayout(allLayoutResId, titleLayoutResId);
    }

    public SearchResultAdapter(int allLayoutResId, int titleLayoutResId, List<SearchByesitem> data) {
        super(data);
        initLayout(allLayoutResId, titleLayoutResId);
    }

    private void initLayout(int allLayoutResId, int titleLayoutResId) {
        addItemType(TYPE_ALL, allLayoutResId);
        addItemType(TYPE_ONLY_TITLE, titleLayoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchByesitem item) {
        CornerBlurView logo = helper.getView(R.id.guideImg);
        TextView title = helper.getView(R.id.newsTitle);
        TextView newsDescription = helper.getView(R.id.newsDescription);
        TextView tvNewsTip = helper.getView(R.id.tvNewsTip);
        ImageView ivPlayTag = helper.getView(R.id.iv_play_tag);
        // llDate and infoView are read later inside the posted task, not during this pass.
        LinearLayout llDate = helper.getView(R.id.ll_date);
        LinearLayout infoView = helper.getView(R.id.infoView);
        logoLayout = helper.getView(R.id.imgLayout);
        txtLayout = helper.getView(R.id.txtLayout);

        TextView typeTV = helper.getView(R.id.typeTV);
        TextView textView = helper.getView(R.id.text_date);
        ImageView vrTag = helper.getView(R.id.vrTag);

        boolean isRound = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound();
        // Null checks let the same binder run against a layout that lacks the view.
        if (newsDescription != null) {
            newsDescription.setText(item.summary);
        }
        if (!TextUtils.isEmpty(item.logo)) {
            // The adapter-level type picks the ratio passed to getLogoUrl, 1:1 for "35" and 4:3
            // otherwise, together with the logo and its logoImgSize.
            if (!TextUtils.isEmpty(type) && type.equals("35")) {
                logo.load(ImageKitKt.getLogoUrl(1, 1, item.logo, item.logoImgSize), isRound);
            } else {
                logo.load(ImageKitKt.getLogoUrl(4, 3, item.logo, item.logoImgSize), isRound);
            }
            logo.setVisibility(View.VISIBLE);
            // Only full rows are repositioned; title-only rows keep their layout as inflated.
            if (item.getItemType() == TYPE_ALL) {
                String pattern = "1";
                AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(title.getContext());
                String listType = appInfo.getContent_list();
                boolean isLogoToLeft = pattern.equals(listType);
                // Item type 35 skips the image-side logic; its title is anchored before the image
                // with a 16 dp end margin, and the old START_OF is removed before being added
                // again.
                if (item.type != 35) {
                    setImageDirection(isLogoToLeft);
                }else {
                    RelativeLayout.LayoutParams MyLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    MyLayoutParams.removeRule(RelativeLayout.START_OF);
                    MyLayoutParams.addRule(RelativeLayout.START_OF, R.id.imgLayout);
                    MyLayoutParams.setMarginEnd(DisplayUtil.dip2px(logo.getContext(), 16));
                    title.setLayoutParams(MyLayoutParams);
                }
            }

            // Same badge scheme as the single-layout adapter, but with no separate audio case and
            // with a case for type 35.
            switch (item.type) {
                case 2:
                    tvNewsTip.setVisibility(View.VISIBLE);
                    tvNewsTip.setText(item.image_counts + "图");
                    tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(title.getContext(), R.drawable.icon_image_model_img), null, null, null);
                    if (vrTag != null) {
                        vrTag.setVisibility(View.GONE);
                    }
                    if (ivPlayTag != null) {
                        ivPlayTag.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    tvNewsTip.setVisibility(View.VISIBLE);
                    tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                    tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (ivPlayTag != null) {
                        ivPlayTag.setVisibility(View.VISIBLE);
                    }
                    if (vrTag != null) {
                        vrTag.setVisibility(View.GONE);
                    }
                    break;
                case 13:
                    tvNewsTip.setVisibility(View.VISIBLE);
                    tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                    tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (vrTag != null) {
                        vrTag.setVisibility(View.VISIBLE);
                    }
                    if (ivPlayTag != null) {
                        ivPlayTag.setVisibility(View.GONE);
                    }
                    break;
                // For type 35 the badge stays hidden even though its text and audio icon are
                // prepared.
                case 35:
                    tvNewsTip.setVisibility(View.GONE);
                    tvNewsTip.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                    tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(title.getContext(), R.drawable.icon_image_model_audio), null, null, null);
                    if (vrTag != null) {
                        vrTag.setVisibility(View.GONE);
                    }
                    if (ivPlayTag != null) {
                        ivPlayTag.setVisibility(View.GONE);
                    }
                    break;
                default:
                    tvNewsTip.setVisibility(View.GONE);
                    if (vrTag != null) {
                        vrTag.setVisibility(View.GONE);
                    }
                    if (ivPlayTag != null) {
                        ivPlayTag.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // With no logo the image and badge are hidden. In full rows the anchors and margins
            // that pointed at the image are cleared so the text can span the row, which also
            // resets recycled rows that had an image.
            logo.setVisibility(View.GONE);
            tvNewsTip.setVisibility(View.GONE);
            if (item.getItemType() == TYPE_ALL) {
                if (vrTag != null) {
                    vrTag.setVisibility(View.GONE);
                }
                if (ivPlayTag != null) {
                    ivPlayTag.setVisibility(View.GONE);
                }
                if (item.type == 35){
                    RelativeLayout.LayoutParams MyLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    MyLayoutParams.removeRule(RelativeLayout.START_OF);
                    MyLayoutParams.setMarginEnd(0);
                    title.setLayoutParams(MyLayoutParams);
                }else {
                    RelativeLayout.LayoutParams txtLinLayParam = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
                    txtLinLayParam.removeRule(RelativeLayout.END_OF);
                    txtLinLayParam.removeRule(RelativeLayout.START_OF);
                    txtLinLayParam.setMarginEnd(0);
                    txtLinLayParam.setMarginStart(0);
                    txtLayout.setLayoutParams(txtLinLayParam);
                }
            }
        }
        // If building or parsing the marked title throws, the plain title is shown instead.
        try {
            title.setText(Html.fromHtml(FunKtKt.parseSearchKwData(item.title, keyWord, title.getContext())));
        } catch (Exception e) {
            title.setText(item.title);
        }

        // Posting defers this until after layout, when getLineCount reflects the wrapped title;
        // the task still reads the item and views captured during this bind.
        title.post(() -> {
            if (item.getItemType() == TYPE_ALL) {
                // For type 35 the info row drops below the title only above three lines (four
                // lines gives BELOW with a 10 dp gap); three or fewer pins it to the parent
                // bottom.
                if (item.type == 35) {
                    RelativeLayout.LayoutParams infoLayoutParam = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
                    //每次先重置相关规则
                    infoLayoutParam.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    infoLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    infoLayoutParam.removeRule(RelativeLayout.BELOW);
                    if (title.getLineCount() > 3) {
                        infoLayoutParam.addRule(RelativeLayout.BELOW, R.id.newsTitle);
                        infoLayoutParam.topMargin = DisplayUtil.dip2px(title.getContext(), 10);
                    } else {
                        infoLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        infoLayoutParam.topMargin = 0;
                    }
                    infoView.setLayoutParams(infoLayoutParam);
                } else {
                    // For other types the threshold is three lines or more; with fewer lines the
                    // date row aligns to the image bottom, unless the logo is hidden, in which
                    // case it also goes below the text. For example, three lines gives BELOW with
                    // a 10 dp gap.
                    RelativeLayout.LayoutParams llDateLayoutParam = (RelativeLayout.LayoutParams) llDate.getLayoutParams();
                    //每次先重置相关规则
                    llDateLayoutParam.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    llDateLayoutParam.removeRule(RelativeLayout.BELOW);
                    if (title.getLineCount() >= 3) {
                        llDateLayoutParam.addRule(RelativeLayout.BELOW, R.id.txtLayout);
                        llDateLayoutParam.topMargin = DisplayUtil.dip2px(title.getContext(), 10);
                    } else {
                        if (logo.getVisibility() == View.GONE) {
                            llDateLayoutParam.addRule(RelativeLayout.BELOW, R.id.txtLayout);
                            llDateLayoutParam.topMargin = DisplayUtil.dip2px(title.getContext(), 10);
                        } else {
                            llDateLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgLayout);
                            llDateLayoutParam.topMargin = 0;
                        }
                    }
                    llDate.setLayoutParams(llDateLayoutParam);
                }
            }
        });

        // The source label falls back to the app name when author is empty.
        textView.setText(item.publishdate_format);
        if (TextUtils.isEmpty(item.author)) {
            typeTV.setText(typeTV.getContext().getResources().getString(R.string.app_name));
        } else {
            typeTV.setText(item.author);
        }
    }


    /**
     * Same side-placement logic as in the single-layout adapter, but the gap comes from dimen16
     * and the config context from txtLayout. The image width again follows the server logo ratio
     * only when both sizes are positive.
     */
    protected final void setImageDirection(boolean isLeft) {
        //设置位置
        RelativeLayout.LayoutParams MyLayoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        RelativeLayout.LayoutParams txtLinLayParam = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
        AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(txtLayout.getContext());
        if (appInfo.listlogoHeight > 0 && appInfo.listlogoWidth > 0) {
            float percentage = appInfo.listlogoWidth * 1f / appInfo.listlogoHeight;
            MyLayoutParams.height = MyLayoutParams.height;
            MyLayoutParams.width = (int) (percentage * MyLayoutParams.height);
        }
        int marginStart = txtLayout.getResources().getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen16);
        //图片靠左侧
        if (isLeft) {
            MyLayoutParams.alignWithParent = true;
            MyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            MyLayoutParams.removeRule(RelativeLayout.END_OF);
            MyLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);


            txtLinLayParam.removeRule(RelativeLayout.START_OF);
            // END_OF is added only when no anchor is stored, where 0 means no anchor.
            if (txtLinLayParam.getRules()[RelativeLayout.END_OF] == 0) {
                txtLinLayParam.addRule(RelativeLayout.END_OF, com.fenralia.app.newsmodule.R.id.imgLayout);
            }
            txtLinLayParam.setMarginStart(marginStart);

            MyLayoutParams.setMarginStart(0);

        } else {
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
        // Reassigning the params applies the changed rules on the next layout.
        txtLayout.setLayoutParams(txtLinLayParam);
        logoLayout.setLayoutParams(MyLayoutParams);
    }


}

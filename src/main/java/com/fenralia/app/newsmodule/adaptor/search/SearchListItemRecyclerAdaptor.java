/*
 * Binds search results into a RecyclerView: each SearchNewsItem's wrapped ArticleItem fills one
 * inflated row held by the inner Holder. During binding, the app server config decides the image
 * side, the image aspect and rounded corners for each row. The title is passed through
 * FunKt.parseSearchKwData with searchKeyWords, so callers set searchKeyWords before items are
 * bound. GlobalSwitch flags decide whether the date and hit count appear, and whether the source
 * row shows the refer name. The two public tag helpers tint a shared tag background with
 * DefaultBgUtil's tint colour and report through their boolean result whether they styled the
 * label.
 */
package com.fenralia.app.newsmodule.adaptor.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;
import com.fenralia.app.newsmodule.model.SearchNewsItem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.GlobalSwitch;

import java.util.Arrays;

public class SearchListItemRecyclerAdaptor extends BaseRecyclerAdapterX<SearchNewsItem> {
    /**
     * Context from the constructor, used for inflation, string resources and config lookups in
     * both the adapter and its holders.
     */
    private final Context mContext;
    /**
     * Maps numeric article type codes to localized label strings; it is filled once by
     * initTypeLabel, so SparseArray.get returns null for any code not listed there.
     */
    SparseArray<String> NewsTypeLable = new SparseArray<>();
    /**
     * Keywords for the title search processing; they are read at bind time, so a change shows only
     * on rows bound after it.
     */
    public String searchKeyWords;
    /**
     * Theme colour string read once from the server config when the adapter is built; later config
     * changes do not reach this field.
     */
    public String color;


    public SearchListItemRecyclerAdaptor(Context context) {
        super(context);
        mContext = context;
        color = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor();
        // Must run after mContext is assigned, since every label is read from its resources.
        initTypeLabel();
    }

    protected void initTypeLabel() {
        NewsTypeLable.put(2, mContext.getResources().getString(R.string.newstype_label_groupimg));
        NewsTypeLable.put(3, mContext.getResources().getString(R.string.newstype_label_live));
        NewsTypeLable.put(5, mContext.getResources().getString(R.string.newstype_label_video));
        NewsTypeLable.put(8, mContext.getResources().getString(R.string.newstype_label_topic));
        NewsTypeLable.put(11, mContext.getResources().getString(R.string.newstype_label_audiovod));
        NewsTypeLable.put(10, mContext.getResources().getString(R.string.newstype_label_audiolive));
        NewsTypeLable.put(21, mContext.getResources().getString(R.string.drama_newsTypeLabel));
        NewsTypeLable.put(19, mContext.getResources().getString(R.string.newstype_label_baoliao));
        NewsTypeLable.put(20, mContext.getResources().getString(R.string.newstype_label_politics));
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adaptor_item_search_result, null);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class binding runs first, then the row is filled from the item at that
        // position.
        super.onBindViewHolder(holder, position);
        ((Holder) holder).setItemData(getItem(position));
    }

    /**
     * 设置新闻类型标签属性
     *
     * @param textView
     * @param newsType
     */
    public boolean setNewsTagLabelBg(TextView textView, int newsType) {
        // Arrays.binarySearch needs getSpecialNewsTypeArr4Label to be sorted ascending; a negative
        // result means the type is not listed, so nothing is styled. This check runs before the
        // null test, so an unlisted type returns false even for a null view.
        if (Arrays.binarySearch(TypeX.INSTANCE.getSpecialNewsTypeArr4Label(), newsType) < 0) {
            return false;
        }
        if (textView == null) {
            return false;
        }
        // Styling is applied only when Utility.checkLanguageCodeEquals returns false for the
        // language_jx string; otherwise the label is left as it was.
        if (!Utility.checkLanguageCodeEquals(textView.getResources().getString(R.string.language_jx), textView.getContext())) {
            try {
                Drawable dw = ContextCompat.getDrawable(textView.getContext(), R.drawable.newstag_bgshape);
                int color = DefaultBgUtil.getTintColor(textView.getContext());
                // The same tint colour goes to the background shape and the text, so the label
                // border and text match.
                dw = Utility.tintDrawable(color, dw);
                textView.setBackground(dw);
                textView.setTextColor(color);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows the article's custom list tag and returns true only when the tag is non-empty and
     * differs from the default_tag string. In every other case it returns false and changes
     * nothing, not even visibility, so the caller decides what happens to the view.
     */
    public final boolean setSpecialCustomMark(ArticleItem newsItem, TextView textView) {
        if (newsItem.getCustomColumns() != null) {
            if (newsItem.getCustomColumns().getListTag() != null && !TextUtils.isEmpty(newsItem.getCustomColumns().getListTag())) {
                if (!textView.getResources().getString(R.string.default_tag).equals(newsItem.getCustomColumns().getListTag())) {
                    textView.setVisibility(View.VISIBLE);
                    Drawable dw = ContextCompat.getDrawable(textView.getContext(), R.drawable.newstag_bgshape);
                    int color = DefaultBgUtil.getTintColor(textView.getContext());
                    dw = Utility.tintDrawable(color, dw);
                    textView.setBackground(dw);//设置背景
                    textView.setTextColor(color);//设置字体颜色
                    textView.setText(newsItem.getCustomColumns().getListTag());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Row holder whose view references are looked up once here and refilled by setItemData on each
     * bind, so setItemData sets visibility explicitly for views a recycled row may carry over.
     */
    class Holder extends ViewHolderBase {
        private CornerBlurView imageView;
        private TextView titleTv;
        private TextView desc;
        private TextView newsTips;
        private View logoLayout;
        private View txtLayout;
        private View contentView;
        private TextView fromTv, dateTv, hitCountTv;

        public Holder(@NonNull View view) {
            super(view);
            imageView = (CornerBlurView) view.findViewById(R.id.guideImg);
            titleTv = view.findViewById(R.id.newsTitle);
            desc = view.findViewById(R.id.newsDescription);
            newsTips = view.findViewById(R.id.tvNewsTip);
            logoLayout = view.findViewById(R.id.imgLayout);
            txtLayout = view.findViewById(R.id.txtLayout);
            contentView = view.findViewById(R.id.contentView);
            fromTv = view.findViewById(R.id.typeTV);
            dateTv = view.findViewById(R.id.text_date);
            hitCountTv = view.findViewById(R.id.newsHitCountLabel);
        }


        public void setItemData(SearchNewsItem item) {
            // A content_list value of "1" puts the image at the start side; any other value, null
            // included, puts it at the end.
            boolean direction = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(titleTv.getContext()).getContent_list());
            setImageDirection(direction);
            boolean isRound = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound();

            ArticleItem newsItem = item.articleItem;

            desc.setText(newsItem.getSummary());
            // Types 2, 5 and 11 show a tip with an icon: for 2 the image count followed by "图"
            // (picture), for 5 and 11 the duration from prop4 with the video or audio icon,
            // falling back to "0:00" when prop4 is empty. Every other type hides the tip.
            switch (item.articleItem.getType()) {
                case 2:
                    newsTips.setVisibility(View.VISIBLE);
                    newsTips.setText(newsItem.getImage_counts() + "图");
                    newsTips.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleTv.getContext(), R.drawable.icon_image_model_img), null, null, null);
                    break;
                case 5:
                    newsTips.setVisibility(View.VISIBLE);
                    newsTips.setText(TextUtils.isEmpty(newsItem.getProp4()) ? "0:00" : newsItem.getProp4());
                    newsTips.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleTv.getContext(), R.drawable.icon_image_model_video), null, null, null);
                    break;
                case 11:
                    newsTips.setVisibility(View.VISIBLE);
                    newsTips.setText(TextUtils.isEmpty(newsItem.getProp4()) ? "0:00" : newsItem.getProp4());
                    newsTips.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleTv.getContext(), R.drawable.icon_image_model_audio), null, null, null);
                    break;
                default:
                    newsTips.setVisibility(View.GONE);
                    break;
            }

            // The keyword-processed title is parsed as HTML before display, so markup in it is
            // rendered rather than shown literally.
            titleTv.setText(Html.fromHtml(FunKt.parseSearchKwData(newsItem.getTitle(), searchKeyWords, titleTv.getContext())));
            imageView.load(newsItem.getLogo(), isRound);

            if (GlobalSwitch.allowShowPublishDate) {
                dateTv.setText(newsItem.getPublishDate_format());
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }

            // When source display is off or the article has no refer name, the app name is shown
            // instead; the source view is visible in both branches.
            if (GlobalSwitch.allowShowSource && !TextUtils.isEmpty(newsItem.getReferName())) {
                fromTv.setVisibility(View.VISIBLE);
                fromTv.setText(newsItem.getReferName());
            } else {
                fromTv.setText(fromTv.getContext().getString(R.string.app_name));
                fromTv.setVisibility(View.VISIBLE);
            }

            // hitCountTv is looked up by id and may be null, so it is checked first; the count is
            // formatted by StringUtils.toTenThousand and followed by "浏览" (views).
            if (hitCountTv != null) {
                if (GlobalSwitch.allowShowHitCount) {
                    hitCountTv.setVisibility(View.VISIBLE);
                    hitCountTv.setText((StringUtils.toTenThousand(newsItem.getHitCount_format())) + "浏览");
                } else {
                    hitCountTv.setVisibility(View.GONE);
                }
            }

        }


        /**
         * Places the image at the start (left is true) or at the end of the row, puts the text
         * block on the other side, and sizes the image to the config's logo aspect.
         */
        protected final void setImageDirection(boolean left) {
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
            RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
            AppFactoryGlobalConfig.ServerAppConfigInfo configInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(contentView.getContext());
            // Both config dimensions must be positive so the ratio never divides by zero; the
            // width then follows the layout height. Example: listlogoWidth 4 and listlogoHeight 3
            // give a rate of 1.333, so a height of 210 px yields a width of 280 px.
            if (configInfo.listlogoHeight > 0 && configInfo.listlogoWidth > 0) {
                float rate = configInfo.listlogoWidth * 1.0f / configInfo.listlogoHeight;
                int h = imageLayoutParams.height;
                imageLayoutParams.height = h;
                imageLayoutParams.width = (int) (h * rate);

            }
            // Gap in pixels between image and text, applied as the start margin of whichever view
            // comes second along the row.
            int padding = contentView.getResources().getDimensionPixelSize(R.dimen.dime_eight);


            // Rules for the other side are removed before the new ones are added, because a
            // recycled row may still carry them and conflicting RelativeLayout rules would
            // misplace the views.
            if (left) {
                // alignWithParent makes RelativeLayout fall back to the parent as anchor when an
                // anchor view is missing or gone.
                imageLayoutParams.alignWithParent = true;
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                imageLayoutParams.removeRule(RelativeLayout.END_OF);
                imageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                txtLayoutParams.removeRule(RelativeLayout.START_OF);
                int[] rule = txtLayoutParams.getRules();
                // A zero in the rules array means END_OF is unset, so the anchor is added only
                // when it is not already there.
                if (rule[RelativeLayout.END_OF] == 0) {
                    txtLayoutParams.addRule(RelativeLayout.END_OF, R.id.imgLayout);
                }
                txtLayoutParams.setMarginStart(padding);
                imageLayoutParams.setMarginStart(0);
            } else {
                imageLayoutParams.alignWithParent = true;
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                imageLayoutParams.removeRule(RelativeLayout.END_OF);
                imageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

                txtLayoutParams.removeRule(RelativeLayout.END_OF);
                int[] rule = txtLayoutParams.getRules();
                if (rule[RelativeLayout.START_OF] == 0) {
                    txtLayoutParams.addRule(RelativeLayout.START_OF, R.id.imgLayout);
                }
                txtLayoutParams.setMarginStart(0);
                imageLayoutParams.setMarginStart(padding);
            }

            // Setting the params again makes both views request a new layout with the changed
            // rules.
            txtLayout.setLayoutParams(txtLayoutParams);
            logoLayout.setLayoutParams(imageLayoutParams);
        }
    }
}

/*
 * Shared base for news list view holders. It turns comment counts into short labels and styles the
 * type, top and custom tag labels on list items. In rounded mode, set by the server config's
 * isRound flag, generateNewsTypeBg and setInteractSpecialIcon apply solid rounded backgrounds and
 * a cached comment icon; otherwise callers use a tinted bordered drawable. One ShapeDrawable field
 * serves every label this holder styles, and it is rebuilt when the needed color differs from its
 * paint color.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.utils.NewsTypeTitle;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.text.DecimalFormat;

import org.apache.commons.lang3.ArrayUtils;

public class ViewHolderBase extends BaseViewHolder {
    /**
     * Last rounded background built. The same instance may be set on several TextViews, so a
     * rebuild only affects views styled afterwards.
     */
    ShapeDrawable shapeDrawable;
    public View itemView;
    /**
     * Pixel size of dimen12, set by both constructors; sizeArr holds that value twice, as width
     * and height.
     */
    protected int size;
    protected int[] sizeArr;
    /**
     * Comment icon created on the first rounded-mode call to setInteractSpecialIcon and reused on
     * later binds of this holder.
     */
    protected Drawable appfacSpecialIcon;

    public ViewHolderBase(View rootView) {
        super(rootView);
        this.itemView = rootView;
        size = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
        sizeArr = new int[]{size, size};
    }

    public ViewHolderBase(View rootView, CatalogItem item) {
        super(rootView, item);
        this.itemView = rootView;

        size = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
        sizeArr = new int[]{size, size};
    }

    /**
     * Uses a resource threshold T. Counts of T or more are divided by T and get the ten-thousands
     * suffix, counts from T/10 (integer division) get the thousands suffix, and smaller counts
     * print whole, with zero or negatives shown as 0. Each label needs a non-null show switch that
     * allows comments, else the result is empty. With a threshold of 10000, 12345 gives 1.2 with
     * the ten-thousands suffix, 1500 gives 1.5 with the thousands suffix and -3 gives 0.
     */
    public String serializeCommentNum(long comment, Context context, ArticleItem mArticleItem) {
        int thound_cemmentnum = context.getResources().getInteger(R.integer.tenthousands_commentnum);
        String commentstr = context.getResources().getString(R.string.commentstr);
        String tenthousands_en = context.getResources().getString(R.string.tenthousands_en);
        String thousands_en = context.getResources().getString(R.string.thousands_en);

        // Keeps at most one decimal place and drops a trailing zero, so a quotient of exactly 2.0
        // prints as 2.
        DecimalFormat df = new DecimalFormat("#.#");
        if (comment >= thound_cemmentnum) {
            double dcomment = (double) comment / (thound_cemmentnum * 1.0);
            if (mArticleItem.mShowSwitch != null && mArticleItem.mShowSwitch.allowShowComment) {
                return df.format(dcomment) + tenthousands_en + commentstr;
            }


        } else if (comment >= thound_cemmentnum / 10) {
            double dcomment = (double) comment / ((double) thound_cemmentnum / 10);
            if (mArticleItem.mShowSwitch != null && mArticleItem.mShowSwitch.allowShowComment) {
                return df.format(dcomment) + thousands_en + commentstr;
            }

        } else if (comment <= 0) {
            comment = 0;
        }
        // Reached for small counts and also when the switch blocked a larger count; in that case
        // this check fails too and the empty string is returned.
        if (mArticleItem.mShowSwitch != null && mArticleItem.mShowSwitch.allowShowComment) {
            return comment + commentstr;

        }
        return "";
    }

    /**
     * True when the type is in the special label type list; an absent type gives index -1.
     */
    public boolean needSetNewsTagLabel(int type) {
        return ArrayUtils.indexOf(TypeX.INSTANCE.getSpecialNewsTypeArr4Label(), type) >= 0;
    }

    /**
     * Applies the bordered background first, then returns false when the type has no special label
     * or the app language matches language_jx. Otherwise it tries the rounded background. When
     * rounded mode is off, it tints newstag_bgshape and the text with the default tint color. The
     * title comes from NewsTypeTitle. Any exception returns false and keeps whatever styling was
     * already applied.
     */
    @Override
    public boolean setNewsTagLabelBg(TextView textView, int type) {
        int colorInt;
        int index;
        index = ArrayUtils.indexOf(TypeX.INSTANCE.getSpecialNewsTypeArr4Label(), type);
        textView.setBackgroundResource(R.drawable.type_item_biankuang);
        if (index < 0 || textView == null) {
            return false;
        }
        //language_jx 语言时不显示
        String language = textView.getResources().getString(R.string.language_jx);
        if (Utility.checkLanguageCodeEquals(language, textView.getContext())) return false;
        try {
            if (!generateNewsTypeBg(textView)) {
                Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.newstag_bgshape);
                colorInt = DefaultBgUtil.getTintColor(itemView.getContext());
                textView.setBackground(Utility.tintDrawable(colorInt, drawable));
                textView.setTextColor(colorInt);
            }

            textView.setText(NewsTypeTitle.newstypetitle(type, textView.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 设置置顶及新闻类型图标、背景圆角、色彩程序
     *
     * @param item     列表属主对象
     * @param textView 需要设置滴视图
     */
    protected void setNewsTypeMarkAndBordColor(ArticleItem item, TextView textView) {
        // Top-pinned items get a white rounded background, tint-colored text and the fixed top
        // label. Every other item hides the label view, whether or not its type is special.
        if (item.isFromTop) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(DefaultBgUtil.getTintColor(itemView.getContext()));
            // shapeDrawable is shared with generateNewsTypeBg. It is rebuilt whenever its color
            // does not match the one needed here.
            if (shapeDrawable == null || shapeDrawable.getPaint().getColor() != Color.parseColor("#ffffff")) {
                shapeDrawable = generateRoundShapeDrawable(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.defaultloading_roundradius), Color.parseColor("#ffffff"));
            }

            textView.setBackground(shapeDrawable);
            textView.setText("置顶");
        } else if (needSetNewsTagLabel(item.getType()) && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isopen_list_icon != 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示自定义列表标签，没有可用标签时返回false
     */
    @Override
    public boolean setSpecialCustomMark(ArticleItem item, TextView textView) {

        // The tag must be non-empty and differ from the default_tag string. On false, the view's
        // visibility and text are left unchanged, so the caller decides whether to hide it.
        if (item.getCustomColumns() != null && !TextUtils.isEmpty(item.getCustomColumns().getListTag())
                && !textView.getResources().getString(R.string.default_tag).equals(item.getCustomColumns().getListTag()))
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getCustomColumns().getListTag());

            if (!generateNewsTypeBg(textView)) {
                Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.newstag_bgshape);
                int colorInt = DefaultBgUtil.getTintColor(itemView.getContext());
                textView.setBackground(Utility.tintDrawable(colorInt, drawable));
                textView.setTextColor(colorInt);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false in non-rounded mode so callers apply their own fallback. The color is the
     * server main color; -1 switches to parsing content_show_top_color, with gray if that string
     * cannot be parsed. The parameter shadows the itemView field, hence this.itemView for the
     * context.
     */
    public final boolean generateNewsTypeBg(TextView itemView) {
        if (!AppFactoryGlobalConfig.getAppServerConfigInfo(this.itemView.getContext()).isRound()) {
            return false;
        }
        int newStypeColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this.itemView.getContext()).getMainColor();

        if (newStypeColor == -1) {
            try {
                newStypeColor =
                        Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this.itemView.getContext()).getContent_show_top_color());
            } catch (Exception e) {
                newStypeColor = Color.GRAY;
            }
        }
        itemView.setTextColor(Color.WHITE);
        // Reuses the shared drawable when its paint already has this color. A white top label
        // built in between forces a rebuild here, and the reverse also holds.
        if (shapeDrawable == null || shapeDrawable.getPaint().getColor() != newStypeColor) {
            shapeDrawable = generateRoundShapeDrawable(this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.defaultloading_roundradius), newStypeColor);
        }

        itemView.setBackground(shapeDrawable);

        return true;
    }

    protected ShapeDrawable generateRoundShapeDrawable(int roundRadius, int color) {

        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // entries give uniform corners with no inner cutout.
        float[] outerR = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};

        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        int padding = itemView.getResources().getDimensionPixelOffset(R.dimen.dimen3);
        // Horizontal padding of dimen3 on both sides becomes the label's padding when the drawable
        // is set as its background.
        shapeDrawable.setPadding(padding, 0, padding, 0);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * Styles the count only in rounded mode and returns false otherwise. The icon is made once per
     * holder, so overriding the drawable id or size has no effect after the first call.
     */
    protected boolean setInteractSpecialIcon(TextView tvInteractCount, long count) {
        if (!AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
            return false;
        }
        //去掉背景，弧角样式下要把文本背景设为透明
        tvInteractCount.setBackgroundColor(Color.TRANSPARENT);
        tvInteractCount.setVisibility(View.VISIBLE);


        tvInteractCount.setText(" " + count);
        if (appfacSpecialIcon == null) {
            appfacSpecialIcon = ContextCompat.getDrawable(itemView.getContext(), getInteractDrawableId()).getConstantState().newDrawable();
            int drawSize = getInteractDrawableSize();
            // Bounds are required because setCompoundDrawablesRelative draws with the drawable's
            // own bounds, not its intrinsic size.
            appfacSpecialIcon.setBounds(0, 0, drawSize, drawSize);

        }
        tvInteractCount.setGravity(Gravity.CENTER_VERTICAL);
        tvInteractCount.setCompoundDrawablesRelative(appfacSpecialIcon, null, null, null);
        return true;
    }

    protected int getInteractDrawableSize() {
        return itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
    }

    protected int getInteractDrawableId() {
        return R.drawable.common_comments;
    }
    /**
     * Looks up views inside this holder's root item view.
     */
    public <T extends View> T findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }

}

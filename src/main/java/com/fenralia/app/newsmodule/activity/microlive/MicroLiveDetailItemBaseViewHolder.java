/*
 * Base row holder for micro-live detail items: it finds the shared views, fills the date, text and
 * pinned marker from a Lives item, and hides the sub layout. Subclasses can show subLayout and
 * call setSubLayoutSize, which sets its height from its measured width just before the first draw.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.GlideRoundImage;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.microlive.Lives;

import me.codeboy.android.aligntextview.CBAlignTextView;

public class MicroLiveDetailItemBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Evaluated per instance, so it holds the simple name of the concrete subclass, not of this
     * base class.
     */
    public final String TAG = getClass().getSimpleName();

    protected TextView publishDate, publishTitle;
    protected NetImageViewX hamapiImage;
    protected ViewGroup subLayout, videoXXX;
    protected GlideRoundImage userHeader;
    View appfacjnTop;

    public ArticleItem articleItem;
    public int type;
    protected View center_play;

    /**
     * type is stored as given and is not used by this class.
     */
    public MicroLiveDetailItemBaseViewHolder(@NonNull View itemView, int type) {
        super(itemView);
        // The runtime class name becomes the accessibility description, so each subclass row
        // reports its own class.
        itemView.setContentDescription(this.getClass().getName());

        this.type = type;

        appfacjnTop = itemView.findViewById(R.id.appfacjnTop);
        publishDate = itemView.findViewById(R.id.publishDate);
        publishDate.setTextColor(DefaultBgUtil.getTintColor(itemView.getContext()));

        publishTitle = itemView.findViewById(R.id.publishTitle);
        subLayout = itemView.findViewById(R.id.subLayout);
        videoXXX = itemView.findViewById(R.id.videoXXX);
        hamapiImage = itemView.findViewById(R.id.hamapiImage);
        center_play = itemView.findViewById(R.id.center_play);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(DefaultBgUtil.getTintColor(itemView.getContext()));
        gradientDrawable.setCornerRadius(itemView.getResources().getDimension(R.dimen.dimen8));
    }

    /**
     * Title text is set before the visibility check, so an empty content string leaves the title
     * blank and hidden rather than showing the old text of a recycled row.
     */
    public void setItemData(final Lives lives) {
        publishDate.setText(lives.getPublishdate_format());

        if (publishTitle instanceof CBAlignTextView) {
            ((CBAlignTextView) publishTitle).reset();
            ((CBAlignTextView) publishTitle).setPunctuationConvert(true);
        }
        publishTitle.setText(lives.getContent());

        if (TextUtils.isEmpty(lives.getContent())) {
            publishTitle.setVisibility(View.GONE);
        } else {
            publishTitle.setVisibility(View.VISIBLE);
        }
        // The sub layout always starts hidden here; anything that needs it must make it visible
        // after this call.
        subLayout.setVisibility(View.GONE);
        // Only a topflag of exactly 1 shows the pinned marker; any other value hides it.
        if (1 == lives.getTopflag()) {
            appfacjnTop.setVisibility(View.VISIBLE);
        } else {
            appfacjnTop.setVisibility(View.GONE);
        }

        if (this.getClass().getName().equals(MicroLiveDetailItemBaseViewHolder.class.getName()))
            subLayout.setVisibility(View.GONE);
    }

    /**
     * Defers the resize to the next pre-draw pass, because the measured width is 0 until layout
     * has run.
     */
    protected final void setSubLayoutSize() {
        subLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so each call resizes at most once, even when
                // it returns early below.
                subLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                if (subLayout.getVisibility() == View.GONE) {
                    return true;
                }
                // Height is the measured width divided by 1.7811245 and truncated; for example, a
                // width of 890 px gives 499 px.
                int height = (int) (subLayout.getMeasuredWidth() / 1.7811245f);
                ViewGroup.LayoutParams params = subLayout.getLayoutParams();
                // With no title above it, the sub layout gets the dime_nine top padding so it does
                // not touch the row top; otherwise that padding is 0.
                if (publishTitle.getVisibility() == View.GONE) {
                    subLayout.setPaddingRelative(subLayout.getPaddingStart(), itemView.getResources().getDimensionPixelOffset(R.dimen.dime_nine), subLayout.getPaddingEnd(), subLayout.getPaddingBottom());
                } else {
                    subLayout.setPaddingRelative(subLayout.getPaddingStart(), 0, subLayout.getPaddingEnd(), subLayout.getPaddingBottom());
                }
                params.height = height;
                subLayout.setLayoutParams(params);
                // Returning true lets the current frame draw; the new height takes effect on the
                // following layout.
                return true;
            }
        });
    }
}

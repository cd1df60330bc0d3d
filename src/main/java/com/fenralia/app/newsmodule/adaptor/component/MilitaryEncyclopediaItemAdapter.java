/*
 * Renders one rank row with a title, a leading rank icon, a short intro and a hot count. The icon
 * depends on both the page index given at construction and the row's adapter position: page 0 uses
 * top1 to top3, page 1 uses top4 to top6 and page 2 uses top7 to top9. The hot count comes from
 * the virtual count when rankType is 3 and from the hit count otherwise.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.newsmodule.R;

public class MilitaryEncyclopediaItemAdapter extends BaseQuickAdapter<WikiRankList, com.chad.library.adapter.base.BaseViewHolder> {

    public MilitaryEncyclopediaItemAdapter(int layoutResId, int indexOfList) {
        super(layoutResId);
        this.indexOfList = indexOfList;
    }

    private int indexOfList = 0;
    /**
     * Set by MilitaryEncyclopediaAdapter after construction and read on every convert.
     */
    public int rankType;
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, WikiRankList item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        View splitLine = helper.getView(R.id.splitLine);
        // Made visible on each bind first, because a recycled row may come back with the line
        // hidden from an earlier position of 2 or more.
        splitLine.setVisibility(View.VISIBLE);
        tvTitle.setText(item.getTitle());
        Drawable drawable = null;
        switch (indexOfList){
            case 0:
                // Example: page 1, row 0 gets icon_bk_top4; any row at position 2 or beyond takes
                // the page's third icon and loses its split line.
                if (helper.getAbsoluteAdapterPosition() == 0){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top1);
                }else if (helper.getAbsoluteAdapterPosition() ==1){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top2);
                }else{
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top3);
                    splitLine.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (helper.getAbsoluteAdapterPosition() == 0){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top4);
                }else if (helper.getAbsoluteAdapterPosition() ==1){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top5);
                }else{
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top6);
                    splitLine.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (helper.getAbsoluteAdapterPosition() == 0){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top7);
                }else if (helper.getAbsoluteAdapterPosition() ==1){
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top8);
                }else{
                    drawable = ContextCompat.getDrawable(tvTitle.getContext(),R.drawable.icon_bk_top9);
                    splitLine.setVisibility(View.GONE);
                }
                break;
        }
        // A page index other than 0, 1 or 2 leaves drawable null, which clears the left icon.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        helper.setText(R.id.tvIntro,item.getShortTitle());
        // Either count goes through Long.valueOf and StringUtils.toTenThousand before display.
        if (rankType == 3){
            helper.setText(R.id.tvHotNum, StringUtils.toTenThousand(Long.valueOf(item.getVirtualCount())));
        }else{
            helper.setText(R.id.tvHotNum,StringUtils.toTenThousand(Long.valueOf(item.getHitCount())));
        }

    }
}

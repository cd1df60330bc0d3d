/*
 * Adapts a list of ArticleItems to grid cells inflated from item_assembly_gongge and keeps the
 * cell's child views in a Viewhoder tag. In image mode each cell loads the article icon and a
 * pay-labelled title. In tab mode an underline in the server main color marks the cell at
 * selectIndex. In plain-text mode only a single title shows, on a grey background when selected
 * and white otherwise. isTable, isPlainText and selectIndex are read on every getView call, so
 * changes show on the next redraw.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class GroupingPalaceAtapter extends BaseAdaptor<ArticleItem> {


    public boolean isTable = false;
    /**
     * -1 matches no position, so no cell is marked as selected.
     */
    public int selectIndex = -1;
    public boolean isPlainText;
    public boolean appfac = false;
    public GroupingPalaceAtapter() {
    }

    public GroupingPalaceAtapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewhoder viewHoder;
        if (convertView == null) {
            viewHoder = new Viewhoder();
            convertView = LayoutInflater.from(mContext).inflate(getResId(), null);
            viewHoder.assgonggeimage = convertView.findViewById(R.id.assgonggeimage);
            viewHoder.assgonggetext = convertView.findViewById(R.id.assgonggetext);
            viewHoder.bottom_line = Utility.findViewById(convertView,R.id.bottom_line);
            viewHoder.mSingleTitle = convertView.findViewById(R.id.table_single_title);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (Viewhoder) convertView.getTag();
        }
        if (!isPlainText){
            ImageKitKt.loadX(viewHoder.assgonggeimage,mContentListData.get(position).getIcon(), 1,0,false,null);
            PayTipsUtilsKt.payTips(viewHoder.assgonggetext,mContext.getResources().getText(R.string.pay_a_pei),mContentListData.get(position),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
            // Only the selected cell in tab mode shows the underline. Every other cell keeps it
            // INVISIBLE, which keeps its space, so all cells stay the same height.
            if (isTable && position == selectIndex) {
                viewHoder.bottom_line.setVisibility(View.VISIBLE);
                viewHoder.bottom_line.setBackgroundColor(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getMainColor());
            } else if (isTable) {
                viewHoder.bottom_line.setVisibility(View.INVISIBLE);
            } else {
                viewHoder.bottom_line.setVisibility(View.INVISIBLE);
            }
        }else{
            PayTipsUtilsKt.payTips(viewHoder.mSingleTitle,mContext.getResources().getText(R.string.pay_a_pei),mContentListData.get(position),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
            viewHoder.mSingleTitle.setVisibility(View.VISIBLE);
            viewHoder.assgonggeimage.setVisibility(View.GONE);
            viewHoder.assgonggetext.setVisibility(View.GONE);
            viewHoder.bottom_line.setVisibility(View.GONE);
            if (selectIndex == position) {
                // The title background must be a GradientDrawable for this cast. Its fill is set
                // on every bind because a recycled view still carries the previous cell's color.
                Drawable bgd = viewHoder.mSingleTitle.getBackground();
                ((GradientDrawable) bgd).setColor(0xFFDDDFE2);
            } else {
                Drawable bgd = viewHoder.mSingleTitle.getBackground();
                ((GradientDrawable) bgd).setColor(Color.WHITE);
            }
        }
        return convertView;
    }

    /**
     * The cell layout, inflated in getView only when no recycled view is passed in.
     */
    public int getResId() {

        return R.layout.item_assembly_gongge;
    }

    /**
     * Holds the cell's child views on the view tag, so recycled cells skip findViewById.
     */
    class Viewhoder {
        ImageView assgonggeimage;
        TextView assgonggetext;
        View bottom_line;
        TextView mSingleTitle;

    }
}

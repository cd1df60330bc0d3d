/*
 * Binds images in a grid through the quick-adapter library. Each cell's image fills the cell width
 * at a fixed height, and the URL is loaded through the app's image kit.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.newsmodule.R;

public class GridAdapter2 extends BaseQuickAdapter<ImgData, BaseViewHolder> {
    public GridAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImgData imgData) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // getDimension returns pixels as a float, and the cast truncates the fraction.
        layoutParams.height = (int) (imageView.getContext().getResources().getDimension(R.dimen.dimen112));
        imageView.setLayoutParams(layoutParams);
        // Only imgUrl is read from the item; width and height are not used here.
        ImageKitKt.loadX(imageView, imgData.imgUrl, 1, 1, true, null);
    }
}

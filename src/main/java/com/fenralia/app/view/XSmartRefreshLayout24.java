/*
 * Variant of XSmartRefreshLayout with a transparent background and a white footer inset by dimen15
 * on both sides.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fenralia.app.reslib.R;

public class XSmartRefreshLayout24 extends XSmartRefreshLayout {
    public XSmartRefreshLayout24(Context context){
        super(context);
    }
    public XSmartRefreshLayout24(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void init(Context context) {
        super.init(context);

        setBackgroundColor(Color.TRANSPARENT);

        // Reads the footer's params after super.init has set the footer on the layout; the cast
        // requires them to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
        params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.dimen15));
        params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen15));

        setFooterBackgroundColor(Color.WHITE);
        // Applies the new margins.
        footer.requestLayout();
    }



}

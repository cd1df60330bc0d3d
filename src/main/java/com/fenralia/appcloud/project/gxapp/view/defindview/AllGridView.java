package com.fenralia.appcloud.project.gxapp.view.defindview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid inside a list row: as tall as all its cells. */
public class AllGridView extends GridView {
    public AllGridView(Context context) {
        super(context);
    }

    public AllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

/*
 * Sets RecyclerView.LayoutParams (full width, height of its content) when it is built, so the
 * adapter can return this LinearLayout as a list item for header or footer views without setting
 * layout parameters itself.
 */
package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表头/尾的容器：作为 RecyclerView 的一项铺满列表宽度、高度随内容。
 */
public class AppfacHeaderAndFooterContainer extends LinearLayout {

    public AppfacHeaderAndFooterContainer(Context context) {
        this(context, null);
    }

    public AppfacHeaderAndFooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

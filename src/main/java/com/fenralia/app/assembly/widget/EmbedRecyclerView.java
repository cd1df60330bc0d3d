/*
 * A RecyclerView that measures itself against a very large height limit and turns off its own
 * nested scrolling, so an enclosing scroll container does the scrolling.
 */
package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmbedRecyclerView extends RecyclerView {

	public EmbedRecyclerView(Context context) {
		super(context);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public EmbedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	public EmbedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The AT_MOST spec with a huge limit lets the list measure its full content height rather
		// than the parent's height.
		super.onMeasure(widthMeasureSpec,View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST));
		setNestedScrollingEnabled(false);
	}
}

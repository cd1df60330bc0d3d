package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在可滚动页面里的 ListView：按全部内容的高度测量（不自己滚动），子项不抢焦点。
 */
public class EmbedListView extends ListView {

	public EmbedListView(Context context) {
		super(context);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public EmbedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public EmbedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same 30-bit AT_MOST bound as EmbedGridView: every row is measured, so the list is as tall as its content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

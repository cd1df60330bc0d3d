/*
 * A GridView meant to sit inside another scrolling container, measuring itself tall enough to show
 * every item and placing items in rows whose heights follow their own content. onMeasure lets the
 * grid measure with a very large height limit, then fixRealyHeightDimension replaces the measured
 * height with the summed row heights. On each layout pass, relayoutChildren moves every child to
 * the top of its row, sized to its own measured height. When the total row height changes, the
 * view posts itself to redraw. Both height steps act only when every adapter item is attached as a
 * child.
 */
package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class EmbedGridView extends GridView implements Runnable{

	public EmbedGridView(Context context) {
		super(context);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public EmbedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	public EmbedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * Last total of row heights seen by relayoutChildren, compared on each pass to decide whether
	 * to post a redraw.
	 */
	int oldHeight = 0;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The AT_MOST spec with a huge limit lets the grid lay out all of its items instead of
		// only those fitting the parent's height.
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST));
		fixRealyHeightDimension();
	}
	
	/**
	 * Row height is the tallest child in that row, and spacing appears only between rows.
	 */
	protected void fixRealyHeightDimension(){

		int waterfallLineHeight = 0;
		int childrenCount = getChildCount();
		if(childrenCount > 0 && childrenCount == getCount()){
			int colCount = getNumColumns();
			int vSpacing = getVerticalSpacing();

			int fixedHeight = 0;

			// Both branches give one gap fewer than the row count: 6 children in 3 columns make 2
			// rows and 1 gap, and 7 children make 3 rows and 2 gaps.
			if(getChildCount()%getNumColumns() == 0){
				fixedHeight = vSpacing * (getChildCount()/getNumColumns() - 1);
			}else{
				fixedHeight = vSpacing * ((getChildCount()/getNumColumns()) + 1 - 1);
			}

			int maxheightsInLine = 0;
			for(int i = 0 ; i < getChildCount() ; i ++){
				View gridItem = getChildAt(i);
				int hv = gridItem.getMeasuredHeight();

				if(hv > maxheightsInLine){
					maxheightsInLine = hv;
				}
				if((i + 1)%colCount ==0){
					waterfallLineHeight += maxheightsInLine;
					maxheightsInLine = 0;
				}else{//不完整行
					// A last row that is not full still adds its tallest child, so a trailing
					// partial row counts.
					if(i == getChildCount() - 1){
						waterfallLineHeight += maxheightsInLine;
						maxheightsInLine = 0;
					}
				}
			}


			int height =(int) ((fixedHeight + waterfallLineHeight + getPaddingTop () + getPaddingBottom ())* 1.0F);
			setMeasuredDimension(getMeasuredWidth(), height);
			// The height is also written to the layout params and the minimum height so later
			// parent measure passes keep it.
			if(getLayoutParams() != null ){
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.height = height;
				setLayoutParams(layoutParams);


				setMinimumHeight(height);

			}

		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		relayoutChildren();
	}

	protected void relayoutChildren(){

		//瀑布流排序算法
		int childrenCount = getChildCount();

		// Running only when every item is a child keeps the rows complete. With 2 columns and
		// heights 100, 150 and 80, the first two tops are paddingTop and the third is 150 +
		// vSpacing + paddingTop.
		if(childrenCount > 0 && childrenCount == getCount()){

			int colCount = getNumColumns();

			int maxheightsInLine = 0;
			int lineCount = 0;
			int waterfallLineHeight = 0;
			for(int i = 0 ; i < getChildCount() ; i ++){
				View gridItem = getChildAt(i);
				gridItem.setClickable(false);

				int hv = gridItem.getMeasuredHeight();

				if(hv > maxheightsInLine){
					maxheightsInLine = hv;
				}

				int t = waterfallLineHeight + getVerticalSpacing() * lineCount + getPaddingTop();
				int h = hv ;

				int wv = gridItem.getMeasuredWidth();
				// Left and right stay where GridView put them, and only the vertical placement
				// changes.
				int l = gridItem.getLeft();
				int r = gridItem.getRight();

				gridItem.layout(l, t, r,t + h);

				if((i + 1)%colCount ==0  ){
					lineCount++;
					waterfallLineHeight += maxheightsInLine;
					maxheightsInLine = 0;
				}
				else{//不完整行

					if(i == getChildCount() - 1){
						waterfallLineHeight += maxheightsInLine;
						maxheightsInLine = 0;
					}
				}
			}
			// Only a change in total row height posts the redraw, which keeps repeated layout
			// passes from queueing it each time.
			if(oldHeight != waterfallLineHeight){
				oldHeight = waterfallLineHeight;
				post(this);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		postInvalidate();
	}
}

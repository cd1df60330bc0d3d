/*
 * Watches every touch event passing through this layout for a mostly horizontal swipe, reports it
 * to listener, then always hands the event on to LinearLayout unchanged. DOWN stores the start
 * point and clears exitFired; each later MOVE or UP measures the offset from that point and may
 * fire onExit with the side of the swipe.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XLinearLayout extends LinearLayout {


	//滑动的最小距离
	int touchSlop;
	private final float SLIDE_ANGLE = 45;
	public XLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				exitFired = false;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float currentX = ev.getX();
				float currentY = ev.getY();
				float distanceX = Math.abs(currentX - downX);
				float distanceY = Math.abs(currentY - downY);
				float distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
				// Angle of the movement from the vertical axis in whole degrees: dx 30 and dy 10
				// give a distance of about 31.6, asin(0.949) about 71.6, rounded to 72, which
				// passes the 45 check. With no movement the division gives NaN, which fails the
				// comparison.
				float slideAngle = (float) Math.round((Math.asin(distanceX / distance) / Math.PI * 180));
				boolean isSlideDetected = false;

				if (slideAngle > SLIDE_ANGLE) {
					isSlideDetected = true;
				}

				boolean isLeftSlide = false;
				if (currentX < downX && isSlideDetected) {
					isLeftSlide = true;
				}
				boolean isRightSlide = false;
				if (currentX > downX && isSlideDetected) {
					isRightSlide = true;
				}
				// Needs five times the scaled touch slop, and fires at most once per gesture, on
				// the first qualifying MOVE or on UP.
				if (!exitFired && isLeftSlide && distanceX > touchSlop * 5) {
					exitFired = true;
					if(listener!=null){
						listener.onExit(false);
					}
				}
				if (!exitFired && isRightSlide && distanceX > touchSlop * 5) {
					exitFired = true;
					if(listener!=null){
						listener.onExit(true);
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private float downX;
	private float downY;
	private boolean exitFired;
	public interface IExitListener{
		/**
		 * Receives true when the swipe went right and false when it went left.
		 */
		void onExit(boolean rightIn);
	}
	public IExitListener listener;
}

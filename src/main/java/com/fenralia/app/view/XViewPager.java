/*
 * A ViewPager that can turn paging off entirely or, when allowLeftRightTouch is false, block
 * horizontal swipes except over horizontally scrolling descendants. On ACTION_DOWN
 * onInterceptTouchEvent records the touch point and collects those descendants into
 * resultViewList; on each ACTION_MOVE dispatchTouchEvent compares the drag with that point and
 * hit-tests the list. It can also rebuild one page through ViewPager's private members, and
 * redraws 200 ms after each setCurrentItem.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.assembly.util.Reflect;

import java.util.ArrayList;
import java.util.List;

public class XViewPager extends ViewPager implements Runnable {

    public boolean allowLeftRightTouch = true;
    /**
     * When true the pager neither intercepts nor handles touches, so swiping never changes the
     * page.
     */
    public boolean noScroll = false;

    /**
     * Matched against a view's exact class name, ignoring case, so subclasses of these types are
     * not matched by name.
     */
    public String[] classNames = new String[]{HorizontalScrollView.class.getName(), ViewPager.class.getName(), RecyclerView.class.getName()};

    public XViewPager(@NonNull Context context) {
        super(context);
    }

    public XViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            //动态检测可横向滑动的控件
            if (!allowLeftRightTouch && getVisibility() == VISIBLE) {
                // The list is rebuilt on every ACTION_DOWN so it reflects the current view tree;
                // it stays null until paging is first blocked.
                if (resultViewList == null) {
                    resultViewList = new ArrayList<>();
                }
                resultViewList.clear();
                findWantNoInterceptView(this, classNames);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    //查找所有需要自行处理横向滑动的子View
    public void findWantNoInterceptView(ViewGroup viewGroup, String[] names) {
        boolean flag = false;
        //自身不计入
        if (viewGroup != XViewPager.this) {
            flag = contains(names, viewGroup);
        }
        if (flag && !resultViewList.contains(viewGroup)) {
            resultViewList.add(viewGroup);
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Hidden children and their whole subtrees are skipped.
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof ViewGroup) {
                    // A RecyclerView with a vertical linear layout is not added but searched for
                    // nested horizontal views; a horizontal one is added, as is any nested
                    // ViewPager.
                    if (child instanceof RecyclerView && ((RecyclerView) child).getLayoutManager() != null && ((RecyclerView) child).getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) ((RecyclerView) child).getLayoutManager()).getOrientation() != LinearLayoutManager.HORIZONTAL) {
                            findWantNoInterceptView((ViewGroup) child, names);
                            continue;
                        } else {
                            if (!resultViewList.contains(child)) {
                                resultViewList.add(child);
                            }
                        }
                    } else if (child instanceof ViewPager) {
                        if (!resultViewList.contains(child)) {
                            resultViewList.add(child);
                        }
                    }
                    findWantNoInterceptView((ViewGroup) child, names);
                } else {
                    flag = contains(names, child);
                }
                if (flag && !resultViewList.contains(child)) {
                    resultViewList.add(child);
                }
            }

        }

    }

    boolean hitTest(MotionEvent event, View targetView) {
        Rect rect = new Rect();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Screen coordinates overwrite the window ones, matching the raw event coordinates below.
        targetView.getLocationOnScreen(location);
        rect.right = location[0] + targetView.getMeasuredWidth();
        rect.bottom = location[1] + targetView.getMeasuredHeight();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Left and top edges are excluded and Rect.contains excludes right and bottom: a 300x200
        // view at (100, 400) accepts x 101..399 and y 401..599.
        if (x > location[0] && y > location[1] && rect.contains(x, y)) {
            return true;
        }
        return false;
    }


    //判断是否要处理
    boolean contains(String[] names, View view) {
        String str = view.getClass().getName();
        for (String name : names) {
            if (name.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Touch-down point in this view's coordinates, set in onInterceptTouchEvent and compared
     * against on each move.
     */
    float downX, downY;
    List<View> resultViewList;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float xMove = ev.getX();
            float yMove = ev.getY();
            float dx = xMove - downX;
            float dy = yMove - downY;
            //不允许左右滑动，X轴的位移大于Y轴的位移就触发对应事件。
            if (!allowLeftRightTouch && Math.abs(dx) > Math.abs(dy)) {
                View targetView = null;
                if (resultViewList != null) {
                    for (View next : resultViewList) {
                        if (hitTest(ev, next)) {
                            //找到位置匹配的View
                            targetView = next;
                            break;
                        }
                    }
                }
                if (resultViewList != null && targetView != null) {
                    // Stops the target's parent from intercepting so the horizontal scroller keeps
                    // the gesture.
                    targetView.getParent().requestDisallowInterceptTouchEvent(true);
                    return super.dispatchTouchEvent(ev);
                }
                // Consumes the move without dispatching it, so neither the pager nor its children
                // act on a horizontal drag elsewhere.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void updateItemFragment(int position, Fragment bean) {

        final Reflect on = Reflect.on(this);
        // Relies on ViewPager's private mItems list, its entries' position field and the populate
        // method, all looked up by name.
        final List<Object> mItems = on.get("mItems");
        for (int i = 0; i < mItems.size(); i++) {
            final Reflect on1 = Reflect.on(mItems.get(i));
            if (on1.<Integer>get("position") == position) {
                // Dropping the page record and then calling populate makes the pager ask its
                // adapter for that page again.
                mItems.remove(i);
                break;
            }
        }

        on.call("populate", position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Schedules run, a redraw 200 ms after the page change.
        postDelayed(this, DELAY);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        postDelayed(this, DELAY);
    }

    static final int DELAY = 200;

    @Override
    public void run() {
        //重绘
        postInvalidate();
    }
}
